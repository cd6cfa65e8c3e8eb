/*
 * A base BaseAdapter that holds a List<T> together with the context and a LayoutInflater, and
 * leaves getView to subclasses. None of the mutators calls notifyDataSetChanged, so callers must
 * call it after changing the list.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;
	/**
	 * Starts as an empty list; the two-argument constructor replaces it with the caller's list
	 * reference, so changes made here also show in that list.
	 */
	protected List<T> mDatas = new ArrayList<T>();

	public CommonAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public CommonAdapter(Context context, List<T> mDatas) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mDatas = mDatas;
	}

	public void remove(int position) {
		mDatas.remove(position);
	}

	public void add(T t) {
		mDatas.add(t);
	}

	public void clear() {
		mDatas.clear();
	}

	public void add(int position, T t) {
		mDatas.add(position, t);
	}

	public void addAll(List<T> mDatas) {
		this.mDatas.addAll(mDatas);

	}

	public void addAll(int position, List<T> mDatas) {
		this.mDatas.addAll(position, mDatas);

	}

	public boolean contains(T t) {
		return mDatas.contains(t);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id shifts when items are inserted or removed before
		// it.
		return position;
	}

}
