/*
 * Shows top-level GoodsCategory names, coloring the selected one green and the rest black. The
 * selection is kept in a boolean array with one flag per item.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmero.activity.R;
import com.valmero.bean.GoodsCategory;

import java.util.List;

public class MenuBigCatalogAdapter extends CommonAdapter<GoodsCategory> {

	/**
	 * Its length is fixed when resetSelected runs, so call resetSelected again after the list size
	 * changes, or an index past the old size will be out of bounds.
	 */
	public boolean[] isSelected;

	public MenuBigCatalogAdapter(Context context, List<GoodsCategory> list) {
		super(context, list);
		resetSelected();
	}

	/**
	 * Leaves exactly one flag true; the list redraws only after notifyDataSetChanged.
	 */
	public void seleteBigCategory(int position) {
		resetSelected();
		isSelected[position] = true;
	}

	public void resetSelected() {
		isSelected = new boolean[getCount()];
		for (int i = 0; i < getCount(); i++) {
			isSelected[i] = false;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_big_good_category, position);

		TextView tvBigGoodsCatalog = (TextView) viewHolder
				.getView(R.id.tvBigGoodsCatalog);
		tvBigGoodsCatalog.setText(mDatas.get(position).getName());

		if (isSelected[position]) {
			tvBigGoodsCatalog.setTextColor(mContext.getResources().getColor(
					R.color.green));
		} else {
			tvBigGoodsCatalog
					.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return viewHolder.getConvertView();
	}
}
