/*
 * Pages through a caller-supplied list of ready-made views, adding each to the pager when it is
 * shown and removing it when it is destroyed.
 */
package com.valmero.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按调用者给出的 View 列表翻页
 */
public class HomeViewPagerAdapter extends PagerAdapter {
	private final List<View> views;

	public HomeViewPagerAdapter(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object is returned as the page key, which is what isViewFromObject
		// compares by identity.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// changes to the list show up.
		return POSITION_NONE;
	}
}
