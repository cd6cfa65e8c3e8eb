/*
 * Signs a member in with an account and password or through WeChat authorization, then loads the
 * member's profile into shared preferences. Both paths post a form through executeRequest and pass
 * the JSON reply to saveUserInfo. On errno 0 that method stores memberId and chains into
 * saveLocalData, a second request that copies profile fields into SPUtils. Every failure point,
 * and the final success, sends a message to mLoginHandler, which dismisses the shared LoadDialog
 * and shows a toast; on success it also asks about notifications. The WeChat path resumes in
 * onResume once WXEntryUtils reports a WeChat login, and onWechatLoginSuccess and
 * onWechatLoginFail are public entry points into the same request and failure handling.
 */
package com.valmero.frament.login;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valmero.activity.R;
import com.valmero.activity.wxapi.WXEntryUtils;
import com.valmero.frament.BaseFragment;
import com.valmero.frament.dialog.LoadDialog;
import com.valmero.frament.dialog.SureDialogFragment;
import com.valmero.service.NotifyService;
import com.valmero.utils.MyToast;
import com.valmero.utils.SPUtils;
import com.valmero.volley.MyJsonObjectRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement Log2ToForgot, because the forgot-password click casts to it
 * without a check; Log2ToRegister is optional, since its cast is guarded by instanceof.
 */
public class Login2Fragment extends BaseFragment implements View.OnClickListener{
    private EditText userEt;
    private EditText passwdEt;
	private TextView errorTv;
	private Button loginBut;
	private Button registerBut;
	private TextView mForgetTv;
	private ImageView mWechatLoginImageView;
	private IWXAPI mWxApi;
	private LoadDialog mLoadDialog;
	/**
	 * Static, so it is shared by every instance of this class; it marks that the WeChat click
	 * showed the load dialog, so onResume can dismiss that dialog before showing it again.
	 */
	private static boolean mIsLoadDialogShow = false;

	/**
	 * Values for msg.what that mLoginHandler switches on; the network callbacks never touch the UI
	 * directly.
	 */
	private final int FAIL_TO_LOGIN = 0;
	private final int SUCCEED_TO_LOGIN = 1;

