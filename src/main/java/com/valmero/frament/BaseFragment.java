/*
 * Sends Volley requests through RequestManager tagged with the fragment, so onDestroy can cancel
 * every pending one, and supplies a shared error listener that logs and toasts.
 */
package com.valmero.frament;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valmero.utils.MyToast;
import com.valmero.utils.NetUtils;
import com.valmero.volley.RequestManager;

public class BaseFragment extends Fragment {

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected void executeRequest(Request<?> request) {
		// Offline, the request is dropped with a toast and never queued, so its listeners do not
		// run.
		if (!NetUtils.isConnected(getActivity())) {
			MyToast.showText(getActivity(), "网络出现异常，请检查网络设置");
		} else {
			RequestManager.addRequest(request, this);
		}
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					Log.e("MyNetError", error.getMessage() + "");
				} catch (Exception e) {
					return;
				} finally {
					// Shown in finally, so the toast appears even if logging throws.
					MyToast.showText(getActivity(), "网络存在异常，请检查网络状况");
				}
			}
		};
	}
}
