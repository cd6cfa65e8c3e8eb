/*
 * Fills the shared confirm-dialog layout with a title and a message, and wires its right button to
 * the caller's upload callback.
 */
package com.valmero.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valmero.activity.R;

/**
 * 发布成功提示，点“确定”回调调用者
 */
public class AddSuccessDialog extends BaseDialog {

	public interface DialogClick {
		void upload();
	}

	public AddSuccessDialog(Context context, final DialogClick click) {
		super(context);
		setContentView(R.layout.dialogfragment_surewindow);
		((TextView) findViewById(R.id.titileTv_sureDialog)).setText("发布成功");
		((TextView) findViewById(R.id.messageTv_sureDialog)).setText("您的信息已经发布成功！");
		// The left button is hidden, so the dialog has a single button.
		findViewById(R.id.leftBut_sureDialog).setVisibility(View.GONE);
		TextView ok = (TextView) findViewById(R.id.rightBut_sureDiaLog);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog does not dismiss itself here; closing it is left to upload() or the
				// caller.
				click.upload();
			}
		});
	}
}
