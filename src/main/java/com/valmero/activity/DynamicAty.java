/*
 * Hosts DynamicMainFragment in a single container and passes it the launching intent's
 * "notification" flag as an argument. A receiver for a custom notification action and a
 * connectivity-change receiver are registered in onCreate and unregistered in onDestroy, so they
 * live as long as the activity. The back key never finishes the activity directly; it opens a
 * confirmation dialog, and the activity leaves only through returnState. updateData and
 * updateDataByNetChange forward refresh requests to the fragment after fixed delays.
 */
package com.valmero.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.valmero.frament.DynamicMainFragment;
import com.valmero.frament.dialog.SureDialogFragment;
import com.valmero.interfaces.OnDialogItemClickedListener;
import com.valmero.receiver.NetworkChangeReceiver;
import com.valmero.receiver.NotificationReceiver;

public class DynamicAty extends FragmentActivity implements OnDialogItemClickedListener{
	
	private DynamicMainFragment mDynamicMainFragment;
	
	private NetworkChangeReceiver mNetworkChangeReceiver;
	
	private NotificationReceiver mNotificationReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		
		mDynamicMainFragment = new DynamicMainFragment();
		if(null != getIntent()){
			Bundle bundle = new Bundle();
			// Defaults to false when the extra is absent, so the fragment always receives a
			// defined flag.
			bundle.putBoolean("notification", getIntent().getBooleanExtra("notification", false));
			mDynamicMainFragment.setArguments(bundle);
		}
		
		// commitAllowingStateLoss lets the add go through even if the activity's state has already
		// been saved.
		getSupportFragmentManager().beginTransaction().add(R.id.containerMain, mDynamicMainFragment).commitAllowingStateLoss();
		
		initReceiver();
		
	}
	
	private void initReceiver() {
		mNotificationReceiver = new NotificationReceiver();
		IntentFilter intentFilter = new IntentFilter("com.valmero.activity.NOTIFICATION");
		registerReceiver(mNotificationReceiver,intentFilter);
		
		mNetworkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkChangeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is registered exactly once in initReceiver, so these two calls pair with
		// those registrations.
		unregisterReceiver(mNotificationReceiver);
		unregisterReceiver(mNetworkChangeReceiver);
	}
	
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	
	/**
	 * 显示退出对话框
	 */
	private void showExitDialog() {
		SureDialogFragment exitDialogFragment = new SureDialogFragment();
		// The final argument, 12, is the item id the dialog reports back, and returnState matches
		// on it.
		exitDialogFragment.setMessage("确认退出？", "里面还有好东西喔！", "取消", "确定", 0, 12);
		exitDialogFragment.show(getSupportFragmentManager(), null);
	}

	@Override
	public void returnState(boolean isLeft, int listposition, int itemId) {
		switch (itemId) {
		case 12:
			if(!isLeft){
				super.onBackPressed();
			}
			break;
		default:
			break;
		}
		
	}
	
	public void updateData(final boolean isSysNotification){
		if(null != mDynamicMainFragment){
			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// thread that has one, normally the main thread.
			Handler handler = new Handler();
			// The 200 ms delay defers the fragment's refresh instead of running it inside the
			// caller.
			handler.postDelayed(new Runnable() {
				
				public void run() {
					mDynamicMainFragment.updateData(isSysNotification);
				}
			}, 200);
		}
	}
	
	public void updateDataByNetChange(){
		if(null != mDynamicMainFragment){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				public void run() {
					mDynamicMainFragment.updateDataByNetChange();
				}
			}, 4000);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