	/**
	 * Request code handed to SureDialogFragment when it asks whether new messages should raise a
	 * notification.
	 */
	public static int CODE_IS_NOTIFY = 21;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login2, container, false);
		View titleLogin = view.findViewById(R.id.titleLogin);
		((ImageButton) titleLogin.findViewById(R.id.iBtnBackInTitle)).setOnClickListener(this);
		((TextView) titleLogin.findViewById(R.id.tvTitleInTitle)).setText("登录");
		userEt = (EditText) view.findViewById(R.id.usernameEt_log2);
		errorTv = (TextView) view.findViewById(R.id.loginErrTv_log2);
		passwdEt = (EditText) view.findViewById(R.id.passwordEt_log2);
		// Any edit to the password or the account hides the last validation or server error, so a
		// stale message never sits next to changed input.
		passwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				errorTv.setVisibility(View.INVISIBLE);  //设置不可见
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		userEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				errorTv.setVisibility(View.INVISIBLE);  //设置不可见
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mForgetTv = (TextView) view.findViewById(R.id.fogotPsw_log2);
		mForgetTv.setClickable(true);
		mForgetTv.setOnClickListener(this);       //注册点击forgetTV后实现的接口方法
		registerBut = (Button) view.findViewById(R.id.registerbut_log2);
		registerBut.setOnClickListener(this);
		loginBut = (Button) view.findViewById(R.id.loginBut_log2);
		loginBut.setOnClickListener(this);
		mWechatLoginImageView = (ImageView) view.findViewById(R.id.wechatImag_log2);
		mWechatLoginImageView.setOnClickListener(this);
		// Created once per view and reused by onResume, login, the WeChat click and the handler,
		// which all show or dismiss this same instance.
		mLoadDialog = new LoadDialog();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Login2Fragment", "------>onResumed");
		// The dialog shown before leaving for the WeChat app is dismissed first, so the show call
		// below does not stack a second one.
		if (mIsLoadDialogShow) {
			mLoadDialog.dismiss();
			mIsLoadDialogShow = false;
		}

		// The dialog is shown on every resume and dismissed at once unless a WeChat login is
		// pending, in which case it stays up while the token exchange runs.
		mLoadDialog.show(getFragmentManager(), null);
		if (WXEntryUtils.isLoginByWechat()) {
			WXEntryUtils wxEntryUtils = new WXEntryUtils(getActivity());
			// Exchanges the authorization code that WeChat handed back for a token.
			wxEntryUtils.getToken(WXEntryUtils.mWxLoginCode);
		} else
			mLoadDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.iBtnBackInTitle:
                getActivity().finish();
                break;
			case R.id.fogotPsw_log2:
				// This cast fails at runtime if the activity does not implement Log2ToForgot.
				Log2ToForgot log2ToForgot = (Log2ToForgot) getActivity();
				log2ToForgot.onClickLog2ToForgot();
				break;
			case R.id.registerbut_log2:
				if (getActivity() instanceof Log2ToRegister) {
					Log2ToRegister log2ToRegister = (Log2ToRegister) getActivity();   //接口
					log2ToRegister.onClickLog2ToRegister();                                //接口的方法调用
				}
				break;
			case R.id.loginBut_log2:
				login();
				break;
			case R.id.wechatImag_log2:
				if (mWxApi == null) {
					// The WeChat client is created lazily on the first tap and registered with the
					// app id before any request is sent.
					mWxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
					mWxApi.registerApp("YOUR_WECHAT_APP_ID");
				}
				// Without an installed WeChat client the break leaves before any dialog or
				// request, so the flag stays false.
				if (!mWxApi.isWXAppInstalled()) {
					Toast.makeText(getActivity(), "您需要安装微信客户端才能使用微信登录", Toast.LENGTH_SHORT).show();
					break;
				}

				SendAuth.Req req = new SendAuth.Req();
				// This scope asks WeChat for the user's profile, which onWechatLoginSuccess later
				// receives as openId, nickname, sex and avatar URL.
				req.scope = "snsapi_userinfo";
				mWxApi.sendReq(req);
				// The dialog stays visible while the user is in the WeChat app and is dismissed
				// when this fragment resumes.
				mLoadDialog.show(getFragmentManager(), null);
				mIsLoadDialogShow = true;
				break;
		}
	}

	//判断账号和密码
	public int getLoginInfo() {
		// Returns 0 when the account is empty, 1 when only the password is empty, and 2 when both
		// are filled. The account is checked first, so two empty fields give 0.
		if(TextUtils.isEmpty(userEt.getText().toString())){
			return 0;
		}else if(TextUtils.isEmpty(passwdEt.getText().toString())){
			return 1;
		}else{
			return 2;
		}
	}
	/**
	 * The mark codes match getLoginInfo; any other value, such as 2, leaves errorTv visible but
	 * empty.
	 */
	public void setErrorInfomation(int mark){
		errorTv.setVisibility(View.VISIBLE); //可见
		switch(mark){
			case 0:errorTv.setText("请输入正确帐号");break;
			case 1:errorTv.setText("未输入密码");break;
			default:errorTv.setText("");break;
		}
	}
	public void login(){
		// getLoginInfo is called twice, but the fields do not change in between, so both calls
		// return the same code.
		if(getLoginInfo() != 2){     //设置错误信息
			setErrorInfomation(getLoginInfo());
		}else{
			mLoadDialog.show(getFragmentManager(), null);
			// the password travels in the form body, not in the address
			Map<String, String> map = new HashMap<>();
			map.put("account", userEt.getText().toString());
			// Both login paths send the fixed iosToken value "-1".
			map.put("iosToken", "-1");
			map.put("passwd", passwdEt.getText().toString());
           executeRequest(new MyJsonObjectRequest("http://www.market.example/mapi/member/login", map,
                   responseListener(), new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError volleyError) {
                   // A transport failure takes the same path as a rejected login: the dialog
                   // closes, memberId is cleared and a failure toast appears.
                   mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
               }
           }));
		}
	}
	private Response.Listener<JSONObject> responseListener(){
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// Only the reply is logged here; saveUserInfo decides between success and failure
				// from its errno.
				Log.i("MyNetResult：Login", jsonObject.toString());
				saveUserInfo(jsonObject);
			}
		};
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onWechatLoginSuccess(String openId, String nickName, String sex, String headimgurl) {
		Map<String, String> map = new HashMap<>();
		map.put("unionid", openId);
		map.put("nickname", nickName);
		map.put("sex", sex);
		// Sends the stored schoolId, or "1" when none is stored yet; saveLocalData may later
		// replace it with the server's value.
		map.put("schoolId", SPUtils.get(getActivity(), "schoolId", "1").toString());
		map.put("iosToken", "-1");
		map.put("headimgurl", headimgurl);
        executeRequest(new MyJsonObjectRequest("http://www.market.example/mapi/member/WxLogin", map, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					try {
						// toString(2) can throw JSONException, which is why this call sits inside
						// the try and a failure is reported.
						Log.d("MyNetResult", "WxLogin" + jsonObject.toString(2));
						saveUserInfo(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
						mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
				}
			}));
	}

	/**
	 * A WeChat error joins the common failure path, so the dialog is dismissed and the stored
	 * memberId is cleared.
	 */
	public void onWechatLoginFail(String errorMessage) {
		mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
	}

	private void saveUserInfo(JSONObject jsonObject) {
		try {
			// errno 1004 shows the server's error text in errorTv and fails; 0 continues the
			// login; any other code fails without a message. A reply with no errno throws and also
			// fails.
			if ((Integer) (jsonObject.getInt("errno")) == 1004) {
				errorTv.setVisibility(View.VISIBLE);  //可见
				errorTv.setText(jsonObject.getString("error"));
				mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
			} else if ((Integer) (jsonObject.getInt("errno")) == 0) {
				JSONObject jsonObject0 = jsonObject.getJSONObject("data");
				// memberId must be written before saveLocalData runs, because that method reads it
				// back from preferences to build its request.
				SPUtils.put(getActivity(), "memberId", jsonObject0.getString("memberId"));
				NotifyService.mIsUpdate = true;
				saveLocalData();
			} else {
				mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
		}
	}

	/**
	 * 保存登录时得到的用户数据
	 */
	public void saveLocalData() {
		Map<String, String> map = new HashMap<String, String>();
		// Falls back to an empty memberId if none is stored.
		map.put("memberId", SPUtils.get(getActivity(), "memberId", "").toString());
        executeRequest(new MyJsonObjectRequest("http://www.market.example/mapi/MemberCenter/LoadBaseData", map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// Any nonzero errno fails the login, and the handler clears the memberId saved
					// a moment earlier.
					if (jsonObject.getInt("errno") != 0)  //获取不到就清空数据
						mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
					else {
						JSONObject myInfor = jsonObject.getJSONObject("data");
						// certInfo and completion are required; if either is missing the exception
						// fails the login, but keys already written above it stay in preferences.
						JSONObject certInfo = myInfor.getJSONObject("certInfo");

						//account(用户名)
						SPUtils.put(getActivity(), "account", certInfo.getString("account"));
						//用户头像
						if (certInfo.isNull("avatar"))
							SPUtils.put(getActivity(), "avatar", "");
						else
							SPUtils.put(getActivity(), "avatar", certInfo.getString("avatar"));
						//level(管理级别)
						SPUtils.put(getActivity(), "level", certInfo.getString("level"));

						//certStatus(用户审核状态)
						SPUtils.put(getActivity(), "certStatus", certInfo.getString("certStatus"));
						//schoolId(学校ID)
						if (!certInfo.isNull("schoolId") && !TextUtils.isEmpty(certInfo.getString("schoolId")) && 0 != certInfo.getInt("schoolId")) {
							SPUtils.put(getActivity(), "schoolId", certInfo.getString("schoolId"));
							//schoolName（学校名称）
							SPUtils.put(getActivity(), "schoolName", certInfo.getString("schoolName"));
						}

						//nickName(昵称)
						if (certInfo.isNull("nickName")) {
							SPUtils.put(getActivity(), "nickName", "");   //存入为空
							Log.d("MineFragment", "nickName为空");
						} else {
							SPUtils.put(getActivity(), "nickName", certInfo.getString("nickName"));
						}
						//preferences(偏好)
						Log.d("MineFragment", "准备获取preferences");
						if (certInfo.isNull("preferences")) {
							SPUtils.put(getActivity(), "preferences", "");
							Log.d("MineFragment", "preferences为空");
						} else {
							SPUtils.put(getActivity(), "preferences", certInfo.getString("preferences"));
						}
						//alipay(支付宝帐号)
						if (certInfo.isNull("alipay")) {
							SPUtils.put(getActivity(), "alipay", "");
							Log.d("MineFragment", "alipay为空");
						} else {
							SPUtils.put(getActivity(), "alipay", certInfo.getString("alipay"));
						}
						//completion(用户完成度)
						JSONObject completionJsonObject = certInfo.getJSONObject("completion");
						SPUtils.put(getActivity(), "completion", completionJsonObject.getString("integrity"));
						//score（积分）
						SPUtils.put(getActivity(), "score", certInfo.getString("score"));
						//qq(QQ号)
						if (myInfor.isNull("qq"))
							SPUtils.put(getActivity(), "qq", "");
						else if (TextUtils.isEmpty(myInfor.getString("qq")))
							SPUtils.put(getActivity(), "qq", "");
						else
							SPUtils.put(getActivity(), "qq", myInfor.getString("qq"));
						//mobileNumber(手机号)
						if (myInfor.isNull("mobileNumber"))
							SPUtils.put(getActivity(), "mobileNumber", "");
						else if (TextUtils.isEmpty(myInfor.getString("mobileNumber")))
							SPUtils.put(getActivity(), "mobileNumber", "");
						else
							SPUtils.put(getActivity(), "mobileNumber", myInfor.getString("mobileNumber"));

						// Reached only after every field above parsed; this is the only place that
						// reports success.
						mLoginHandler.sendEmptyMessage(SUCCEED_TO_LOGIN);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mLoginHandler.sendEmptyMessage(FAIL_TO_LOGIN);
			}
		}));
	}

	/**
	 * Volley callbacks and direct calls all route their outcome here, so dismissing the dialog and
	 * showing toasts happens in one place.
	 */
	private Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SureDialogFragment dialogFragment;
			switch (msg.what) {
				case FAIL_TO_LOGIN:
					if (mLoadDialog != null)
						mLoadDialog.dismiss();
					// Clearing memberId on every failure means a failed profile load does not
					// leave the member half logged in.
					SPUtils.put(getActivity(), "memberId", "");      //清空本地的memberId
					MyToast.showText(getActivity(), "登录失败");
					break;
				case SUCCEED_TO_LOGIN:
					if (mLoadDialog != null)
						mLoadDialog.dismiss();
					MyToast.showText(getActivity(), "登录成功");
					dialogFragment = new SureDialogFragment();
					// The dialog carries CODE_IS_NOTIFY so the member's answer can be told apart
					// from other uses of SureDialogFragment.
					dialogFragment.setMessage("消息", "接收到新消息时是否通过通知栏提醒？", "否", "是", 0, CODE_IS_NOTIFY);
					dialogFragment.show(getFragmentManager(), null);
					break;
			}
		}
	};

	/**
	 * Implemented by the host activity to switch to the registration screen when the register
	 * button is tapped.
	 */
	public interface Log2ToRegister{  //定义接口
		void onClickLog2ToRegister(); //接口的方法
	}
	/**
	 * Implemented by the host activity to open the forgot-password screen.
	 */
	public interface Log2ToForgot{
		void onClickLog2ToForgot();
	}
}
