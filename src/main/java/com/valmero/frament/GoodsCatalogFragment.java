/*
 * Shows six category image buttons and reports the tapped category to the hosting activity.
 * onAttach casts the activity to GoodsCatalogCallbackInterface, so the host must implement it or
 * the cast throws ClassCastException. onClick maps the clicked button id to a fixed category id
 * string and passes it to goodsCatalogCallBack.
 */
package com.valmero.frament;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valmero.activity.R;

public class GoodsCatalogFragment extends BaseFragment implements View.OnClickListener {
	private GoodsCatalogCallbackInterface findCallbackInterface;
	private ImageButton[] mImageButtons;
	private int[] imageIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_goods_catalog, container, false);
		imageIds = new int[]{
                R.id.iBtnTravel, R.id.iBtnDigital, R.id.iBtnSports,
				R.id.iBtnBook, R.id.iBtnlife, R.id.iBtnOther};
		// Sized to match the six ids in imageIds; every button gets this fragment as its click
		// listener.
		mImageButtons = new ImageButton[6];
		for (int i = 0; i < imageIds.length; i++) {
			mImageButtons[i] = (ImageButton) rootView.findViewById(imageIds[i]);
			mImageButtons[i].setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		findCallbackInterface = (GoodsCatalogCallbackInterface) activity;
	}

	@Override
	public void onClick(View v) {
		int itemId = v.getId();
		String catalogId = "";
		switch (itemId) {
		case R.id.iBtnTravel:
			catalogId = "5";
			break;
		case R.id.iBtnDigital:
			catalogId = "4";
			break;
		case R.id.iBtnSports:
			catalogId = "7";
			break;
		case R.id.iBtnBook:
			catalogId = "2";
			break;
		case R.id.iBtnlife:
			catalogId = "38";
			break;
		case R.id.iBtnOther:
			catalogId = "13";
			break;
		}
		// Only the six buttons above register this listener, so every click arrives with one of
		// their ids and a matching category string.
		findCallbackInterface.goodsCatalogCallBack(catalogId);
	}

	public static interface GoodsCatalogCallbackInterface {
		public void goodsCatalogCallBack(String catalogId);
	}

}
