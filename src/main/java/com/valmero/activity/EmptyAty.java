/*
 * Shows a title and a body text taken from the "notificationTitle" and "notification" intent
 * extras, under a title bar whose back button finishes the activity.
 */
package com.valmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class EmptyAty extends Activity{

	private TextView mTitleTextView,mContentTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		
		initView();
		// initView must run first, because initData writes to the text views that initView looks
		// up.
		initData();
	}
	
	private void initData() {
		
		mTitleTextView.setText(getIntent().getStringExtra("notificationTitle"));
		mContentTextView.setText(getIntent().getStringExtra("notification"));
		
	}

	private void initView(){
		View titleView = findViewById(R.id.titleInEmpty);
		// The back button and title text are looked up inside the included title layout rather
		// than the whole window.
		ImageButton iBtnBack = (ImageButton) titleView.findViewById(R.id.iBtnBackInTitle);
		iBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleTextView = (TextView) titleView.findViewById(R.id.tvTitleInTitle);
		mContentTextView = (TextView) findViewById(R.id.tvEmpty);
		
	}

}
