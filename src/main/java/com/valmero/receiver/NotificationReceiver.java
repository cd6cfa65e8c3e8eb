/*
 * Passes a broadcast to DynamicAty by calling updateData with the intent's boolean "notification"
 * extra, which is false when absent. Contexts of any other type are ignored.
 */
package com.valmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valmero.activity.DynamicAty;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(context instanceof DynamicAty) {
            boolean isSystem = intent.getBooleanExtra("notification", false);
            ((DynamicAty) context).updateData(isSystem);
        }
    }

}
