/*
 * Reports every size change, for example the window shrinking when the soft keyboard opens, to one
 * listener after the normal RelativeLayout handling.
 */
package com.valmero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化（如软键盘弹出）时通知监听者
 */
public class ResizeLayout extends RelativeLayout {
	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, the change is simply ignored.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
