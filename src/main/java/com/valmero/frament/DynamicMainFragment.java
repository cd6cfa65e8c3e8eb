/*
 * Shows two child pages in a ViewPager, notifications at index 0 and messages/comments at index 1,
 * with two buttons acting as tabs above it. Button clicks, page swipes and the public refresh
 * methods all go through changeCurFragment, which moves the pager and recolors both buttons so
 * they stay in step. The "notification" boolean argument picks the starting page. initView must
 * run before initViewPager and changeCurFragment, since both use the pager and buttons it looks
 * up.
 */
package com.valmero.frament;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valmero.activity.R;
import com.valmero.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicMainFragment extends BaseFragment {
	
	/**
	 * Tab buttons: the chosen one is marked selected with white text, the other unselected with
	 * green text.
	 */
	private Button mNotificationButton;
	private Button mMessageCommentButton;
	private ViewPager mDynamicViewPager;
	private FragmentAdapter mFragmentAdapter;
	
	private Fragment mNotificationFragment;
	private Fragment mMessageCommentFragment;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dynamic_main,
				container, false);
		initView(rootView);
		initViewPager();
		// Page 1 is the default when there are no arguments or "notification" is false; only a
		// true value starts on page 0.
		int curFragment = 1;
		if(getArguments() != null){
			boolean isSysNotification = getArguments().getBoolean("notification", false);
			if(isSysNotification){
				curFragment = 0;
			} else {
				curFragment = 1;
			}
		}
		changeCurFragment(curFragment);
		return rootView;
	}
	
	private void initView(View rootView){
		mNotificationButton = (Button) rootView.findViewById(R.id.btnNotification);
		mMessageCommentButton = (Button) rootView.findViewById(R.id.btnMessageComment);
		mMessageCommentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeCurFragment(1);
			}
		});
		mNotificationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeCurFragment(0);
			}
		});
		mDynamicViewPager = (ViewPager) rootView.findViewById(R.id.vpDynamic);
	}
	
	/**
	 * Creates fresh child pages for each new view and hands them to the adapter through the child
	 * fragment manager, so they are nested inside this fragment.
	 */
	private void initViewPager(){
		mNotificationFragment = new NotificationFragment();
		mMessageCommentFragment = new MessageCommentFragment();
		mFragmentList.clear(); // a new view of a kept fragment starts with two pages again
		mFragmentList.add(mNotificationFragment);
		mFragmentList.add(mMessageCommentFragment);
		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
		mDynamicViewPager.setAdapter(mFragmentAdapter);
		// A swipe reports its new page here, and changeCurFragment then updates the buttons to
		// match.
		mDynamicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changeCurFragment(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
		
			}
			
			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}
	
	/**
	 * Moves the pager, then sets the button states; for example position 0 selects the
	 * notification button in white and deselects the other in green. Any position other than 0 or
	 * 1 only moves the pager.
	 */
	private void changeCurFragment(int position){
		mDynamicViewPager.setCurrentItem(position);
		switch (position) {
		case 0:
			mNotificationButton.setSelected(true);
			mNotificationButton.setTextColor(getResources().getColor(R.color.white));
			mMessageCommentButton.setSelected(false);
			mMessageCommentButton.setTextColor(getResources().getColor(R.color.green));
			break;
		case 1:
			mMessageCommentButton.setSelected(true);
			mMessageCommentButton.setTextColor(getResources().getColor(R.color.white));
			mNotificationButton.setSelected(false);
			mNotificationButton.setTextColor(getResources().getColor(R.color.green));
		default:
			break;
		}
	}
	
	/**
	 * Refreshes one child page and switches to it; nothing happens before onCreateView has created
	 * the pages, because the fields are still null then.
	 */
	public void updateData(boolean isSysNotification){
		if(isSysNotification){
			if(mNotificationFragment != null){
				((NotificationFragment)mNotificationFragment).updateData();
				changeCurFragment(0);
			}
		} else {
			if(mMessageCommentFragment != null){
				((MessageCommentFragment)mMessageCommentFragment).updateData();
				changeCurFragment(1);
			}
		}
	}
	
	/**
	 * Only reloads pages whose data is empty. The notification page is checked 2000 ms later by a
	 * Handler bound to the calling thread's looper, while the message page is checked at once.
	 */
	public void updateDataByNetChange(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mNotificationFragment != null && ((NotificationFragment)mNotificationFragment).getIsDataEmpty()) {
					((NotificationFragment)mNotificationFragment).updateData();
				}
				
			}
		}, 2000);
		if(mMessageCommentFragment != null && ((MessageCommentFragment)mMessageCommentFragment).getIsDataEmpty()){
			((MessageCommentFragment)mMessageCommentFragment).updateData();
		}
	}
}
