package com.valmero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形头像，setAvatarUrl 加载网络地址
 */
public class CustomRoundImageView extends CustomImageView {
	private final Path mClip = new Path();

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
		mClip.reset();
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.clipPath(mClip);
		super.onDraw(canvas);
	}
}
