/*
 * Dialog for uploading a paper image. On creation it hands its image view and status text to the
 * PaperUploadListener through init, so the caller fills them. The upload image calls upload, and
 * the submit button calls the listener's dismiss. The dialog never closes itself in this code, so
 * closing is left to the listener.
 */
package com.valmero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmero.activity.R;

public class UploadPaperDialog extends Dialog implements View.OnClickListener {
	private ImageView img, uploadBtn;
	private Button submitBtn;
	private PaperUploadListener callback;
	private TextView tv;

	public UploadPaperDialog(Context context, PaperUploadListener callback) {
		super(context, R.style.loaddialog);
		setCanceledOnTouchOutside(false);
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload_paper);
		img = (ImageView) findViewById(R.id.img);
		uploadBtn = (ImageView) findViewById(R.id.upload);
		submitBtn = (Button) findViewById(R.id.submit);
		tv = (TextView) findViewById(R.id.authStatus);
		uploadBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// init runs after the views are looked up, so the listener receives this dialog's image
		// view and status text.
		callback.init(img, tv);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.upload:
			callback.upload();
			break;
		case R.id.submit:
			// This calls the listener's dismiss, not Dialog.dismiss, so the dialog stays open
			// unless the listener closes it.
			callback.dismiss();
			break;
		}
	}

	public interface PaperUploadListener {
		public void upload();

		public void dismiss();

		public void init(ImageView img, TextView status);
	}
}
