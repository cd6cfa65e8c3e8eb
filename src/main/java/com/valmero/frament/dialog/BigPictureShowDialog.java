/*
 * Shows one image in a dialog. Its arguments choose between a network image, which the Volley
 * image loader fetches, and a bitmap that a background task loads through ImageUtils while a
 * LoadDialog is shown. onCreateView reads the "is_net_image" flag and "big_image_url", shows one
 * of the two image views, hides the other and calls the matching init method. In the local path
 * the loading dialog is registered under the "big_image_loading" tag. The task's onPostExecute
 * looks it up by that tag rather than through the field, so it can also close a copy the fragment
 * manager recreated. Tapping either image dismisses this dialog.
 */
package com.valmero.frament.dialog;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.valmero.activity.R;
import com.valmero.utils.ImageUtils;
import com.valmero.volley.RequestManager;

public class BigPictureShowDialog extends DialogFragment
{
	private ImageView mBigImageView;

	private NetworkImageView mBigNetImageView;
	
	private LoadDialog loadDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setStyle(R.style.loaddialog, R.style.loaddialog);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog window receives its content,
		// and onCreateView runs before the DialogFragment sets that content.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.dialog_big_picture, container, false);
		mBigImageView = (ImageView) rootView.findViewById(R.id.ivBigImage);
		mBigNetImageView = (NetworkImageView)rootView.findViewById(R.id.netIvBigImage);
		loadDialog = new LoadDialog();
		boolean isNetImage = false;
		String url = null;
		// With no arguments, isNetImage stays false and url stays null, so the local-bitmap path
		// runs with a null url.
		if(getArguments() != null)
		{
			isNetImage = getArguments().getBoolean("is_net_image", false);
			url = getArguments().getString("big_image_url");
		}
		if(isNetImage)
		{
			mBigImageView.setVisibility(View.GONE);
			mBigNetImageView.setVisibility(View.VISIBLE);
			initNetImageView(url);
		}
		else
		{
			mBigImageView.setVisibility(View.VISIBLE);
			mBigNetImageView.setVisibility(View.GONE);
			initImageView(url);
		}
		return rootView;
	}
	
	public void initImageView(String url)
	{
		mBigImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// a loading dialog restored with the page is reused, not shown a second time
		if (getFragmentManager().findFragmentByTag("big_image_loading") == null) {
			loadDialog.show(getFragmentManager(), "big_image_loading");
		}
		new LoadImageAsyTask().execute(url);
	}
	
	public void initNetImageView(String url)
	{
		mBigNetImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBigNetImageView.setDefaultImageResId(R.drawable.image_loading);
		mBigNetImageView.setErrorImageResId(R.drawable.image_error);
		mBigNetImageView.setImageUrl(url, RequestManager.getImageLoader());
	
	}
	private class LoadImageAsyTask extends AsyncTask<String, Void, Bitmap>
	{

		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the main thread; params[0] is the single url passed to execute.
			return ImageUtils.getBigImageBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (!isAdded()) {
				return; // the page was turned away; the restored page loads again
			}
			DialogFragment loading = (DialogFragment) getFragmentManager().findFragmentByTag("big_image_loading");
			if (loading != null) {
				loading.dismiss();
			}
			// A null result from ImageUtils leaves the view with no image.
			mBigImageView.setImageBitmap(result);
		}
		
	}

}
