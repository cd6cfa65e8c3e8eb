/*
 * Every dialog built on this base gets the loaddialog theme at construction.
 */
package com.valmero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.valmero.activity.R;

/**
 * 旧版对话框基类：无标题、透明背景
 */
public class BaseDialog extends Dialog {
	public BaseDialog(Context context) {
		super(context, R.style.loaddialog);
		// requestWindowFeature must run before any setContentView, so subclasses have to call
		// super first, as AddSuccessDialog does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
