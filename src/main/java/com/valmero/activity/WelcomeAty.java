/*
 * Routes the app launch: with no stored "schoolId" it opens SelectSchoolAty marked as first entry,
 * otherwise MainActivity. In both cases it finishes itself so it leaves the back stack.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valmero.utils.SPUtils;

/**
 * 启动页：首次使用先选择学校，之后直接进入主界面
 */
public class WelcomeAty extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		Intent intent;
		// A school id that was saved as an empty string counts as missing, so the school picker
		// opens again.
		if (TextUtils.isEmpty(SPUtils.get(this, "schoolId", "").toString())) {
			intent = new Intent(this, SelectSchoolAty.class);
			intent.putExtra("isFirstIn", true);
			intent.putExtra("save_school", true);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
