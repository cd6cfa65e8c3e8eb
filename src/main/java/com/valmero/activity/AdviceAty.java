/*
 * Sends a user's feedback text to the backend. The back button closes the page and the submit
 * button runs giveAdvice. giveAdvice checks the input, posts it with the stored member id through
 * BaseAty.executeRequest, and closes the page only when the server answers with errno 0.
 */
package com.valmero.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.valmero.utils.MyToast;
import com.valmero.utils.SPUtils;
import com.valmero.volley.MyJsonObjectRequest;

/**
 * 意见反馈：把输入的意见提交到后台
 */
public class AdviceAty extends BaseAty {
	private EditText mAdviceEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		mAdviceEditText = (EditText) findViewById(R.id.et_advice);
		findViewById(R.id.ibtn_back_advice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_give_advice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giveAdvice();
			}
		});
	}

	/**
	 * Whitespace-only input counts as empty after trim and is rejected with a toast, so no request
	 * is sent.
	 */
	private void giveAdvice() {
		String content = mAdviceEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			MyToast.showText(this, "请输入您的意见");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// When no member id is stored, the default "" is sent.
		params.put("memberId", SPUtils.get(this, "memberId", "").toString());
		params.put("content", content);
		executeRequest(new MyJsonObjectRequest("http://www.market.example/mapi/Advice/Add", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing errno reads as -1, so a reply without it counts as a failure
						// and its "error" text is shown.
						if (response.optInt("errno", -1) == 0) {
							MyToast.showText(AdviceAty.this, "感谢您的反馈");
							finish();
						} else {
							MyToast.showText(AdviceAty.this, response.optString("error"));
						}
					}
				}, errorListener()));
	}
}
