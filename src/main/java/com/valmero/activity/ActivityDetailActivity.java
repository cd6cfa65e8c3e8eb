/*
 * Shows one function's detail page in a web view, loaded by the id passed in the starting intent,
 * with a loading dialog that follows page progress. Page scripts call back through a bridge object
 * registered under the name SqFunMassage. Its two methods parse JSON sent by the page and open
 * MyGoodsActivity, either with review endpoints and an id or with an array of image addresses. The
 * back button closes the screen.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valmero.activity.mine.MyGoodsActivity;
import com.valmero.dialog.LoadingDialog;
import com.valmero.view.ProgressWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailActivity extends Activity implements
		View.OnClickListener {

	private ProgressWebView webview;

	private ImageView back_btn;

	private String id = "";

	private boolean isFavority;

	private LoadingDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);

		// If the intent carries no "id" extra, id becomes null and string concatenation puts the
		// text "null" at the end of the request URL.
		id = getIntent().getStringExtra("id");
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		webview = (ProgressWebView) findViewById(R.id.webkit);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		loading = new LoadingDialog(this);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog is shown on every progress step below 100 and dismissed once the page
				// reports 100, so it stays up for the whole load; for example, 10, 55 and 100 give
				// show, show, dismiss.
				if (newProgress == 100) {
					loading.dismiss();
				} else {
					loading.show();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Registered before loadUrl so the bridge is present when the first page loads.
		webview.addJavascriptInterface(new WebAppInterface(this), "SqFunMassage");
		webview.loadUrl("http://203.0.113.30:8001/"
				+ "m/Function/Detail?id="
				+ id);
		webview.clearCache(true);
	}

	public class WebAppInterface {
		Context mContext;

		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void Review(String text) {
			try {
				JSONObject json = new JSONObject(text);
				String id = json.getString("id");
				Intent intent = new Intent(ActivityDetailActivity.this,
						MyGoodsActivity.class);
				intent.putExtra("url", "mapi/SqLeisureMassage/GetReviews");
				intent.putExtra("addUrl", "mapi/SqLeisureMassage/AddReview");
				intent.putExtra("id", id);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void ShowImages(String text) {
			try {
				JSONArray arr = new JSONArray(text);
				String[] imgs = new String[arr.length()];
				for (int i = 0; i < arr.length(); i++) {
					imgs[i] = arr.getString(i);
				}
				Intent intent = new Intent(ActivityDetailActivity.this,
						MyGoodsActivity.class);
				intent.putExtra("imgs", imgs);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
