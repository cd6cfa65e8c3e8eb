/*
 * Inflates a row layout once and caches its child views by id, so later lookups skip findViewById.
 * The holder is stored in the row's tag, and get returns the same holder when the list passes that
 * row back for reuse.
 */
package com.valmero.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmero.utils.ImageLoader;

/**
 * CommonAdapter 各子类共用的行视图持有者：缓存行内控件
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again from a recycled convertView.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		// With a recycled convertView, layoutId is ignored, so an adapter must pass views that
		// came from the same layout.
		ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId)
				: (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		// The first lookup for each id searches the tree; later ones hit the SparseArray. A
		// missing id caches null and searches again each time.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	/** 加载本地图片 */
	public void setImageByUrl(int viewId, String path) {
		// Uses the app's own com.valmero.utils.ImageLoader, not the Universal Image Loader used by
		// the other adapters.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, (ImageView) getView(viewId));
	}
}
