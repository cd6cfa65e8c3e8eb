/*
 * Reuses SetmainAty's settings page but wraps its logout button: it first clears
 * Constants.memberId and the "memberId" entry in the "CONFIG" preferences, then delegates to the
 * parent's `setting` listener.
 */
package com.valmero.activity;

import android.view.View;

import com.valmero.util.Constants;

/**
 * 旧版“我的”页的设置：与 SetmainAty 同一设置页；注销时还清除旧版的登录信息，并以结果码 8 返回
 */
public class SettingActivity extends SetmainAty {
	private boolean mLoggingOut;

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart, after the parent's setup, so this listener replaces the one on the
		// logout button.
		findViewById(R.id.outBut_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoggingOut = true;
				Constants.memberId = "";
				getSharedPreferences("CONFIG", MODE_PRIVATE).edit().remove("memberId").commit();
				setting.onClick(v);
			}
		});
	}

	@Override
	public void finish() {
		// The result code 8 is set only after logout, so closing the page in any other way returns
		// no result.
		if (mLoggingOut) {
			setResult(8);
		}
		super.finish();
	}
}
