/*
 * Hosts the category title bar and the wanted-goods list as child fragments, and forwards title,
 * category, network and row-button events to the list fragment held in mBuyInfoFragment.
 */
package com.valmero.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.activity.R;

public class BuyMainFragment extends BaseFragment{
	
	private BuyInfoFragment mBuyInfoFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_buy, container,false);
		// Children are added only on first creation; after recreation the child manager restores
		// them.
		if(savedInstanceState==null){
			getChildFragmentManager().beginTransaction().add(R.id.containerBuyTitle,new TitleCatalogFragment(), "title_catalog").commitAllowingStateLoss();
			mBuyInfoFragment=new BuyInfoFragment();
			getChildFragmentManager().beginTransaction().add(R.id.containerBuyInfo, mBuyInfoFragment ,"buy_info").commitAllowingStateLoss();
		} else { // recreated: the restored list is the one the buttons act on
			mBuyInfoFragment=(BuyInfoFragment)getChildFragmentManager().findFragmentByTag("buy_info");
		}
		return rootView;
	}

	/**
	 * Routes a row button by its view id to the matching list action; any other id is ignored.
	 */
	public void onBuyItemButtonClicked(int itemId, int position) {
		switch(itemId){
		case R.id.itemBtnMore:
			mBuyInfoFragment.showReportPpw(position);
			break;
		case R.id.llPersonDetailInfo:
			mBuyInfoFragment.changeToPersonDetailAty(position);
			break;
		case R.id.itemBtnCollect:
			mBuyInfoFragment.collectBuyGood(position);
			break;
		case R.id.itemBtnComment:
			mBuyInfoFragment.expandComment(position);
			break;
		case R.id.itemBtnContact:
			mBuyInfoFragment.showContactPpw(position);
			break;
		}
	}

	//从title catalog中改变当前选中的状态
	public void changeCurCategory(String categoryId) {
		mBuyInfoFragment.changeCurCategory(categoryId);
	}

	//当菜单被点击后，需要更新对应的listview
	public void onTitleMenuSelected(boolean is_local_school, int price_order,int credit_order) {
		mBuyInfoFragment.updateByTitleMenu(is_local_school,price_order,credit_order);
	}

	//根据网络变化更新数据
	public void updateByNetChange() {
		// Reloads only when the list exists and is empty, so a connection change does not refresh
		// rows already shown.
		if(mBuyInfoFragment!=null&&mBuyInfoFragment.getIsDataEmpty()){
			mBuyInfoFragment.updateData();
		}
	}
	

}
