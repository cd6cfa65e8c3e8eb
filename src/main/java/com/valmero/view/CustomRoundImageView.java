/*
 * Round avatar view: each draw first calls RoundImageView.clipToCircle on the canvas, then runs
 * the normal image drawing; the two setters only forward to CustomImageView.
 */
package com.valmero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 圆形头像，setAvatarUrl 加载网络地址
 */
public class CustomRoundImageView extends CustomImageView {
	public CustomRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsCompress(boolean isCompress) {
		setIsCompressImage(isCompress);
	}

	public void setAvatarUrl(String url) {
		setImageUrl(url);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RoundImageView.clipToCircle(canvas, this);
		super.onDraw(canvas);
	}
}
