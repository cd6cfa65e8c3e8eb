/*
 * Dialog offering qq, mobile and message contact buttons plus cancel. A press reports 1, 2 or 3 to
 * the ContactListener, and every press, cancel included, then dismisses the dialog. Touches
 * outside it do not close it.
 */
package com.valmero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valmero.activity.R;

public class ContactDialog extends Dialog implements View.OnClickListener {
	private ContactListener callback;
	private Button qq, mobile, message, cancel;

	public ContactDialog(Context context, ContactListener callback) {
		super(context, R.style.loaddialog);
		setCanceledOnTouchOutside(false);
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_contact);
		qq = (Button) findViewById(R.id.qq);
		mobile = (Button) findViewById(R.id.mobile);
		message = (Button) findViewById(R.id.message);
		cancel = (Button) findViewById(R.id.cancel);
		qq.setOnClickListener(this);
		mobile.setOnClickListener(this);
		message.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Cancel matches no case, so it only dismisses, with no callback.
		switch (view.getId()) {
		case R.id.qq:
			callback.clickType(1);
			break;
		case R.id.mobile:
			callback.clickType(2);
			break;
		case R.id.message:
			callback.clickType(3);
			break;
		}
		dismiss();
	}

	/**
	 * clickType receives 1 for qq, 2 for mobile and 3 for message.
	 */
	public interface ContactListener {
		public void clickType(int type);
	}
}
