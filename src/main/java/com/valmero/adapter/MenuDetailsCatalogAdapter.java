/*
 * Shows each GoodsCategory name as one row through CommonAdapter and the shared ViewHolder.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.activity.R;
import com.valmero.bean.GoodsCategory;

/**
 * 分类菜单右侧的小类列表
 */
public class MenuDetailsCatalogAdapter extends CommonAdapter<GoodsCategory> {

	public MenuDetailsCatalogAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView's tagged holder, or inflates item_menu_detail_catalog when there is
		// none.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_menu_detail_catalog, position);
		viewHolder.setText(R.id.tvMenuCatalog, mDatas.get(position).getName());
		return viewHolder.getConvertView();
	}
}
