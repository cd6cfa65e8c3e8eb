/*
 * Shows a blocking loading indicator with the shared loaddialog style. It consumes the Back key,
 * so the user cannot close it; only code can dismiss it, as BigPictureShowDialog's task does by
 * tag.
 */
package com.valmero.frament.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.activity.R;

public class LoadDialog extends DialogFragment 
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setStyle(R.style.loaddialog, R.style.loaddialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_loading, container, false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true marks the Back event as handled, so the dialog stays open; every
				// other key returns false and passes through.
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					return true;
				}
				return false;
			}
		});
		return rootView;
	}
}
