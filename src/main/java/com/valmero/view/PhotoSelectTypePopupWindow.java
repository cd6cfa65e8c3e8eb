/*
 * Shows a full-screen photo source popup with choose-from-phone, take-photo and cancel buttons.
 * The host Context should implement OnPpwItemClickedListener. Callers construct the window and
 * then call initPopupWindow to bind the buttons.
 */
package com.valmero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valmero.activity.R;

public class PhotoSelectTypePopupWindow extends PopupWindow implements
		View.OnClickListener {


	private Context mContext;
	private View mRootView;
	private Button mCancelButton;
	private Button mSelectPhotoFromPhoneButton;	//从手机中选择照片
	private Button mTakingPhotoButton;	//拍摄照片


	//用于继承PhotoSelectPpw的类中
	private OnPpwItemClickedListener mOnPpwItemClickedListener;


	

	public PhotoSelectTypePopupWindow(Context context) {
		super(context);
		mContext = context;

		mRootView = LayoutInflater.from(context).inflate(
				R.layout.ppw_photo_select_type, null, false);

		//继承PhotoSelectPopupWindow的类中实现该接口
		if(context instanceof OnPpwItemClickedListener){
			// Kept only when the Context implements the interface. Otherwise it stays null and an
			// error is logged.
			mOnPpwItemClickedListener = (OnPpwItemClickedListener)context;
		}else{
			Log.e("Photo", "未实现PhotoSelectTypePpw 中的接口");
		}	

	}

	/**
	 * Sets the content view and full-screen size, then binds the three buttons. Call it once
	 * before showing the window.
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

	private void initView() {

		mCancelButton = (Button) mRootView
				.findViewById(R.id.btnCancelInPhotoSelectType);
		mSelectPhotoFromPhoneButton = (Button) mRootView
				.findViewById(R.id.btnSelectPhotoFromPhone);
		mTakingPhotoButton = (Button) mRootView
				.findViewById(R.id.btnTakePhoto);

		mCancelButton.setOnClickListener(this);
		mSelectPhotoFromPhoneButton.setOnClickListener(this);
		mTakingPhotoButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// All three buttons, cancel included, report their view id. The listener must tell them
		// apart by id, and the window dismisses whichever was tapped.
		mOnPpwItemClickedListener.onPpwItemClickedListener(v.getId());
		dismiss();
	}


}
