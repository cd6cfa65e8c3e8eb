/*
 * Turns a list of image URLs into ViewPager pages, each a NetworkImageView that loads its URL
 * through Volley's shared ImageLoader. Tapping a page sends that page's URL to the context, which
 * must implement OnGoodsImageClickedListener.
 */
package com.valmero.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.valmero.activity.R;
import com.valmero.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class GoodPictureViewPagerAdapter extends PagerAdapter {

	private List<String> mDatas = new ArrayList<String>();
	private Context mContext;
	private OnGoodsImageClickedListener mOnGoodsImageClickedListener;

	public interface OnGoodsImageClickedListener {
		public void onGoodsImageClickedListener(String imagePath);
	}

	public GoodPictureViewPagerAdapter(Context context) {
		mContext = context;
		// The cast throws ClassCastException when the context does not implement the listener.
		mOnGoodsImageClickedListener = (OnGoodsImageClickedListener) context;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	/**
	 * Appends only; the pager sees new pages after notifyDataSetChanged is called.
	 */
	public void addAll(List<String> mDatas) {
		this.mDatas.addAll(mDatas);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough here.
		return view == object;
	}

	@Override
	public NetworkImageView instantiateItem(ViewGroup container,
			final int position) {

		NetworkImageView mImageView = new NetworkImageView(mContext);
		ImageLoader imageLoader = RequestManager.getImageLoader();
		// Shows the loading drawable until the download finishes, and the error drawable if it
		// fails.
		mImageView.setDefaultImageResId(R.drawable.bg_image_loading);
		mImageView.setErrorImageResId(R.drawable.image_error);
		mImageView.setImageUrl(mDatas.get(position), imageLoader);

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is final and captured at creation, so a tap reports the URL stored at
				// that index when the tap happens.
				mOnGoodsImageClickedListener
						.onGoodsImageClickedListener(mDatas.get(position));
			}
		});

		((ViewPager) container).addView(mImageView);
		return mImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned, so removing it undoes that
		// addView.
		container.removeView((View) object);
	}
}
