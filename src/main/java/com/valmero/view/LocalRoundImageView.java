/*
 * Behaves as CustomRoundImageView and adds only the layout constructor.
 */
package com.valmero.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示本地图片的圆形头像
 */
public class LocalRoundImageView extends CustomRoundImageView {
	public LocalRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
