/*
 * Collects a school, member type, mobile number and a password typed twice, checks them locally
 * and posts them to a registration endpoint. The school comes back from SelectSchoolActivity
 * through onActivityResult. Member types are fetched from the server and offered in a
 * OneListDialog whose callback stores the chosen id. AsyncRunner callbacks do not update views
 * themselves: they fill the shared fields memberList and errmsg and post a numbered message to
 * handler, which dismisses the loading dialog and shows the outcome. Message 3 closes the screen
 * after a successful registration.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valmero.bean.PopOneList;
import com.valmero.dialog.LoadingDialog;
import com.valmero.dialog.OneListDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	
	private ImageView getcodeView;
	private Button registerView;
	private ImageView backBtn;
	private EditText schoolIdView;
	private EditText mobileView, authcodeView, pwdView, cfgpwdView, memberTypeView;
	private Intent intent;
	private OneListDialog memberTypeDialog;
	private LoadingDialog loading;
	/**
	 * Set only once a non-empty type list has arrived; until then each tap on the member type
	 * field fetches the list again.
	 */
	private boolean isMemberLoaded = false;
	/**
	 * Filled by loadMemberType's callback and read by handler case 1; it is never cleared, so each
	 * fetch appends to any entries already there.
	 */
	private ArrayList<PopOneList> memberList;
	
	/**
	 * schoolId and memberType hold server ids, not the names shown; an empty value means nothing
	 * was chosen, and the register check rejects it.
	 */
	private String schoolId = "";
	private String memberType = "";
	private String mobile = "";
	private String pwd = "";
	private String cfgpwd = "";
	/**
	 * Written by a callback just before it sends message 2, then shown by handler.
	 */
	private String errmsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		backBtn = (ImageView) findViewById(R.id.back);
		schoolIdView = (EditText) findViewById(R.id.schoolId);
		memberTypeView = (EditText) findViewById(R.id.memberType);
		mobileView = (EditText) findViewById(R.id.mobile);
		authcodeView = (EditText) findViewById(R.id.authcode);
		pwdView = (EditText) findViewById(R.id.pwd);
		cfgpwdView = (EditText) findViewById(R.id.cfg_pwd);
		getcodeView = (ImageView) findViewById(R.id.getcode);
		registerView = (Button) findViewById(R.id.register);
		backBtn.setOnClickListener(this);
		schoolIdView.setOnClickListener(this);
		memberTypeView.setOnClickListener(this);
		getcodeView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		memberList = new ArrayList<PopOneList>();
		memberTypeDialog = new OneListDialog(this);
		memberTypeDialog.setCallBack(new OneListDialog.DialogCallback() {
			
			@Override
			public void dialog_Select(PopOneList list) {
				// The dialog shows the name, but only the id is kept for the request.
				memberTypeView.setText(list.getName());
				memberType = list.getId();
			}
		});
		loading = new LoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.register:
			
			// Values are read at click time so doRegister sends exactly what is on screen.
			mobile = mobileView.getText().toString();
			pwd = pwdView.getText().toString();
			cfgpwd = cfgpwdView.getText().toString();
			if(!isMobileNO(mobile)){
				showText("请输入正确手机号");
				return;
			} else {
				// Checks run in this order and stop at the first failure, which shows a toast.
				// trim makes whitespace-only input count as empty, but the password comparison
				// below uses the untrimmed text, so "abc " and "abc" differ.
				if("".equals(schoolId.trim())){
					showText("请选择您的学校");
					return;
				} else if("".equals(memberType.trim())){
					showText("请选择您的身份");
					return;
				} else if("".equals(mobile.trim())){
					showText("请输入手机号");
					return;
				} else if("".equals(pwd.trim())){
					showText("请输入密码");
					return;
				} else if("".equals(cfgpwd.trim())){
					showText("请再次输入密码");
					return;
				} else {
					if(!pwd.equals(cfgpwd)){
						showText("两次输入密码不一致");
						return;
					} else {
						doRegister();
					}
				}
			}
			break;
		case R.id.schoolId:
			intent = new Intent(this, SelectSchoolActivity.class);
			// Request code 1 is the one onActivityResult matches.
			intent.putExtra("from", "regist");
			startActivityForResult(intent, 1);
			break;
		case R.id.memberType:
			// The first tap only starts the fetch; handler opens the dialog once the list arrives.
			if(isMemberLoaded){
				memberTypeDialog.show();
			} else {
				loadMemberType();
			}
			break;
		}
	}
	
	// 弹出Toast消息
	private void showText(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SelectSchoolActivity sets result code 1 with both extras. Any other code, such as a
		// cancelled pick, keeps the previous choice.
		if(requestCode == 1 && resultCode == 1){
			schoolId = data.getStringExtra("schoolId");
			schoolIdView.setText(data.getStringExtra("schoolName"));
		}
	}
	
	/**
	 * Message codes are 0 type fetch failed, 1 types loaded, 2 server error text in errmsg, 3
	 * registered, 4 registration failed. The handler is created during construction on the main
	 * thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(loading.isShowing()) loading.dismiss();
			switch(msg.what){
			case 0:
				Toast.makeText(RegisterActivity.this, "获取类别失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// An empty list leaves isMemberLoaded false, so the next tap retries the fetch.
				if(memberList.size() == 0)
					Toast.makeText(RegisterActivity.this, "暂无类别", Toast.LENGTH_LONG).show();
				else {
					memberTypeDialog.setData(memberList);
					memberTypeDialog.show();
					isMemberLoaded = true;
				}
				break;
			case 2:
				Toast.makeText(RegisterActivity.this, errmsg, Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(RegisterActivity.this, "注册成功！请登录", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 4:
				Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	private void loadMemberType(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Sends no parameters and expects {"errno":"0","data":[{"id":…,"name":…},…]}.
		AsyncRunner.getInstance().request("http://203.0.113.1:8001/mapi/MemberType/ListAll", "POST",
				map.entrySet(), new AsyncListener() {
					
					@Override
					public void onException(Object exceptionInfo) {
						handler.sendEmptyMessage(0);
					}
					
					@Override
					public void onComplete(String values) {
						try {
							JSONObject jsonObject = new JSONObject(values);
							// errno is compared as text, and only "0" counts as success.
							if (jsonObject.getString("errno").equals("0")) {
								// data is read as text and then parsed again as an array.
								JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
								for (int i = 0; i < jsonArray.length(); i++) {
									PopOneList type = new PopOneList();
									type.setId(jsonArray.getJSONObject(i).getString("id"));
									type.setName(jsonArray.getJSONObject(i).getString("name"));
									memberList.add(type);
								}
								handler.sendEmptyMessage(1);
							} else {
								// A non-zero errno carries the server's own message in "error".
								errmsg = jsonObject.getString("error");
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}
				});
	}
	
	private void doRegister(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Form field names are the ones the server reads; passwdConfirm is sent even though
		// equality was already checked.
		map.put("schoolId", schoolId);
		map.put("memberType", memberType);
		map.put("mobileNumber", mobile);
		map.put("passwd", pwd);
		map.put("passwdConfirm", cfgpwd);
		AsyncRunner.getInstance().request("http://203.0.113.1:8001/mapi/member/register", "POST",
				map.entrySet(), new AsyncListener() {
					
					@Override
					public void onException(Object exceptionInfo) {
						// Transport failures and unparsable replies both end in message 4.
						handler.sendEmptyMessage(4);
					}
					
					@Override
					public void onComplete(String values) {
						System.out.println(values);
						try {
							JSONObject jsonObject = new JSONObject(values);
							if (jsonObject.getString("errno").equals("0")) {
								// Message 3 shows a toast and finishes the activity.
								handler.sendEmptyMessage(3);
							} else {
								errmsg = jsonObject.getString("error");
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(4);
						}
					}
				});
	}
	
	
	public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // Null or empty input returns false before matches is called.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            // matches needs the whole string to fit, so exactly 11 digits: "13812345678" passes,
            // "14712345678" fails on the second digit, and "1381234567" fails at 10 digits.
            return mobiles.matches(telRegex);
        }
    }
}
