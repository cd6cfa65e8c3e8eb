/*
 * Asks the user to log in with a two-button dialog whose message comes from setMessage. The right
 * button opens MainLoginAty and the left one only dismisses. setMessage must run before the view
 * is created, because onCreateView copies the stored message into the TextView only once, through
 * setText.
 */
package com.valmero.frament.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valmero.activity.MainLoginAty;
import com.valmero.activity.R;

public class RequestLoginDialog extends DialogFragment implements View.OnClickListener{
String title,message,leftbut,rightbtu;
TextView titleTv,messageTv;
Button leftBut,rightBut;
int listposition;
int itemId;


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	// A ColorDrawable of 0 is fully transparent, so only the layout's own background shows around
	// the content.
	getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
	View view=inflater.inflate(R.layout.dialogfragment_surewindow, container,false);
	titleTv=(TextView)view.findViewById(R.id.titileTv_sureDialog);
	messageTv=(TextView)view.findViewById(R.id.messageTv_sureDialog);
	rightBut=(Button)view.findViewById(R.id.rightBut_sureDiaLog);
	leftBut=(Button)view.findViewById(R.id.leftBut_sureDialog);
	rightBut.setOnClickListener(this);
	leftBut.setOnClickListener(this);
	setText();
	return view;
	
}
public void setMessage(String Message)
{
	message=Message;
}
public void setText()
{
	// The title and both button labels are fixed here; only the message text varies between uses.
	titleTv.setText("消息");
	messageTv.setText(message);
	rightBut.setText("登录");
	leftBut.setText("取消");
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.rightBut_sureDiaLog:
		// The login screen is launched first and the dialog then closes, so either button ends
		// with the dialog dismissed.
		getActivity().startActivity(new Intent(getActivity(),MainLoginAty.class));
		dismiss();
		break;
	case R.id.leftBut_sureDialog:
		dismiss();
		break;

	default:
		break;
	}
}
}
