/*
 * Hosts the my-sales screen: onCreate places one MySaleMainFragment in containerMain (or reuses
 * the restored one), and every callback acts through that field. Row buttons for delete, sold,
 * take down and put up open a SureDialogFragment that carries the row position and button id. Edit
 * goes straight to the fragment. The dialog reports back through returnState, which switches on
 * the same id to delete the good, move it between lists, or mark it sold. Picture taps open a
 * full-size network image dialog, and child-list update notices are forwarded to updateData.
 */
package com.valmero.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valmero.frament.dialog.BigPictureShowDialog;
import com.valmero.frament.dialog.SureDialogFragment;
import com.valmero.frament.mine.MySaleFragment;
import com.valmero.frament.mine.MySaleMainFragment;
import com.valmero.interfaces.OnDialogItemClickedListener;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.NineGridlayout;

/**
 * 我出售的商品界面
 */
public class MySaleAty extends FragmentActivity implements ItemButtonOnClickListener.OnItemButtonClickCallBackInterface, OnDialogItemClickedListener, NineGridlayout.OnImageClickedInNineLayoutListener, MySaleFragment.OnMySaleDataUpdate{
	private MySaleMainFragment mSaleMainFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		if (savedInstanceState != null) { // recreated: the restored fragment is kept
			// Returning early keeps the restored fragment as the only one in containerMain instead
			// of adding a fresh copy.
			mSaleMainFragment = (MySaleMainFragment) getSupportFragmentManager().findFragmentById(R.id.containerMain);
			return;
		}
		mSaleMainFragment=new MySaleMainFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.containerMain, mSaleMainFragment)
				.commitAllowingStateLoss();
	}
	@Override
	public void onItemButtonClickCallBack(int itemID, int position) {
		switch (itemID) {
		case R.id.itemBtnDeleteInHaveSale:
			showDialog("确认删除商品？","删除后将无法恢复", "去查看", "确定", position, itemID);
			break;
		case R.id.itemBtnHasSaleInOnSale:
			showDialog("确认商品已售出", "确认出售商品将无法上架", "取消", "确定", position, itemID);
			break;
		case R.id.itemBtnCancelGoodInOnSale:
			showDialog("成功下架", "您可到下架列表去查看或编辑您的商品", "去看看", "确定", position, itemID);
			break;
		case R.id.itemBtnSaleGoodInOffSale:
			showDialog("成功上架", "您的商品已重新发布", "去查看", "确定", position, itemID);
			break;
		case R.id.itemBtnEditGoodInOffSale:
			// Editing an off-sale good skips the dialog.
			mSaleMainFragment.editMyGood(position);
			break;
		case R.id.itemBtnSaleDeleteGoodInOffSale:
			showDialog("确认删除商品？","删除后将无法恢复", "去查看", "确定", position, itemID);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示对话框
	 * @param title
	 * @param message
	 */
	public void showDialog(String title, String message, String leftButName, String righButName,int listPosition, int itemId) {
		// returnState switches on itemId to pick the follow-up, so pass the button id here.
		SureDialogFragment dia=new SureDialogFragment();
		dia.setMessage(title,message,leftButName,righButName,listPosition,itemId);
		dia.show(getSupportFragmentManager(), null);
	}

	/**
	 * isLeft is true when the dialog's left button was pressed. Both delete ids call deleteGoods,
	 * and the sold case calls haveSaled, each only on the right button. Put up and take down
	 * always remove the row with code "1" or "3". The left button then also calls changeState with
	 * 0 or 1.
	 */
	@Override
	public void returnState(boolean isLeft, int listposition, int itemId) {
		switch (itemId) {
		case R.id.itemBtnDeleteInHaveSale:
			if (!isLeft) {
				mSaleMainFragment.deleteGoods(listposition);
			}
			break;
		case R.id.itemBtnSaleDeleteGoodInOffSale:
			if (!isLeft) {
				mSaleMainFragment.deleteGoods(listposition);
			}
			break;
		case R.id.itemBtnSaleGoodInOffSale:
			mSaleMainFragment.deletePosition(listposition, "1");
			if (isLeft) {
				mSaleMainFragment.changeState(0);
			}
			break;
		case R.id.itemBtnCancelGoodInOnSale:
			mSaleMainFragment.deletePosition(listposition, "3");
			if (isLeft) {
				mSaleMainFragment.changeState(1);
			}
			break;
		case R.id.itemBtnHasSaleInOnSale:
			if (!isLeft) {
				mSaleMainFragment.haveSaled(listposition, "");
			}
			break;
		default:
			break;
		}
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
	public void onMySaleDataUpdate(int position) {
		mSaleMainFragment.updateData(position);
	}

	
}
