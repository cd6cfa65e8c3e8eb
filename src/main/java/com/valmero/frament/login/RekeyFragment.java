/*
 * Drives the password-reset screen: the user types a new password, which is posted together with
 * the memberId and pcode taken from the host activity's bundle. commits() checks the length before
 * building the form, and sureListener() reacts to a success reply by clearing the field and
 * telling the host through BackToLog2. The screen also has a show/hide password toggle and a back
 * button.
 */
package com.valmero.frament.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valmero.activity.MainLoginAty;
import com.valmero.activity.R;
import com.valmero.volley.MyJsonObjectRequest;
import com.valmero.frament.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RekeyFragment extends BaseFragment implements View.OnClickListener {
	Button showPswBut;
	EditText inputPswEt;
	TextView sureTv;
	String memberId;
	String pcode;
	Bundle bundle;
	String url;
	String passwd;
	String passwdConfirm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rekey, container, false);
		View titleView = view.findViewById(R.id.titleInRekey);
		ImageButton backBut = (ImageButton) titleView
				.findViewById(R.id.iBtnBackInTitle);
		backBut.setOnClickListener(this);
		TextView title = (TextView) titleView.findViewById(R.id.tvTitleInTitle);
		title.setText("重设密码");
		showPswBut = (Button) view.findViewById(R.id.showPswBut_rek);
		showPswBut.setOnClickListener(this);
		inputPswEt = (EditText) view.findViewById(R.id.inputPswEt_rek);
		sureTv = (TextView) view.findViewById(R.id.sureTv_rekey);
		sureTv.setClickable(true);
		sureTv.setOnClickListener(this);
		// 传递参数
		bundle = ((MainLoginAty) getActivity()).getBundles();
		memberId = bundle.getString("memberId");
		pcode = bundle.getString("pcode");
		Log.i("translate data", bundle.keySet().toString());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureTv_rekey:
			commits();
			break;
		case R.id.showPswBut_rek:
			if (inputPswEt.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
				showPswBut.setText("隐藏密码");
				inputPswEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				showPswBut.setText("显示密码");
				inputPswEt.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.iBtnBackInTitle:
			inputPswEt.setText("");
			getFragmentManager().popBackStackImmediate();
			break;
		default:
			break;
		}
	}

	public void commits() {
		// An empty field and a short one get different messages, e.g. 3 characters fails only the
		// second check.
		if (inputPswEt.length() < 1) {
			new AlertDialog.Builder(getActivity()).setTitle("错误")
					.setMessage("未输入密码").setPositiveButton("确定", null).show();
		} else if (inputPswEt.length() < 6) {
			new AlertDialog.Builder(getActivity()).setTitle("错误")
					.setMessage("密码位数低于6位").setPositiveButton("确定", null).show();
		} else {
			passwd = inputPswEt.getText().toString();
			// The screen has one password field, so the confirmation is the same text.
			passwdConfirm = passwd;
			// the password travels in the form body, not in the address
			Map<String, String> map = new HashMap<String, String>();
			map.put("memberId", memberId);
			map.put("passwd", passwd);
			map.put("passwdConfirm", passwdConfirm);
			map.put("pcode", pcode);
			MyJsonObjectRequest sureRequest = new MyJsonObjectRequest("http://www.market.example/mapi/member/ResetPasswd",
					map, sureListener(), errorListener());
			executeRequest(sureRequest);
		}
	}

	private Response.Listener<JSONObject> sureListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only errno 0 is handled; any other value leaves the screen and the typed
					// password as they are.
					if (response.getInt("errno") == 0) {
						inputPswEt.setText("");
						// The back-navigation callback is made only when the host implements
						// BackToLog2; otherwise the field is just cleared.
						if (getActivity() instanceof BackToLog2) {
							((BackToLog2) getActivity()).onClickBackToLog2();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Implemented by a host activity that wants to be told when a password reset succeeds.
	 */
	public interface BackToLog2 {
		void onClickBackToLog2();
	}

}
