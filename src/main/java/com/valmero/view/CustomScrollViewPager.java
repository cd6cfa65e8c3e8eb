/*
 * ViewPager that keeps its parent from taking over touch gestures.
 */
package com.valmero.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在滚动视图中的图片翻页：横向滑动时不让父视图截获
 */
public class CustomScrollViewPager extends ViewPager {
	public CustomScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The request is made for every event the pager checks, whatever its direction, and before
		// the pager's own intercept decision.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
