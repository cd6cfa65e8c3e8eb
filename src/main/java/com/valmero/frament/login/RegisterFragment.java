/*
 * Drives the sign-up screen: the user picks a school, requests an SMS code for a phone number,
 * sets a password and submits the form. getIdentify() starts a 60-second resend timer and sends
 * the phone number; the reply stores the returned code in getphoneconfig. register() then checks
 * the school, the password length and the phone number against fields set earlier, compares the
 * typed code with getphoneconfig, and only then posts the form. The school can come from saved
 * preferences or from setSchool(), and a success reply clears the inputs and leaves the screen.
 */
package com.valmero.frament.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valmero.activity.R;
import com.valmero.volley.MyJsonObjectRequest;
import com.valmero.activity.SelectSchoolAty;
import com.valmero.frament.BaseFragment;
import com.valmero.utils.KeyBoardUtils;
import com.valmero.utils.MyToast;
import com.valmero.utils.SPUtils;
import com.valmero.utils.ValidUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * School id sent with the registration; starts from saved preferences (empty if none) and is
	 * replaced by setSchool().
	 */
	private String mSchoolId;
	/**
	 * Code returned by the code request; register() compares the typed code with it, and it is
	 * reset to "" on back and after a successful registration.
	 */
	private String getphoneconfig;
	/**
	 * Phone number captured when the code was requested; register() requires it to still equal the
	 * field's text.
	 */
	private String mobileNumber;
	private String phoneconfig;
	private EditText phonenumberEt;
	private EditText passwdEt;
	private Button getIdentifyBut;
	private Button showPasswdBut;
	private TextView phonenumberErrTv;
	private Button registerBut;
	private View chooseSchoolView;
	private TextView registerErrorTv;
	private TextView mySchoolTv;
	private EditText identyfyEt;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, container,
				false);
		// If no school was saved this is "", and register() will refuse to submit until one is
		// chosen.
		mSchoolId = (String) SPUtils.get(getActivity(), "schoolId", "");
		View titleView = view.findViewById(R.id.titleInRegister);
		ImageButton backBut = (ImageButton) titleView
				.findViewById(R.id.iBtnBackInTitle);
		backBut.setOnClickListener(this);
		TextView title = (TextView) titleView.findViewById(R.id.tvTitleInTitle);
		title.setText("注册");
		phonenumberEt = (EditText) view.findViewById(R.id.phonenumberEt_reg);
		// 监听手机号码输入框改变
		phonenumberEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phonenumberErrTv.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		identyfyEt = (EditText) view.findViewById(R.id.identyfingEt_reg);

		passwdEt = (EditText) view.findViewById(R.id.passwdTv_reg);
		getIdentifyBut = (Button) view.findViewById(R.id.getIdentifingBut_reg);
		getIdentifyBut.setOnClickListener(this);

		showPasswdBut = (Button) view.findViewById(R.id.showPswBtu_reg);
		showPasswdBut.setOnClickListener(this);
		phonenumberErrTv = (TextView) view
				.findViewById(R.id.phonenumberErrTv_reg);
		registerBut = (Button) view.findViewById(R.id.registerBut_reg);
		registerBut.setOnClickListener(this);
		chooseSchoolView = view.findViewById(R.id.chooseschoolView_register);
		chooseSchoolView.setOnClickListener(this);
		registerErrorTv = (TextView) view
				.findViewById(R.id.registerErrorTv_register);
		mySchoolTv = (TextView) view.findViewById(R.id.mySchoolTv_register);
		mySchoolTv.setText(SPUtils.get(getActivity(), "schoolName", "")
				.toString());
		phonenumberEt.requestFocus();
		KeyBoardUtils.openKeybord(phonenumberEt, getActivity());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtnBackInTitle:
			// Clearing the stored code and the fields means a code fetched earlier cannot be
			// reused on a later visit.
			getphoneconfig = "";
			phonenumberEt.setText("");
			identyfyEt.setText("");
			passwdEt.setText("");
			KeyBoardUtils.closeKeybord(phonenumberEt, getActivity());
			getFragmentManager().popBackStackImmediate();
			break;

		case R.id.getIdentifingBut_reg:
			getIdentify();
			break;

		case R.id.showPswBtu_reg:
			// Compares against the exact visible-password type set below, so each press toggles
			// between the visible type and the masked TYPE_CLASS_TEXT |
			// TYPE_TEXT_VARIATION_PASSWORD type.
			if (passwdEt.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
				showPasswdBut.setText("隐藏密码");
				passwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				showPasswdBut.setText("显示密码");
				passwdEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.registerBut_reg:
			register();
			break;
		case R.id.chooseschoolView_register:
			Intent i = new Intent(getActivity(), SelectSchoolAty.class);
			// Started on the host activity with request code 101, so the chosen school has to come
			// back through that activity.
			getActivity().startActivityForResult(i, 101);
			break;

		default:
			break;
		}

	}

	public void getIdentify() {
		if (!ValidUtils.isMobileNumberValid(phonenumberEt.getText().toString())) {
			phonenumberErrTv.setVisibility(View.VISIBLE);
			phonenumberErrTv.setText("请填写正确手机号码");
		} else {
			phonenumberErrTv.setText("");
			// Counts down 60 s in 1 s ticks, keeping the button disabled until onFinish re-enables
			// it.
			new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division gives whole seconds, e.g. 59 400 ms left shows 59.
					getIdentifyBut.setText(millisUntilFinished / 1000 + "秒后重发");
					getIdentifyBut.setClickable(false);
				}

				@Override
				public void onFinish() {
					getIdentifyBut.setClickable(true);
					getIdentifyBut.setText("获取验证码");
				}
			}.start();

			// 发送手机号码接口
			mobileNumber = phonenumberEt.getText().toString();
			// The number goes in the query string of a GET request, since the body argument is
			// null.
			String urlphone = "?mobileNumber=" + mobileNumber;

			JsonObjectRequest phoneRequest = new JsonObjectRequest("http://www.market.example/common/sms/SendVerifyCode"+urlphone, null, phoneListener(), errorListener());
			executeRequest(phoneRequest);
		}

	}

	private Response.Listener<JSONObject> phoneListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.d("MyNetResult", "Register:getCode received");
					JSONObject js = response.getJSONObject("data");
					// A reply without data.verifyCode throws JSONException, which is only logged,
					// so getphoneconfig keeps its old value.
					getphoneconfig = js.getString("verifyCode");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	public void register() {

		// Hides the error left by an earlier attempt; each failing branch below shows it again
		// with its own message.
		registerErrorTv.setVisibility(View.GONE);

		// Both the id and the shown school name must be non-empty.
		if (TextUtils.isEmpty(mSchoolId)
				|| TextUtils.isEmpty(mySchoolTv.getText().toString())) {
			registerErrorTv.setVisibility(View.VISIBLE);
			registerErrorTv.setText("请选择您的学校");
		} else if (passwdEt.length() < 6) {
			registerErrorTv.setVisibility(View.VISIBLE);
			registerErrorTv.setText("请设置六位以上的密码");
		} else if (!ValidUtils.isMobileNumberValid(mobileNumber)
				|| !mobileNumber.equals(phonenumberEt.getText().toString())) {

			registerErrorTv.setVisibility(View.VISIBLE);
			registerErrorTv.setText("手机号码填写不正确");
		} else {
			phoneconfig = identyfyEt.getText().toString();
			// The typed code must equal the one stored from the code reply; a mismatch shows a
			// dialog and sends nothing.
			if (!phoneconfig.equals(getphoneconfig)) {
				new AlertDialog.Builder(getActivity()).setTitle("错误")
						.setMessage("验证码错误").setPositiveButton("确定", null)
						.show();
			} else {
				// 注册接口
				// the password travels in the form body, not in the address
				Map<String, String> map = new HashMap<String, String>();
				map.put("schoolId", mSchoolId);
				// memberType is fixed at "0", and the same password fills both passwd and
				// passwdConfirm.
				map.put("memberType", "0");
				map.put("mobileNumber", mobileNumber);
				map.put("passwd", passwdEt.getText().toString());
				map.put("passwdConfirm", passwdEt.getText().toString());
				MyJsonObjectRequest registerRequest = new MyJsonObjectRequest(
						"http://www.market.example/mapi/member/register", map,
						registerListener(), errorListener());
				executeRequest(registerRequest);
			}
		}

	}

	private Response.Listener<JSONObject> registerListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.i("MyNetResult:Register:", response.toString(2));
					// errno 1004 shows the server's error text; errno 0 counts as success; any
					// other value changes nothing on screen.
					if (response.getInt("errno") == 1004) {
						registerErrorTv.setVisibility(View.VISIBLE);
						registerErrorTv.setText(response.getString("error"));
					}
					if (response.getInt("errno") == 0) {
						MyToast.showText(getActivity(), "注册成功");
						phonenumberEt.setText("");
						identyfyEt.setText("");
						passwdEt.setText("");
						getphoneconfig = "";
						getActivity().getSupportFragmentManager()
								.popBackStackImmediate();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * Expects a bundle with schoolId and schoolName; both overwrite what register() checks.
	 */
	public void setSchool(Bundle bundle) {
		mSchoolId = bundle.getString("schoolId");
		mySchoolTv.setText(bundle.getString("schoolName"));
	}

}
