/*
 * Receives the id of the clicked view in a popup.
 */
package com.valmero.view;

public interface OnPpwItemClickedListener {
	public void onPpwItemClickedListener(int ItemID); 	//可用于继承PhotoSelectPpw的类中
}
