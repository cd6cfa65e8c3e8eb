/*
 * Callback reporting the chosen side, a list position and an item id.
 */
package com.valmero.interfaces;

/**
 * 控制下架或者删除的监听
 *
 */
public interface OnDialogItemClickedListener {

    public void returnState(boolean isLeft,int listposition,int itemId);
}
