/*
 * Base activity that routes Volley requests through RequestManager, tagged with this activity, and
 * gives a shared error listener.
 */
package com.valmero.activity;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valmero.utils.MyToast;
import com.valmero.utils.NetUtils;
import com.valmero.volley.RequestManager;

/**
 * 与 frament.BaseFragment 相同的网络请求入口，供 FragmentActivity 使用
 */
public class BaseAty extends FragmentActivity {

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged with this activity, so no callback reaches a destroyed
		// page.
		RequestManager.cancelAll(this);
	}

	/**
	 * When the device is offline, the request is dropped and a toast is shown; the caller's
	 * listeners are never called.
	 */
	protected void executeRequest(Request<?> request) {
		if (!NetUtils.isConnected(this)) {
			MyToast.showText(this, "网络出现异常，请检查网络设置");
		} else {
			RequestManager.addRequest(request, this);
		}
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("MyNetError", error.getMessage() + "");
				MyToast.showText(BaseAty.this, "网络存在异常，请检查网络状况");
			}
		};
	}
}
