/*
 * Dialog showing a RoundProgressBar for image upload progress, not closed by outside touches.
 * Progress is reset to 0 on each dismiss, so the next showing starts empty.
 */
package com.valmero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valmero.activity.R;
import com.valmero.others.RoundProgressBar;

public class UpLoadImgDialog extends Dialog {
	private Context context;
	private RoundProgressBar progressBar;

	public UpLoadImgDialog(Context context) {
		super(context, R.style.loaddialog);
		this.context = context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		// progressBar is assigned only in onCreate, so dismiss and setProgress expect the dialog
		// to have been created at least once.
		progressBar.setProgress(0);
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload_image);
		progressBar = (RoundProgressBar) findViewById(R.id.ProgressBar1);
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only reasserts the outside-touch setting; the key still reaches Dialog's default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setCanceledOnTouchOutside(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
