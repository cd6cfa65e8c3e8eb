/*
 * Serves a fixed list of Fragment instances to a ViewPager, in list order.
 */
package com.valmero.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 按固定的 Fragment 列表翻页
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private final List<Fragment> mFragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance each time; FragmentPagerAdapter only asks for it when no
		// fragment for that position is attached.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
