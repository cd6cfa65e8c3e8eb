/*
 * Binds Activity beans into home_gridview_item rows, showing the name, the description and the
 * first image. It relies on BaseListAdapter for data and the inflater, so setLayoutInflater must
 * be called before the first getView.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmero.activity.R;
import com.valmero.bean.Activity;
import com.valmero.util.E3Util;

/**
 * 活动列表：首图、名称、简介
 */
public class ActivityAdapter extends BaseListAdapter<Activity> {
	private final Context context;

	public ActivityAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_gridview_item, parent, false);
		}
		Activity activity = data.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(activity.getName());
		((TextView) convertView.findViewById(R.id.desc)).setText(activity.getDesc());
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// The placeholder is set first because convertView may be recycled; without it a row with
		// no images would keep the previous row's picture.
		img.setImageResource(R.drawable.nopic);
		// Only the first URL is loaded; a null or empty list leaves the placeholder.
		if (activity.getImgs() != null && !activity.getImgs().isEmpty()) {
			ImageLoader.getInstance().displayImage(activity.getImgs().get(0), img, E3Util.getOptionsInstance());
		}
		return convertView;
	}
}
