/*
 * A reusable confirm dialog. setMessage stores the title, message, button labels, a list position
 * and an item id, and onCreateView copies the texts into the views, so setMessage has to be called
 * before the dialog is shown. On a button press it reports back to the hosting activity, if that
 * activity implements OnDialogItemClickedListener, passing the stored position and id. It then
 * dismisses itself.
 */
package com.valmero.frament.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valmero.activity.R;
import com.valmero.interfaces.OnDialogItemClickedListener;

public class SureDialogFragment extends DialogFragment implements View.OnClickListener{
	String title,message,leftbut,rightbtu;
	TextView titleTv,messageTv;
	Button leftBut,rightBut;
	int listposition;
	int itemId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View view=inflater.inflate(R.layout.dialogfragment_surewindow, container,false);
		titleTv=(TextView)view.findViewById(R.id.titileTv_sureDialog);
		messageTv=(TextView)view.findViewById(R.id.messageTv_sureDialog);
		rightBut=(Button)view.findViewById(R.id.rightBut_sureDiaLog);
		leftBut=(Button)view.findViewById(R.id.leftBut_sureDialog);
		rightBut.setOnClickListener(this);
		leftBut.setOnClickListener(this);
		// Not cancelable, so Back and outside touches do not close it; only the two buttons end
		// the dialog.
		setCancelable(false);
		setText();
		return view;
		
	}
	/**
	 * Position and item id are carried through unchanged so the activity can tell which list entry
	 * the answer belongs to.
	 */
	public void setMessage(String Title,String Message,String LeftBut,String RightBut,int position,int itemid)
	{
		title=Title;
		message=Message;
		leftbut=LeftBut;
		rightbtu=RightBut;
		listposition=position;
		itemId=itemid;
	}
	public void setText()
	{
		titleTv.setText(title);
		messageTv.setText(message);
		rightBut.setText(rightbtu);
		leftBut.setText(leftbut);
	}
	
	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
		// The right button reports false and the left button reports true, with the same position
		// and id; callers read the boolean by this mapping, not by the button labels.
		case R.id.rightBut_sureDiaLog:
			if (getActivity() instanceof OnDialogItemClickedListener) {
				((OnDialogItemClickedListener) getActivity()).returnState(false,listposition,itemId);
			}
			
			dismiss();
			break;
		case R.id.leftBut_sureDialog:
			if (getActivity() instanceof OnDialogItemClickedListener) {
				((OnDialogItemClickedListener) getActivity()).returnState(true,listposition,itemId);
			}
			dismiss();	
			break;

		default:
			break;
		}
	}
}
