/*
 * Callback that hands an int array of statuses to its implementer.
 */
package com.valmero.interfaces;

/**
 *  接收LikeToMineEditActivity的激活状态信息
 */
public  interface BackLikeToMineEdite {
    public void onclickBackLikeToMineEdite(int[] status);
}
