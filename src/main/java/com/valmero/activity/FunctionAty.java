/*
 * Shows a web page in a WebView under a fixed title bar whose back button finishes the activity.
 * The "functionId" intent extra is passed to loadUrl unchanged as the page address.
 */
package com.valmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public class FunctionAty extends Activity{

	private String mFunctionId = "";
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function);
		
		// The "" default is overwritten here and becomes null when the extra is missing.
		mFunctionId = getIntent().getStringExtra("functionId");
		
		initView();
		
		// Must follow initView, which assigns mWebView.
		loadFunction();
	}
	
	private void loadFunction(){
		mWebView.loadUrl(mFunctionId);
		// JavaScript is enabled on the WebView's settings right after loadUrl has been called.
		mWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	private void initView(){
		
		View titleView = findViewById(R.id.titleInFunction);
		
		TextView textView = (TextView) titleView.findViewById(R.id.tvTitleInTitle);
		textView.setText("活动详情");
		ImageButton iBtnBack = (ImageButton) titleView.findViewById(R.id.iBtnBackInTitle);
		iBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.webViewInFunction);
	}
	
}
