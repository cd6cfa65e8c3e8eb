/*
 * A Volley POST that sends its params map form-encoded as the body and parses the answer into a
 * JSONObject for the listener.
 */
package com.valmero.volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 以表单 POST 发送参数，应答解析为 JSONObject
 */
public class MyJsonObjectRequest extends Request<JSONObject> {
	private final Map<String, String> mParams;
	private final Response.Listener<JSONObject> mListener;

	public MyJsonObjectRequest(String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mParams = params;
		mListener = listener;
		// 同一地址的表单请求参数各不相同，不能按地址缓存或合并
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the response Content-Type, and is UTF-8 when the header names
			// none.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// A bad charset and JSON that does not parse both become a ParseError, which Volley
			// hands to the error listener instead of calling deliverResponse.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this only after a successful parse.
		mListener.onResponse(response);
	}
}
