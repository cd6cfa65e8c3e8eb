/*
 * Lets the user crop an image, whose path arrives in the "big_image_url" extra, to a fixed square
 * and rotate it in 90-degree steps, then saves the crop as a JPEG on external storage from a
 * background task. The crop button shows a loading dialog, grabs the cropped bitmap on the main
 * thread and hands it to SaveAvatarTask. The task calls saveZoomImage off the main thread, which
 * records the written path in mCropImagePath. onPostExecute then reads that path on the main
 * thread and returns it under the same extra key with RESULT_OK.
 */
package com.valmero.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.edmodo.cropper.CropImageView;
import com.valmero.frament.dialog.LoadDialog;
import com.valmero.utils.ImageUtils;
import com.valmero.utils.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropAty extends BaseAty implements View.OnClickListener{
	
	private CropImageView mCropImageView;
	private ImageButton mBackIBtn,mRotateIBtn;
	private Button mCropBtn;
	private LoadDialog mLoadingDialog;
	private String mCropImagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		// The path is read before initView, but the bitmap can only be set after initView, because
		// mCropImageView is assigned there.
		String sourceImagePath = getIntent().getStringExtra("big_image_url");
		
		initView();
		
		mCropImageView.setImageBitmap(ImageUtils.getBigImageBitmap(sourceImagePath));
		
	}
	
	private void initView(){
		mLoadingDialog = new LoadDialog();
		mBackIBtn = (ImageButton) findViewById(R.id.iBtnBackInCrop);
		mRotateIBtn = (ImageButton) findViewById(R.id.iBtnRotate);
		mCropBtn = (Button) findViewById(R.id.btnCrop);
		mCropImageView = (CropImageView) findViewById(R.id.ivCrop);
		// A 1:1 ratio that is fixed keeps the crop window square while the user drags it.
		mCropImageView.setAspectRatio(1, 1);
		mCropImageView.setFixedAspectRatio(true);
		mCropImageView.setGuidelines(1);
		
		mBackIBtn.setOnClickListener(this);
		mCropBtn.setOnClickListener(this);
		mRotateIBtn.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iBtnBackInCrop:
			finish();
			break;
		case R.id.btnCrop:
			// The dialog is shown before the task starts and dismissed in onPostExecute on both
			// the success and the failure branch.
			mLoadingDialog.show(getSupportFragmentManager(), null);
			SaveAvatarTask saveAvatarTask = new SaveAvatarTask();
			// The cropped bitmap is taken here, at click time, so a rotation made while the task
			// runs does not change what gets saved.
			saveAvatarTask.setZoomImage(mCropImageView.getCroppedImage());
			saveAvatarTask.execute();
			break;
		case R.id.iBtnRotate:
			mCropImageView.rotateImage(90);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread. It returns false for a null bitmap or when opening or
	 * writing the file throws, and true only after the JPEG is fully written.
	 */
	private boolean saveZoomImage(Bitmap data){
		boolean isSaved = false;
		if(null != data){
			//picFilepath
			String imageFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Txxer";
			File fileDir = new File(imageFile);
			if (!fileDir.exists()) {
				// The result of mkdirs is not checked; if the folder still does not exist, the
				// FileOutputStream constructor throws FileNotFoundException and the method returns
				// false.
				fileDir.mkdirs();
			}
			// The name embeds System.currentTimeMillis(), giving a path such as
			// .../avatar_<millis>.jpg, so each save writes a new file instead of overwriting the
			// last.
			String picPath = imageFile+"/avatar_"+System.currentTimeMillis()+".jpg";
			Log.d("CropAty", "---->cropPath:"+picPath);
			File file = new File(picPath);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				if (null != fos) {
					Bitmap save=ImageUtils.compressImage(data);  
					save.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return isSaved;
			} catch (IOException e) {
				e.printStackTrace();
				return isSaved;
			}
			
			// The field is set only after close() has succeeded, so onPostExecute never sees a
			// path to a partly written file.
			mCropImagePath = picPath;
			isSaved = true;
		}
		return isSaved;
	}
	
	/**
	 * setZoomImage must be called before execute(), or doInBackground passes null and the save
	 * reports failure.
	 */
	class SaveAvatarTask extends AsyncTask<Void, Void, Boolean>{
		private Bitmap zoomImage;
		
		public void setZoomImage(Bitmap zoomImage) {
			this.zoomImage = zoomImage;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return saveZoomImage(zoomImage);
		}
		
		@Override
		protected void onPostExecute(Boolean isSaveSuccess) {
			super.onPostExecute(isSaveSuccess);
			// Auto-unboxing is safe here because saveZoomImage always returns a primitive boolean,
			// so the Boolean is never null.
			if(isSaveSuccess){
				Intent data = new Intent();
				data.putExtra("big_image_url", mCropImagePath);
				setResult(RESULT_OK, data);
				finish();
			} else {
				MyToast.showText(CropAty.this, "截取图片失败，请检查手机内存卡空间是否充足");
			}
			mLoadingDialog.dismiss();
		}
	}
}
