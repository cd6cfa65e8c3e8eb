/*
 * Draws the image through a circular clip, so only the inscribed circle of the view shows.
 */
package com.valmero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 圆形头像（旧版，图片由调用者设置）
 */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 把画布裁成视图的内切圆 */
	static void clipToCircle(Canvas canvas, View view) {
		Path circle = new Path();
		// The radius is half the shorter side: a 100×60 view gets a circle centred at (50,30) with
		// radius 30.
		circle.addCircle(view.getWidth() / 2f, view.getHeight() / 2f,
				Math.min(view.getWidth(), view.getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(circle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipToCircle(canvas, this);
		super.onDraw(canvas);
	}
}
