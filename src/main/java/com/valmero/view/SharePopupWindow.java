/*
 * Shows a full-screen share popup with six image targets, including copy link and report, plus a
 * cancel button. Every one of these seven views sends its id to the host's
 * OnShareItemClickedListener and then dismisses the window. The constructor casts the Context
 * directly, so it throws ClassCastException if the Context lacks the interface. Callers construct
 * the window, call initPopupWindow, then show it.
 */
package com.valmero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valmero.activity.R;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private View mRootView;
	private Button mCancelButton;
	private ImageView mReportImageView;
	private ImageView mCopyLinkImageView;
	private ImageView mMessageImageView;
	private ImageView mWeiboImageView;
	private ImageView mWeixinImageView;
	private ImageView mEmailImageView;
	
	//用于其他拥有分享Ppw的类中
	private OnShareItemClickedListener mOnShareItemClickedListener;

	/**
	 * The layout is inflated here, but the views are only looked up in initPopupWindow.
	 */
	public SharePopupWindow(Context context) {
		super(context);
		mContext = context;

		mRootView = LayoutInflater.from(context).inflate(
				R.layout.ppw_share, null, false);

		//继承OnShareItemClickedListener的类中实现该接口
		mOnShareItemClickedListener = (OnShareItemClickedListener)context;

	}

	/**
	 * Covers the whole window with a non-null empty background, which lets outside touches and the
	 * back key close it.
	 */
	public void initPopupWindow() {
		setContentView(mRootView);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
				(Bitmap) null));

		initView();

	}

	/**
	 * All seven views share this window as their click listener, so onClick tells them apart only
	 * by view id.
	 */
	private void initView() {

		mCancelButton = (Button) mRootView
				.findViewById(R.id.btnCancelInShare);
		mCopyLinkImageView = (ImageView) mRootView
				.findViewById(R.id.ivShareCopyLink);
		mReportImageView = (ImageView) mRootView
				.findViewById(R.id.ivShareReport);
		mMessageImageView = (ImageView) mRootView
				.findViewById(R.id.ivShareMessage);
		mWeiboImageView = (ImageView) mRootView
				.findViewById(R.id.ivShareWeibo);
		mWeixinImageView = (ImageView) mRootView
				.findViewById(R.id.ivShareWeixin);
		mEmailImageView = (ImageView) mRootView
				.findViewById(R.id.ivShareEmail);

		mCopyLinkImageView.setOnClickListener(this);
		mReportImageView.setOnClickListener(this);
		mMessageImageView.setOnClickListener(this);
		mWeiboImageView.setOnClickListener(this);
		mWeixinImageView.setOnClickListener(this);
		mEmailImageView.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancel also reaches the listener, with the btnCancelInShare id, before the window
		// dismisses.
		mOnShareItemClickedListener.onShareItemClickedListner(v.getId());
		dismiss();
	}



	/**
	 * Every share target reports through this single method, which receives the tapped view's id.
	 */
	public interface OnShareItemClickedListener { 
		public void onShareItemClickedListner(int viewId); 
	}
}
