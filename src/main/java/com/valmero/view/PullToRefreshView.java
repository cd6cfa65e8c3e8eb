/*
 * Holds one content view between a header and a footer that it adds itself, both zero pixels tall
 * until a pull. onInterceptTouchEvent claims a gesture once it moves past the touch slop away from
 * an edge the content has reached. onTouchEvent then sizes the matching edge, and on a release
 * past REFRESH_HEIGHT it holds the edge open and calls the listener. Touches go straight to the
 * content until a complete method calls reset.
 */
package com.valmero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 旧版下拉刷新、上拉加载容器：内容在顶部时下拉出现头部，在底部时上拉出现尾部，
 * 拉过一定距离松手即回调监听者，调用者完成后调用 on...RefreshComplete 收起
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Pixel height that triggers a refresh on release, and the height the edge is held at while
	 * the caller works.
	 */
	private static final int REFRESH_HEIGHT = 120;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	private float mDownY;
	/** 1 下拉中，-1 上拉中，0 无 */
	private int mPulling;
	/**
	 * Set by a triggering release and cleared only by reset; while it is true, no gesture is
	 * intercepted.
	 */
	private boolean mRefreshing;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = edge(context);
		mFooter = edge(context);
	}

	private static TextView edge(Context context) {
		TextView edge = new TextView(context);
		edge.setGravity(Gravity.CENTER);
		return edge;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inserting the header at index 0 puts the inflated content at index 1, where content()
		// looks. The edges get their layout params only here, and setEdgeHeight needs them.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	/**
	 * Both complete methods end here and collapse both edges, whichever one was open.
	 */
	private void reset() {
		mRefreshing = false;
		mPulling = 0;
		setEdgeHeight(mHeader, 0);
		setEdgeHeight(mFooter, 0);
	}

	private static void setEdgeHeight(TextView edge, int height) {
		edge.getLayoutParams().height = height;
		edge.requestLayout();
	}

	private View content() {
		return getChildAt(1);
	}

	private boolean atTop() {
		View c = content();
		if (c instanceof AdapterView) {
			// An empty list counts as being at the top; otherwise the first item must be visible
			// and must not sit above the top padding.
			AdapterView<?> list = (AdapterView<?>) c;
			return list.getFirstVisiblePosition() == 0
					&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return c == null || c.getScrollY() == 0;
	}

	private boolean atBottom() {
		View c = content();
		if (c instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) c;
			int count = list.getCount();
			return count == 0 || (list.getLastVisiblePosition() == count - 1
					&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
		}
		if (c instanceof ScrollView && ((ScrollView) c).getChildCount() > 0) {
			return ((ScrollView) c).getChildAt(0).getBottom() <= c.getScrollY() + c.getHeight();
		}
		// Content that is neither a list nor a ScrollView with a child always counts as being at
		// the bottom.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (mRefreshing) {
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = e.getY() - mDownY;
			// Pulling starts only while the matching listener is set, so onTouchEvent can call it
			// without a null check; returning true sends the rest of the gesture to onTouchEvent.
			if (dy > mTouchSlop && mHeaderListener != null && atTop()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mFooterListener != null && atBottom()) {
				mPulling = -1;
			}
			return mPulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mPulling == 0) {
			return super.onTouchEvent(e);
		}
		// Half the travel since ACTION_DOWN: a 300 px drag gives 150, which passes 120, so the
		// release prompt shows and lifting the finger triggers the refresh.
		int distance = (int) Math.abs(e.getY() - mDownY) / 2;
		TextView edge = mPulling == 1 ? mHeader : mFooter;
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setEdgeHeight(edge, distance);
			edge.setText(distance >= REFRESH_HEIGHT ? "松开刷新" : mPulling == 1 ? "下拉刷新" : "上拉加载更多");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (distance >= REFRESH_HEIGHT) {
				mRefreshing = true;
				setEdgeHeight(edge, REFRESH_HEIGHT);
				edge.setText(mPulling == 1 ? "正在刷新..." : "正在加载...");
				if (mPulling == 1) {
					mHeaderListener.onHeaderRefresh(this);
				} else {
					mFooterListener.onFooterRefresh(this);
				}
			} else {
				reset();
			}
			return true;
		default:
			return true;
		}
	}
}
