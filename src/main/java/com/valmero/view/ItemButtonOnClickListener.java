/*
 * Acts as one shared click listener for controls inside list rows. It reads the row position
 * stored on an ItemButton, ItemImageButton or ItemLinearLayout and passes the clicked view's id
 * and that position to the host Context. The host must implement
 * OnItemButtonClickCallBackInterface; otherwise a toast asks for it.
 */
package com.valmero.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.valmero.utils.MyToast;

/**
 * 列表项中按钮的点击监听，将按钮id和所在位置回调给实现了接口的Context。
 */
public class ItemButtonOnClickListener implements View.OnClickListener {

	private OnItemButtonClickCallBackInterface onItemClickCallBackInterface;
	private Context mContext;
	private PopupWindow mReportMenuPpw;

	/**
	 * 当点击了Item中的按钮时的回调
	 */
	public interface OnItemButtonClickCallBackInterface {
		public void onItemButtonClickCallBack(int itemId, int position);
	}

	public ItemButtonOnClickListener(Context context) {
		mContext = context;
		if (context instanceof OnItemButtonClickCallBackInterface) {
			onItemClickCallBackInterface = (OnItemButtonClickCallBackInterface) context;
		} else {
			MyToast.showText(context, "请实现该接口");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// -1 marks a view that is not one of the three position-carrying types. Clicks on such
		// views produce no callback.
		int position = -1;
		if (v instanceof ItemButton) {
			ItemButton iBtn = (ItemButton) v;
			position = iBtn.getPosition();
		} else if (v instanceof ItemImageButton) {
			ItemImageButton iBtn = (ItemImageButton) v;
			position = iBtn.getPosition();
		} else if (v instanceof ItemLinearLayout) {
			ItemLinearLayout iBtn = (ItemLinearLayout) v;
			position = iBtn.getPosition();
		}

		if (position != -1) {
			onItemClickCallBackInterface.onItemButtonClickCallBack(id, position);
		}
	}
}
