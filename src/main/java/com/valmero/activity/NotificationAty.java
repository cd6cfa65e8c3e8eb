/*
 * Shows one notification. The title and body text come from the launching intent's
 * "notificationTitle" and "notification" extras and are placed into the title bar and body views.
 * The title bar's back button closes the screen.
 */
package com.valmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 通知详情
 */
public class NotificationAty extends Activity{
	
	private TextView mNotificationTitleTextView,mNotificationTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		// initView must run first, because initData writes into the TextView fields that initView
		// looks up.
		initView();
		initData();
	}

	private void initData() {
		mNotificationTextView.setText(getIntent().getStringExtra("notification"));
		mNotificationTitleTextView.setText(getIntent().getStringExtra("notificationTitle"));
	}

	private void initView() {
		View titleView=findViewById(R.id.titleInNotificationDetail);
		ImageButton backBtn=(ImageButton) titleView.findViewById(R.id.iBtnBackInTitle);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The title TextView sits inside the included title bar, so it is looked up from titleView
		// rather than from the whole activity.
		mNotificationTitleTextView=(TextView) titleView.findViewById(R.id.tvTitleInTitle);
		mNotificationTextView=(TextView) findViewById(R.id.tvNotificationAty);
	}

}
