package com.valmero.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
	/**
	 * 从第一行到第position行（含）的高度之和
	 */
	public static int getHeightToCurItem(ListView listView, int position) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; adapter != null && i <= position && i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight() + listView.getDividerHeight();
		}
		return height;
	}

	public static View getViewByPosition(int position, ListView listView) {
		int first = listView.getFirstVisiblePosition();
		int last = first + listView.getChildCount() - 1;
		if (position < first || position > last) {
			return listView.getAdapter().getView(position, null, listView);
		}
		return listView.getChildAt(position - first);
	}
}
