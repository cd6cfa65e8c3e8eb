/*
 * Signs a user in with an account and password: the pair is posted to the member login endpoint
 * through AsyncRunner, and the reply is turned into a message code that a Handler acts on.
 * onCreate wires the views and restores the remember-me state, plus the saved account and password
 * when that state was on. A successful reply fills the static Constants profile fields, mirrors
 * them into the CONFIG preferences, stores the remember choice, and finishes with result code 1.
 * The back button finishes with result code 8, so a caller can tell a cancel apart from a login.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	private Button loginBtn;
	private Button registerBtn;
	private EditText accountView;
	private EditText pwdView;
	private TextView forgetView;
	private CheckBox rememberView;
	/**
	 * Trimmed input captured when the login button is clicked; doLogin and its callback read these
	 * fields rather than the views.
	 */
	private String account = "";
	private String password = "";
	/**
	 * Set by the network callback just before LOGIN_INFO is posted, then read by the handler to
	 * show the server's own error text.
	 */
	private String errmsg = "";
	private ImageView backBtn;
	/**
	 * Holds the CONFIG preferences, which cache the profile returned by the last successful login.
	 */
	private SharedPreferences sp;
	/**
	 * Holds a separate preferences file that only keeps the remember-me flag, the last account
	 * and, when remembering, the password.
	 */
	private SharedPreferences sp2;
	private boolean isRemember = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sp = this.getSharedPreferences("CONFIG", MODE_PRIVATE);
		loginBtn = (Button) findViewById(R.id.login);
		registerBtn = (Button) findViewById(R.id.register);
		backBtn = (ImageView) findViewById(R.id.back);
		accountView = (EditText) findViewById(R.id.account);
		pwdView = (EditText) findViewById(R.id.password);
		forgetView = (TextView) findViewById(R.id.forget);
		rememberView = (CheckBox) findViewById(R.id.remember);
		
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		rememberView.setOnClickListener(this);
		// Keeps isRemember in step with the checkbox, so the value stored after a login is
		// whatever the box shows at that moment.
		rememberView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isRemember = isChecked;
			}
		});
		sp2 = this.getSharedPreferences("jmchn_com", MODE_PRIVATE);
		// The stored flag drives the checkbox; setChecked may fire the listener above, which
		// writes back the same value.
		isRemember = sp2.getBoolean("isRemember", false);
		rememberView.setChecked(isRemember);
		if (isRemember) {
			accountView.setText(sp2.getString("account", ""));
			pwdView.setText(sp2.getString("pwd", ""));
		}
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Result 8 tells the caller the user backed out without signing in.
		case R.id.back:
			this.setResult(8);
			this.finish();
			break;
		case R.id.login:
			// Input is trimmed first, so an account of "  " becomes "" and is rejected with a
			// toast before any request is made. Clicks on the forget link and the checkbox match
			// no case and do nothing here.
			account = accountView.getText().toString().trim();
			password = pwdView.getText().toString().trim();
			if ("".equals(account)) {
				Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
			} else if ("".equals(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				doLogin();
			}
			break;
		case R.id.register:
			Intent intent = new Intent(this, RegisterActivity.class);
			this.startActivity(intent);
			break;
		}
	}
	
	private void doLogin() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account",account);
		params.put("passwd", password);
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/mapi/member/login", "POST", params.entrySet(), new AsyncListener() {
			
			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(LOGIN_FAILED);
			}
			
			@Override
			public void onComplete(String values) {
				System.out.println(values);
				try {
					JSONObject jsonObject = new JSONObject(values);
					// Only errno "0" counts as success. Any other value shows the server's "error"
					// text. A missing key throws JSONException and is reported as a plain failure.
					if (jsonObject.getString("errno").equals("0")) {
						JSONObject json = jsonObject.getJSONObject("data");
						// If a later key is missing, the throw leaves the fields already assigned
						// updated but nothing written to preferences.
						Constants.memberId = json.getString("memberId");
						Constants.account = json.getString("account");
						Constants.schoolId = json.getString("schoolId");
						Constants.schoolName = json.getString("schoolName");
						Constants.memberType = json.getString("memberType");
						Constants.memberTypeName = json.getString("memberTypeName");
						Constants.realName = json.getString("realName");
						Constants.nickName = json.getString("nickName");
						// The reply key "avatar" is kept in Constants.avater and under the
						// preference key "avater".
						Constants.avater = json.getString("avatar");
						Constants.sex = json.getString("sex");
						Constants.mobileNumber = json.getString("mobileNumber");
						Constants.shortMobileNumber = json.getString("shortMobileNumber");
						Constants.qq = json.getString("qq");
						Constants.wechat = json.getString("wechat");
						Constants.email = json.getString("email");
						Constants.emailStatus = json.getString("emailStatus");
						Constants.certStatus = json.getString("certStatus");
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("memberId", Constants.memberId);
						editor.putString("account", Constants.account);
						editor.putString("schoolId", Constants.schoolId);
						editor.putString("schoolName", Constants.schoolName);
						editor.putString("memberType", Constants.memberType);
						editor.putString("memberTypeName", Constants.memberTypeName);
						editor.putString("realName", Constants.realName);
						editor.putString("nickName", Constants.nickName);
						editor.putString("avater", Constants.avater);
						editor.putString("sex", Constants.sex);
						editor.putString("mobileNumber", Constants.mobileNumber);
						editor.putString("shortMobileNumber", Constants.shortMobileNumber);
						editor.putString("qq", Constants.qq);
						editor.putString("wechat", Constants.wechat);
						editor.putString("email", Constants.email);
						editor.putString("emailStatus", Constants.emailStatus);
						editor.putString("certStatus", Constants.certStatus);
						// commit writes synchronously, so the profile is on disk before the
						// success message is posted.
						editor.commit();
						SharedPreferences.Editor editor2 = sp2.edit();
						editor2.putBoolean("isRemember", isRemember);
						editor2.putString("account", Constants.account);
						// The password is kept only when remember-me is on; otherwise an empty
						// string overwrites any earlier one, so the next start shows a blank
						// field.
						editor2.putString("pwd", isRemember ? password : "");
						editor2.commit();
						handler.sendEmptyMessage(LOGIN_SUCCESS);
					} else {
						errmsg = jsonObject.getString("error");
						handler.sendEmptyMessage(LOGIN_INFO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOGIN_FAILED);
				}
			}
		});
	}
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAILED = 0;
	private static final int LOGIN_INFO = 2;
	/**
	 * Built as a field, so it is bound to the thread that creates the activity. The network
	 * callbacks touch no views; they only post one of the three codes above.
	 */
	private Handler handler = new Handler() {
	     public void handleMessage(Message msg) {
	    	 switch (msg.what) {
	    	 case LOGIN_FAILED: 
	    		 Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
	    		 break;
	    	 case LOGIN_INFO:
	    		 Toast.makeText(LoginActivity.this, errmsg, Toast.LENGTH_LONG).show();
	    		 break;
			case LOGIN_SUCCESS:
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
				// Result 1 signals a completed login; callers react to it by refreshing their
				// member data.
				LoginActivity.this.setResult(1);
				LoginActivity.this.finish();
				break;
			}
	     }
    };
	
}
