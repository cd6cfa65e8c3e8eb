/*
 * Shows a find page with an auto-rotating banner on top and a two-page pager below, switched by
 * tab buttons. onCreateView binds the views, builds the pager and starts a banner request. The
 * response fills mFunctionList, and initImages shows the first image and one indicator dot per
 * entry. initBanner then starts a background thread that every three seconds posts to a Handler,
 * which advances mCurImage and swaps the image. mCurImage is shared by that handler and the banner
 * click listener, and onDestroy interrupts the thread to end rotation.
 */
package com.valmero.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.valmero.activity.FunctionAty;
import com.valmero.activity.R;
import com.valmero.adapter.FragmentAdapter;
import com.valmero.bean.Function;
import com.valmero.volley.MyJsonObjectRequest;
import com.valmero.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindMainFragment extends BaseFragment {
	/**
	 * One indicator dot per banner entry, created in initImages; it stays null until a non-empty
	 * list has loaded, which updateByNetChange tests.
	 */
	private ImageView mPointImageViews[];
	private LinearLayout mPointLinearLayout;
	private View rootView;

	/**
	 * Index of the shown entry in both mFunctionList and mPointImageViews; the banner click
	 * listener reads it and the rotation handler advances it.
	 */
	private int mCurImage;
	private NetworkImageView mBannerImageView;
	private List<Function> mFunctionList = new ArrayList<Function>();

	/**
	 * Created at most once per fragment instance and started only when it is not already running;
	 * it ends when interrupted.
	 */
	private Thread mTimerThread;

	private Button mGoodsCatalogButton;
	private Button mFindGoodButton;
	private View mLineLeft;
	private View mLineRight;
	private ViewPager mFindViewPager;

	private Fragment mGoodsCatalogFragment;
	private Fragment mFindGoodsFragment;
	/**
	 * Pager pages in order: index 0 is the catalog and index 1 is find goods, matching the
	 * positions changeCurFragment styles.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("FindMainFragment", "-->onCreateView is called");
		rootView = inflater.inflate(R.layout.fragment_find, container, false);
		// Views, pager and banner load are set up on every new view, restored ones too.
		Log.v("FindMainFragment",
				"-->onCreateView when saveInstanceState null is called");
		// initView has to run first, because initViewPager uses the pager and tab buttons it
		// finds, and the banner response uses the banner view and dot container.
		initView(rootView);
		initViewPager();
		loadFunction();
		return rootView;
	}

	private void initViewPager() {
		mFindGoodsFragment = new FindGoodsFragment();
		mGoodsCatalogFragment = new GoodsCatalogFragment();
		mFragmentList.clear(); // a new view of a kept fragment starts with two pages again

		mFragmentList.add(mGoodsCatalogFragment);
		mFragmentList.add(mFindGoodsFragment);

		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),
				mFragmentList);
		mFindViewPager.setAdapter(mFragmentAdapter);
		// Opens page 0 and styles its tab, so the catalog tab starts selected.
		changeCurFragment(0);

		mFindViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.v("FindAty", "-->onPageSelected: position" + position);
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
	 * Moves the pager to position and restyles the tabs: the chosen tab's text turns green, the
	 * other turns black, and only the underline under the chosen tab shows. Positions other than 0
	 * and 1 move the pager but leave the styling alone.
	 */
	private void changeCurFragment(int position) {
		mFindViewPager.setCurrentItem(position);
		switch (position) {
		case 0:
			mGoodsCatalogButton.setTextColor(getResources().getColor(
					R.color.green));
			mFindGoodButton.setTextColor(getResources()
					.getColor(R.color.black));
			mLineRight.setVisibility(View.GONE);
			mLineLeft.setVisibility(View.VISIBLE);
			break;
		case 1:
			mFindGoodButton
					.setTextColor(getResources().getColor(R.color.green));
			mGoodsCatalogButton.setTextColor(getResources().getColor(
					R.color.black));
			mLineRight.setVisibility(View.VISIBLE);
			mLineLeft.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void initImages() {
		// With nothing loaded, no dots are created and initBanner is not called, so no rotation
		// starts and only the error image shows.
		if (mFunctionList == null || mFunctionList.isEmpty()) {
			mBannerImageView.setImageResource(R.drawable.image_error);
		} else {
			mCurImage = 0;
			Log.v("FindMainFragment", "-->initImages: mCurImage:" + mCurImage);
			mBannerImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only URLs ending in html open FunctionAty, and the whole URL is passed under
					// the functionId extra; for example, an entry whose URL ends in .png does
					// nothing when tapped.
					if (!TextUtils.isEmpty(mFunctionList
							.get(mCurImage).getFunctionUrl())
							&& mFunctionList
									.get(mCurImage).getFunctionUrl()
									.endsWith("html")) {
						Intent intent = new Intent(getActivity(),
								FunctionAty.class);
						intent.putExtra("functionId", mFunctionList
								.get(mCurImage).getFunctionUrl());
						startActivity(intent);

					}
				}
			});
			// The same drawable serves as both the loading and the error placeholder.
			mBannerImageView.setDefaultImageResId(R.drawable.bg_image_loading);
			mBannerImageView.setErrorImageResId(R.drawable.bg_image_loading);
			mBannerImageView.setImageUrl(mFunctionList.get(mCurImage)
					.getImage(), RequestManager.getImageLoader());

			// The enabled state of each dot marks the current entry; setBannerPoint keeps exactly
			// one dot enabled.
			mPointImageViews = new ImageView[mFunctionList.size()];
			for (int i = 0; i < mFunctionList.size(); i++) {
				mPointImageViews[i] = new ImageView(getActivity());
				mPointImageViews[i]
						.setImageResource(R.drawable.banner_point_selector_function);
				mPointImageViews[i].setPadding(3, 0, 3, 0);
				mPointLinearLayout.addView(mPointImageViews[i]);
			}
			initBanner();
		}

	}

	private void initBanner() {
		setBannerPoint(mCurImage);
		// The rotation thread only sends this handler the message code 291, and all view changes
		// happen here rather than on that thread.
		final Handler handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null getActivity() means the fragment is detached, so the tick is dropped.
				// Otherwise the index wraps at the dot count; with 3 entries it goes 0, 1, 2, 0.
				if (msg.what == 291 && getActivity() != null) {
					++mCurImage;
					if (mCurImage >= mPointImageViews.length) {
						mCurImage = 0;
					}
					setBannerPoint(mCurImage);
					mBannerImageView.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), android.R.anim.fade_out));
					mBannerImageView
							.setDefaultImageResId(R.drawable.bg_image_loading);
					mBannerImageView
							.setErrorImageResId(R.drawable.bg_image_loading);
					mBannerImageView.setImageUrl(
							mFunctionList.get(mCurImage)
									.getImage(),
							RequestManager.getImageLoader());
					mBannerImageView.setAnimation(AnimationUtils.loadAnimation(
							getActivity(), android.R.anim.fade_in));
				}
			}
		};

		// Switches the banner image every three seconds
		if (mTimerThread == null) {
			mTimerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							// An interrupt from onDestroy ends the sleep with
							// InterruptedException. If it arrives while sending, the interrupted
							// flag makes the next sleep throw at once, so the loop still exits.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							return; // the page is destroyed
						}
						handle.sendEmptyMessage(291);
					}
				}
			});
		}

		// Skips start while the thread is already running, since a Thread cannot be started twice.
		if (!mTimerThread.isAlive()) {
			mTimerThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupting is how the rotation loop ends; without it the thread keeps posting to the
		// handler after the fragment is gone.
		if (mTimerThread != null) {
			mTimerThread.interrupt();
		}
	}

	private void initView(View rootView) {
		mPointLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.llPointContainer);
		mBannerImageView = (NetworkImageView) rootView
				.findViewById(R.id.ivBanner);
		mLineLeft = rootView.findViewById(R.id.lineInFindLeft);
		mLineRight = rootView.findViewById(R.id.lineInFindRight);

		mFindGoodButton = (Button) rootView.findViewById(R.id.btnFindGood);
		mGoodsCatalogButton = (Button) rootView
				.findViewById(R.id.btnGoodsCatalog);

		// The tab buttons select the same pages the pager swipes to, through changeCurFragment.
		mGoodsCatalogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCurFragment(0);
			}
		});
		mFindGoodButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCurFragment(1);
			}
		});
		mFindViewPager = (ViewPager) rootView.findViewById(R.id.vpFind);

	}

	/**
	 * Disables every dot, then enables the one at pointId, which must be below the dot count.
	 */
	private void setBannerPoint(int pointId) {
		for (int i = 0; i < mPointImageViews.length; i++) {
			mPointImageViews[i].setEnabled(false);
		}
		mPointImageViews[pointId].setEnabled(true);
	}

	/**
	 * Requests the first page of banner entries; the response replaces mFunctionList and always
	 * ends in initImages.
	 */
	public void loadFunction() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", "1");
		executeRequest(new MyJsonObjectRequest("http://www.market.example/mapi/Function/List", map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						mFunctionList.clear(); // each answer replaces the banner's entries
						try {
							JSONArray dataJsonArray = response
									.getJSONArray("data");
							Log.d("MyNetResult:", dataJsonArray.toString(2));
							for (int i = 0; i < dataJsonArray.length(); i++) {
								Function function = new Function();
								JSONObject functionJsonObject = dataJsonArray
										.getJSONObject(i);
								function.setId(functionJsonObject
										.getString("id"));

								// Only the first image of each entry is kept.
								function.setImage(functionJsonObject
										.getJSONArray("images").getString(0));
								function.setFunctionUrl(functionJsonObject
										.getString("url"));
								mFunctionList.add(function);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs even after a parse error, so entries parsed before the bad one
							// are still shown; if none were parsed, the error image is set.
							initImages();
						}
					}

				}, errorListener()));
	}

	/**
	 * When no dots exist, the banner never loaded a non-empty list, so it is requested again. The
	 * find goods page reloads only if it reports no data.
	 */
	public void updateByNetChange() {
		if (mPointImageViews == null) {
			loadFunction();
		} else {
			if (mPointImageViews.length == 0) {
				loadFunction();
			}
		}
		if (mFindGoodsFragment != null
				&& ((FindGoodsFragment) mFindGoodsFragment).getDataIsEmpty()) {
			((FindGoodsFragment) mFindGoodsFragment).updateData();
		}
	}

}
