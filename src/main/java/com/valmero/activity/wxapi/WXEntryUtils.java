/*
 * Exchanges a WeChat authorization code for an access token and open id through a Volley request,
 * then fetches the user's profile with a form POST on a background AsyncTask. The result goes to a
 * WechatLoginCallBackInterface, which the constructor takes from the Context only when the Context
 * implements it. Control runs in a fixed order: getToken, its response listener, getUserInfo, then
 * the task's doInBackground and onPostExecute, which ends in exactly one success or failure
 * callback. The static mWxLoginCode is shared by all instances; getToken empties it and
 * isLoginByWechat reads it.
 */
package com.valmero.activity.wxapi;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valmero.volley.MyJsonObjectRequest;
import com.valmero.volley.RequestManager;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryUtils {

	/**
	 * Static, so one value is shared by every instance; getToken resets it to "".
	 */
	public static String mWxLoginCode;

	/**
	 * True only for a non-empty value that is not the literal text "null": "" gives false, "null"
	 * gives false, "abc" gives true.
	 */
	public static boolean isLoginByWechat() {
		if (!TextUtils.isEmpty(mWxLoginCode) && !mWxLoginCode.equals("null")) {
			return true;
		}
		return false;
	}

	private Context mContext;

	public interface WechatLoginCallBackInterface {

		public void onWechatLoginSuccessed(String unionId, String nickName,
				String sex, String headImageUrl);

		public void onWechatLoginFailed(String error);

	}

	/**
	 * The callback is assigned only here, and only when the context implements the interface;
	 * otherwise it stays null.
	 */
	public WXEntryUtils(Context context) {
		mContext = context;
		if (mContext instanceof WechatLoginCallBackInterface) {
			mWechatLoginCallBackInterface = (WechatLoginCallBackInterface) mContext;
		}
	}

	private WechatLoginCallBackInterface mWechatLoginCallBackInterface;

	// 根据code获取accessToken，openId
	public void getToken(String code) {
		// Sent to the token endpoint through MyJsonObjectRequest; the code is the one-time value
		// from the WeChat authorization step.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", "YOUR_WECHAT_APP_ID");
		params.put("secret", "YOUR_WECHAT_APP_SECRET");
		params.put("code", code);
		params.put("grant_type", "authorization_code");

		// Emptied before the request, so isLoginByWechat returns false from this point on.
		mWxLoginCode = "";

		MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest(
				"https://api.weixin.qq.com/sns/oauth2/access_token", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.d("MyNetResult", "-->WeixinLogin:getToken");
							// getString throws JSONException when a key is absent, so a reply
							// without access_token or openid goes to the catch and reports
							// failure.
							String access_token = response
									.getString("access_token");
							String openid = response.getString("openid");

							// The profile fetch starts only after both values were read.
							getUserInfo(access_token, openid);

						} catch (JSONException e) {
							e.printStackTrace();
							mWechatLoginCallBackInterface
									.onWechatLoginFailed("异常抛出getToken:JsonException");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Covers network and HTTP errors from Volley; the profile fetch never runs
						// on this path.
						mWechatLoginCallBackInterface
								.onWechatLoginFailed("异常抛出getToken:Error");
					}
				});

		RequestManager.addRequest(myJsonObjectRequest, this);
	}

	// 获取用户信息
	private void getUserInfo(String access_token, String openid) {
		// A new task is made on each call because an AsyncTask instance can be executed only once;
		// both setters must run before execute, since doInBackground reads those fields.
		GetUserInfoTask getUserInfo = new GetUserInfoTask();
		getUserInfo.setAccessToken(access_token);
		getUserInfo.setOpenId(openid);
		getUserInfo.execute();
	}

	/*
	 * 2个参数，分别是accessToken和open_id
	 */
	private class GetUserInfoTask extends AsyncTask<Void, Void, String> {

		/**
		 * Set by the setters on the main thread before execute and read on the background thread.
		 */
		private String openId;
		private String access_token;

		@Override
		protected String doInBackground(Void... arg) {

			String URLs = "https://api.weixin.qq.com/sns/userinfo";
			// Stays empty when the status is not 200, and new JSONObject("") then throws in
			// onPostExecute, which reports failure.
			String jsonData = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair nameValuePair1 = new BasicNameValuePair(
					"access_token", access_token);
			NameValuePair nameValuePair2 = new BasicNameValuePair("openid",
					openId);
			params.add(nameValuePair1);
			params.add(nameValuePair2);
			HttpEntity requestHttpEntity;

			try {
				requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
				URL url = new URL(URLs);
				// Rebuilds the URI from the URL's parts, with no fragment, before building the
				// POST.
				URI uri = new URI(url.getProtocol(), url.getHost(),
						url.getPath(), url.getQuery(), null);
				HttpPost httpPost = new HttpPost(uri);
				httpPost.setEntity(requestHttpEntity);

				HttpClient httpClient = new DefaultHttpClient();

				HttpResponse response = httpClient.execute(httpPost);

				// Only a 200 reply has its body read, as UTF-8.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					jsonData = EntityUtils.toString(entity, "UTF-8");
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The exception message, not JSON, is passed on, so parsing in onPostExecute
				// usually fails and reports "JsonObjectException".
				jsonData = e.getMessage();
			}
			return jsonData;
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
			JSONObject userInfoJSONObject;
			try {
				userInfoJSONObject = new JSONObject(data);
				// All four keys are required; if any one is missing, the whole login is reported
				// as failed.
				String unionId = userInfoJSONObject.getString("unionid");
				String nickName = userInfoJSONObject.getString("nickname");
				String sex = userInfoJSONObject.getString("sex");
				String headImageUrl = userInfoJSONObject
						.getString("headimgurl");

				mWechatLoginCallBackInterface.onWechatLoginSuccessed(unionId,
						nickName, sex, headImageUrl);

			} catch (JSONException e) {
				e.printStackTrace();
				mWechatLoginCallBackInterface.onWechatLoginFailed("JsonObjectException");
			}

		}

		private void setAccessToken(String access_token) {
			this.access_token = access_token;

		}

		private void setOpenId(String openId) {
			this.openId = openId;
		}

	}



}
