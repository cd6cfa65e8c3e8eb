/*
 * Binds Goods items into item_goods grid cells showing the location, title, description, price, a
 * thumbnail, and a "new" marker.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmero.activity.R;
import com.valmero.bean.Goods;
import com.valmero.utils.ImageUtils;
import com.valmero.view.CustomImageView;

import java.util.List;

public class GoodsGridViewAdapter extends CommonAdapter<Goods> {

	public GoodsGridViewAdapter(Context context) {
		super(context);
	}

	public GoodsGridViewAdapter(Context context, List<Goods> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_goods, position);

		Goods goods = mDatas.get(position);


		viewHolder.setText(R.id.tvLocationInGoods, goods.getLocation());

		viewHolder.setText(R.id.tvTitle, goods.getName());
		viewHolder.setText(R.id.tvDesc, goods.getDesc());
		// A price of 30 is shown as "¥30".
		viewHolder.setText(R.id.tvPrice, "¥" + goods.getPrice());

		CustomImageView ivGoods = (CustomImageView) viewHolder
				.getView(R.id.ivGoods);
		ImageView newTag = (ImageView) viewHolder.getView(R.id.ivNews);

		ivGoods.setIsCompressImage(false);
		// The thumbnail URL is derived from the goods image through
		// ImageUtils.obtainImage250_200PathName.
		ivGoods.setImageUrl(ImageUtils.obtainImage250_200PathName(goods.getImg()));
		// Visibility is set in both branches, so a recycled cell never keeps the marker from a
		// previous item.
		if (goods.getIsNew()) {
			newTag.setVisibility(View.VISIBLE);
		} else {
			newTag.setVisibility(View.GONE);
		}

		return viewHolder.getConvertView();
	}
}
