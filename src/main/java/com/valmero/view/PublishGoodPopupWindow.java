/*
 * Shows a popup of caller-chosen size with a buy image and a sell image. The constructor casts the
 * Context straight to OnPublishItemClikedListener, so a Context that does not implement it throws
 * ClassCastException. Callers construct the window and then call initPopupWindow.
 */
package com.valmero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valmero.activity.R;

public class PublishGoodPopupWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private View mRootView;
	private ImageView mBuyImageView;
	private ImageView mSellImageView;

	//用于继承PublishGoodsPpw的类中
	private OnPublishItemClikedListener mOnPublishItemClikedListener;

	public PublishGoodPopupWindow(Context context) {
		super(context);
		mContext = context;

		mRootView = LayoutInflater.from(context).inflate(
				R.layout.ppw_publish_goods, null, false);

		//继承PublishGoodsPopupWindow的类中实现该接口
		mOnPublishItemClikedListener = (OnPublishItemClikedListener)context;

	}

	/**
	 * The width and height go straight to PopupWindow, so pixel sizes or LayoutParams constants
	 * both work.
	 */
	public void initPopupWindow(int width,int height) {
		setContentView(mRootView);
		setHeight(height);
		setWidth(width);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
				(Bitmap) null));

		initView();

	}

	private void initView() {

		mBuyImageView = (ImageView) mRootView
				.findViewById(R.id.ivPublishBuy);
		mSellImageView = (ImageView) mRootView
				.findViewById(R.id.ivPublishSell);

		mBuyImageView.setOnClickListener(this);
		mSellImageView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Unlike the other popups here, a click does not dismiss this window, so it stays open
		// until the host dismisses it.
		mOnPublishItemClikedListener.onPublishItemClikedListener(v.getId());
	}



	//继承此类的activity或者fragment中要实现此接口
	public interface OnPublishItemClikedListener {
		/**
		 * Receives the id of the tapped image, either ivPublishBuy or ivPublishSell.
		 */
		public void onPublishItemClikedListener(int ItemID); 	//可用于继承PublishGoodsPpw的类中
	}
}
