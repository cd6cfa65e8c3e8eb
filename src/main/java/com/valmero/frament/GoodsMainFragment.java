/*
 * Hosts a find goods list with a title fragment above it, both added as children on first
 * creation, and forwards filter and reload calls to the list. A good_category_id argument, when
 * given, is copied into the list fragment's arguments.
 */
package com.valmero.frament;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.activity.R;

public class GoodsMainFragment extends BaseFragment {
	private FindGoodsFragment mFindGoodsFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_find_goods_catalog,
				container, false);
		// Children are added only when there is no saved state; after a restore the child fragment
		// manager brings back its own children, so adding them again would duplicate them.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getChildFragmentManager()
					.beginTransaction();
			mFindGoodsFragment = new FindGoodsFragment();
			if (getArguments() != null) {
				Bundle bundle = new Bundle();
				bundle.putString("good_category_id",
						getArguments().getString("good_category_id"));
				mFindGoodsFragment.setArguments(bundle);
			}
			fragmentTransaction.add(R.id.containerGoodsMain, mFindGoodsFragment,
					null);
			// commitAllowingStateLoss lets the commit go through even if the host's state was
			// already saved; in that case the change is not kept in the saved state.
			fragmentTransaction.commitAllowingStateLoss();

			fragmentTransaction = getChildFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.containerForTitle,
					new TitleCatalogFragment(), null);
			fragmentTransaction.commitAllowingStateLoss();
		}
		return rootView;
	}

	/**
	 * This and the following methods call mFindGoodsFragment, which is assigned only in the
	 * first-creation branch of onCreateView.
	 */
	public void updateDataByTitleSelected(boolean isLocalSchool, int priceOrder,
			int creditOrder) {
		mFindGoodsFragment.updateDataByTitleSelected(isLocalSchool, priceOrder,
				creditOrder);
	}

	public void updateData(String detailCatalogId, String detailName) {
		mFindGoodsFragment.updateData(detailCatalogId, detailName);
	}

	public void updateDataByNetChange() {
		if (mFindGoodsFragment.getDataIsEmpty()) {//第一次加载没有成功
			mFindGoodsFragment.updateData();
		}
	}

}
