/*
 * Binds Type beans into home_gridview_item cells with a name, a description and an image. It
 * depends on BaseListAdapter, so the inflater must be set before binding.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmero.activity.R;
import com.valmero.bean.Type;
import com.valmero.util.E3Util;

/**
 * 类别格：图片与名称
 */
public class HotTypeAdapter extends BaseListAdapter<Type> {
	private final Context context;

	public HotTypeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_gridview_item, parent, false);
		}
		Type type = data.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(type.getName());
		((TextView) convertView.findViewById(R.id.desc)).setText(type.getDesc());
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// Resets to the placeholder first, so a recycled cell never keeps another type's image.
		img.setImageResource(R.drawable.nopic);
		// Only values starting with "http" are loaded; null or other values keep the placeholder.
		if (type.getImg() != null && type.getImg().startsWith("http")) {
			ImageLoader.getInstance().displayImage(type.getImg(), img, E3Util.getOptionsInstance());
		}
		return convertView;
	}
}
