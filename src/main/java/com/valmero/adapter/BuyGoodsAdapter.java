/*
 * Binds each Goods item into an item_buy_goods row: the seller's name, level and avatar, the goods
 * text and price, an image grid, and a set of action buttons. The buttons in a row share one
 * ItemButtonOnClickListener, and each is told the row position. The isPersonInfoShow flag controls
 * whether the seller info block is visible and whether its more and person buttons get listeners.
 * The data list and context come from CommonAdapter.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valmero.activity.R;
import com.valmero.bean.Goods;
import com.valmero.utils.ImageUtils;
import com.valmero.view.CustomRoundImageView;
import com.valmero.view.ItemButton;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.ItemImageButton;
import com.valmero.view.ItemLinearLayout;
import com.valmero.view.NineGridlayout;

import java.util.List;

public class BuyGoodsAdapter extends CommonAdapter<Goods> {

	/**
	 * Starts true in both constructors; it is applied only to rows bound after it changes.
	 */
	private boolean isPersonInfoShow;

	public BuyGoodsAdapter(Context context) {
		super(context);
		isPersonInfoShow = true;
	}

	public BuyGoodsAdapter(Context context, List<Goods> list) {
		super(context, list);
		isPersonInfoShow = true;
	}

	public void setIsPersonInfoShow(boolean bool) {
		isPersonInfoShow = bool;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Gets the row holder for item_buy_goods, built from convertView and parent for this
		// position.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_buy_goods, position);

		Goods mGoods = mDatas.get(position);

		viewHolder.setText(R.id.tvPersonNameInBuy, mGoods.getSellor()
				.getNickName());
		// A seller at level 3 shows as "Lv 3".
		viewHolder.setText(R.id.tvPersonLevelInBuy, "Lv "
				+ mGoods.getSellor().getLevel());

		viewHolder.setText(R.id.tvGoodsNameInBuy, mGoods.getName());
		viewHolder.setText(R.id.tvGoodDescInBuy, mGoods.getDesc());
		viewHolder.setText(R.id.tvSchoolInBuy, mGoods.getLocation());
		// The price is appended as-is: a price of 12.5 shows as "¥12.5".
		viewHolder.setText(R.id.tvPriceInBuy, "¥" + mGoods.getPrice());

		initNineGridLayout(position, viewHolder);

		// A new listener is made on every bind and attached to all the row's buttons; each button
		// carries its position through setPosition.
		ItemButtonOnClickListener buyItemOnClickListener = new ItemButtonOnClickListener(
				mContext);
		ItemButton itemBtnCollect = (ItemButton) viewHolder
				.getView(R.id.itemBtnCollect);
		// The label follows the item's collected state, so it switches after the data changes and
		// the row is bound again.
		itemBtnCollect
				.setText(mGoods.getIsCollect() ? "取消收藏" : "收藏");
		// Despite its name, this holds the comment button (itemBtnComment).
		ItemButton collectButton = (ItemButton) viewHolder
				.getView(R.id.itemBtnComment);
		ItemButton itemBtnContact = (ItemButton) viewHolder
				.getView(R.id.itemBtnContact);
		ItemImageButton itemBtnMore = (ItemImageButton) viewHolder
				.getView(R.id.itemBtnMore);
		ItemLinearLayout itemBtnPersonLl = (ItemLinearLayout) viewHolder
				.getView(R.id.llPersonDetailInfo);

		CustomRoundImageView ivPersonHeadInBuy = (CustomRoundImageView) viewHolder
				.getView(R.id.ivPersonHeadInBuy);
		String uri = ImageUtils.obtainAvatarPathName(
				mGoods.getSellor().getHeadImage());
		ivPersonHeadInBuy.setAvatarUrl(uri);

		itemBtnCollect.setPosition(position);
		itemBtnContact.setPosition(position);
		itemBtnCollect.setOnClickListener(buyItemOnClickListener);
		itemBtnContact.setOnClickListener(buyItemOnClickListener);

		collectButton.setPosition(position);
		collectButton.setOnClickListener(buyItemOnClickListener);

		RelativeLayout rlPersonInfo = (RelativeLayout) viewHolder
				.getView(R.id.rlPersonInfo);
		// Visibility is set in both branches so that a recycled row does not keep the previous
		// item's state.
		if (isPersonInfoShow) {
			rlPersonInfo.setVisibility(View.VISIBLE);

			itemBtnMore.setPosition(position);
			itemBtnPersonLl.setPosition(position);
			itemBtnMore.setOnClickListener(buyItemOnClickListener);
			itemBtnPersonLl.setOnClickListener(buyItemOnClickListener);
		} else {
			rlPersonInfo.setVisibility(View.GONE);
		}

		return viewHolder.getConvertView();
	}

	/**
	 * The grid is shown only when the image list is non-null and non-empty; otherwise it is GONE
	 * so it takes no space.
	 */
	private void initNineGridLayout(int position, ViewHolder viewHolder) {
		NineGridlayout ivMore = (NineGridlayout) viewHolder
				.getView(R.id.iv_ngrid_layout);
		if (mDatas.get(position).getImageList() != null
				&& !mDatas.get(position).getImageList().isEmpty()) {
			ivMore.setVisibility(View.VISIBLE);
			ivMore.setImagesData(mDatas.get(position).getImageList());
		} else {
			ivMore.setVisibility(View.GONE);
		}

	}
}
