/*
 * Base adapter that holds a list and an inflater for subclasses. Nothing refreshes by itself:
 * after update the caller must call notifyDataSetChanged, and setLayoutInflater must be called
 * before rows are bound.
 */
package com.valmero.adapter;

import java.util.ArrayList;
import java.util.List;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 旧版列表适配器基类：update 只保存数据，由调用者 notifyDataSetChanged
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<T> data = new ArrayList<T>();

	public void setLayoutInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void update(List<T> data) {
		// A null list becomes an empty one so getCount returns 0 instead of throwing; a non-null
		// list is kept by reference, so the caller's later changes show up here.
		this.data = data == null ? new ArrayList<T>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position, so ids change when the list is reordered.
		return position;
	}
}
