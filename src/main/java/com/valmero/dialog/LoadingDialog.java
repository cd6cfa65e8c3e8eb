/*
 * Loading dialog with one text line, using the loaddialog style and not closed by touches outside
 * it.
 */
package com.valmero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.valmero.activity.R;

public class LoadingDialog extends Dialog {
	Context context;
	TextView load_txt;

	public LoadingDialog(Context context) {
		super(context, R.style.loaddialog);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		load_txt = (TextView) findViewById(R.id.load_txt);
	}

	/**
	 * load_txt is looked up in onCreate, so this needs the dialog to have been created first.
	 */
	public void SetLoadTxt(String txt) {
		load_txt.setText(txt);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only reasserts the outside-touch setting; the key still goes to Dialog's default
		// handling, which can cancel the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setCanceledOnTouchOutside(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
