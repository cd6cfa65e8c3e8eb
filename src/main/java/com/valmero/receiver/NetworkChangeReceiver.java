/*
 * On each broadcast, checks connectivity through NetUtils and logs the result. When connected, it
 * also checks whether the receiving Context is FindAty, BuyAty or DynamicAty and calls that
 * activity's refresh method. If the context is none of them, only the log line runs.
 */
package com.valmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valmero.activity.BuyAty;
import com.valmero.activity.DynamicAty;
import com.valmero.activity.FindAty;
import com.valmero.utils.NetUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent){
        //判断当前网络是否连接
        if (NetUtils.isConnected(context)){
            //处于在线状态调用给出响应的方法
            if(context instanceof FindAty) {
                ((FindAty)context).updateData();
            }
            if(context instanceof BuyAty) {
                ((BuyAty)context).updateByNetChange() ;
            }
            if(context instanceof DynamicAty) {
                ((DynamicAty)context).updateDataByNetChange() ;
            }
            Log.d("NetworkChange", "------->Net is connected");
        } else{
            // Offline: no activity is refreshed.
            Log.d("NetworkChange", "------->Net is not connected");
        }

    }

}
