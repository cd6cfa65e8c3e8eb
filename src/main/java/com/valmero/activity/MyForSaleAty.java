/*
 * Hosts the for-sale list screen: onCreate places one MyForSaleMainFragment in containerMain (or
 * picks up the restored one), and every callback works through that shared field. Row button
 * clicks either call the fragment at once (edit) or open a SureDialogFragment carrying the row
 * position and button id. The dialog answers through returnState, which switches on that id to
 * delete, move, or mark the item as bought. Picture taps open a full-size network image dialog,
 * and data-update notices from the child list are passed to the main fragment's update.
 */
package com.valmero.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valmero.frament.dialog.BigPictureShowDialog;
import com.valmero.frament.dialog.SureDialogFragment;
import com.valmero.frament.mine.MyForSaleFragment;
import com.valmero.frament.mine.MyForSaleMainFragment;
import com.valmero.interfaces.OnDialogItemClickedListener;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.NineGridlayout;

public class MyForSaleAty extends FragmentActivity implements ItemButtonOnClickListener.OnItemButtonClickCallBackInterface, NineGridlayout.OnImageClickedInNineLayoutListener, OnDialogItemClickedListener, MyForSaleFragment.OnMyForSaleDataUpdate{

	private MyForSaleMainFragment mForSaleMainFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		if (savedInstanceState != null) { // recreated: the restored fragment is kept
			// Returning here stops onCreate from adding a second MyForSaleMainFragment over the
			// one the fragment manager already restored into containerMain.
			mForSaleMainFragment = (MyForSaleMainFragment) getSupportFragmentManager().findFragmentById(R.id.containerMain);
			return;
		}
		mForSaleMainFragment=new MyForSaleMainFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.containerMain, mForSaleMainFragment).commitAllowingStateLoss();
	}

	@Override
	public void onItemButtonClickCallBack(int itemID, int position) {
		switch (itemID) {
		// Actions that need confirmation only open a dialog here; the list is changed later in
		// returnState, once a dialog button is pressed.
		case R.id.itemBtnGoOnBuyingInForSale:
			showDialog("继续求购成功！", "您的求购信息已重新发布", "去查看", "确定", position, itemID);
			break;
		case R.id.itemBtnStopInForSaleOnBuy:
			showDialog("成功中止", "您可中止列表中查看和编辑您的商品", "去查看", "确定", position, itemID);
			break;
		case R.id.itemBtnEditGoodInForSale:
			// Editing needs no confirmation, so it goes straight to the main fragment.
			mForSaleMainFragment.editMyForSale(position);
			break;
		case R.id.itemBtnBoughtInForSaleOnBuy:
			showDialog("确认已买到商品?", "该求购信息将停止发布", "取消", "确定", position, itemID);
			break;
		case R.id.itemBtnDeleteInForSale:
			showDialog("确认删除求购消息？", "删除后将无法恢复", "取消", "确定", position, itemID);
			break;
		case R.id.itemBtnDeleteInForSaleBought:
			// The bought-list delete passes itemBtnDeleteInForSale as its id, so its answer is
			// handled by that case in returnState.
			showDialog("确认删除求购消息？", "删除后将无法恢复", "取消", "确定", position, R.id.itemBtnDeleteInForSale);
			break;
		default:
			break;
		}
	}

	/**
	 * isLeft tells which dialog button was pressed. For the delete and bought confirmations only
	 * the right button acts. For resume and stop, the row is always taken out of its current list
	 * with code 1 or 3. The left button then also calls changeState with 0 or 1.
	 */
	@Override
	public void returnState(boolean isLeft, int listposition, int itemId) {
		switch (itemId) {
		case R.id.itemBtnDeleteInForSaleBought:
			if (!isLeft) {
				mForSaleMainFragment.deleteInNeed(listposition);
			}
			break;
		case R.id.itemBtnStopInForSaleOnBuy:
			mForSaleMainFragment.deletePosition(listposition, 3);
			if (isLeft) {
				mForSaleMainFragment.changeState(1);
			}
			break;
		case R.id.itemBtnBoughtInForSaleOnBuy:
			if (!isLeft) {
				mForSaleMainFragment.haveBought(listposition, "");
			}
			break;
		case R.id.itemBtnDeleteInForSale:
			if (!isLeft) {
				mForSaleMainFragment.deleteInNeed(listposition);
			}
			break;
		case R.id.itemBtnGoOnBuyingInForSale:
			mForSaleMainFragment.deletePosition(listposition, 1);
			if (isLeft) {
				mForSaleMainFragment.changeState(0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * returnState switches on itemId to choose the follow-up, so pass the button id here.
	 */
	public void showDialog(String title, String message, String leftButName, String righButName,int listPosition, int itemId) {
		SureDialogFragment dia=new SureDialogFragment();
		dia.setMessage(title,message,leftButName,righButName,listPosition,itemId);
		dia.show(getSupportFragmentManager(), null);
	}
	@Override
	public void onImageClickedInNineLayoutListener(String picUrl) {
		BigPictureShowDialog dialog=new BigPictureShowDialog();
		Bundle bundle=new Bundle();
		bundle.putBoolean("is_net_image", true);
		bundle.putString("big_image_url", picUrl);
		dialog.setArguments(bundle);
		dialog.show(getSupportFragmentManager(), null);
	}
	@Override
	public void onMyForSaleDataUpdate(int position) {
		mForSaleMainFragment.update(position);
	}
}
