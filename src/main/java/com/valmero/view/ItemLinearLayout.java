/*
 * A LinearLayout carrying a row index that list code sets and a click handler reads back; the
 * index is 0 until set.
 */
package com.valmero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 记住所在列表行的布局，供 ItemButtonOnClickListener 回调行号
 */
public class ItemLinearLayout extends LinearLayout {
	private int position;

	public ItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
