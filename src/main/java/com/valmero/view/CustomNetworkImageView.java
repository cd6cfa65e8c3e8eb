/*
 * Keeps a bitmap given through setLocalImageBitmap and shows it again after each layout pass, once
 * the base view's own layout handling has run.
 */
package com.valmero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 既能加载网络图片，也能显示本地选取的图片
 */
public class CustomNetworkImageView extends NetworkImageView {
	private Bitmap mLocalBitmap;

	public CustomNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocalImageBitmap(Bitmap bitmap) {
		mLocalBitmap = bitmap;
		setImageBitmap(bitmap);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// While no local bitmap is set, the network image alone decides what is shown.
		if (mLocalBitmap != null) {
			setImageBitmap(mLocalBitmap);
		}
	}
}
