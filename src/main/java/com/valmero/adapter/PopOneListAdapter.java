/*
 * Binds the name of each PopOneList into a select_school_item row.
 */
package com.valmero.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmero.activity.R;
import com.valmero.bean.PopOneList;

/**
 * 只显示名称的单列列表（分类、会员类型）
 */
public class PopOneListAdapter extends BaseListAdapter<PopOneList> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Needs the inflater from setLayoutInflater before the first row is built.
			convertView = inflater.inflate(R.layout.select_school_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(data.get(position).getName());
		return convertView;
	}
}
