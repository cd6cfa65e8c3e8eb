/*
 * Runs the two-step publish flow for selling or buying. Step one is a PublishFragment, which
 * collects pictures, title, description and price; when the intent carries a good id, it is
 * pre-filled from the intent. onNextStepCallBackInterface hides step one and stacks a
 * PublishSecStepFragment with the collected data. Camera, gallery-picker and school-selection
 * results come back through onActivityResult and are routed by request code to the right step.
 * mTakingPhoto holds the camera output path between launching the camera and its result, and it
 * survives recreation through the saved state.
 */
package com.valmero.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.valmero.adapter.ImageSelectAdapter;
import com.valmero.frament.PublishFragment;
import com.valmero.frament.PublishSecStepFragment;
import com.valmero.utils.MyToast;
import com.valmero.view.CatalogMenuPopupWindow;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.OnPpwItemClickedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我要卖和我要买的发布界面 通过publish_type 传值
 *
 */
public class PublishAty extends FragmentActivity implements PublishFragment.OnNextStepCallBackInterface,
		CatalogMenuPopupWindow.OnDetailCatalogSelectedListener,OnPpwItemClickedListener,  ItemButtonOnClickListener.OnItemButtonClickCallBackInterface{
	private boolean mIsPublishSell;
	private PublishFragment mPublishFragment;
	public final static int REQUEST_CODE_SELECT_SCHOOL = 16;
	private PublishSecStepFragment mPublishSecStepFragment;
	private String mTakingPhoto;
	private String mGoodId=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		Log.d("PublishAty", "--》 onCreate");
		// Missing extra defaults to false; the same flag is passed to both steps.
		mIsPublishSell = getIntent().getBooleanExtra("publish_type", false);
		mPublishFragment = new PublishFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("publish_type", mIsPublishSell);
		mGoodId=getIntent().getStringExtra("good_id");
		// A non-empty good_id means an existing good is being edited, so its images, name,
		// description and price are copied into step one's arguments.
		if(!TextUtils.isEmpty(mGoodId) ){
			bundle.putString("good_id",mGoodId );
			bundle.putStringArrayList("image_list", getIntent().getStringArrayListExtra("image_list"));
			bundle.putString("goods_name",getIntent().getStringExtra("goods_name"));
			bundle.putString("goods_desc",getIntent().getStringExtra("goods_desc"));
			bundle.putString("goods_price",getIntent().getStringExtra("goods_price"));
		}
		mPublishFragment.setArguments(bundle);
		// On recreation the pending photo path is restored, and every restored back-stack entry is
		// popped so the fresh step-one fragment added below is the only one left.
		if (savedInstanceState != null) {
			mTakingPhoto = savedInstanceState.getString("taking_photo"); // the camera may still be open
			int num = getSupportFragmentManager().getBackStackEntryCount();
			for (int i = 0; i < num; i++) {
				getSupportFragmentManager().popBackStackImmediate();
			}
		}
		// Step one is put on the back stack, and onBackPressed relies on this.
		getSupportFragmentManager().beginTransaction().
			add(R.id.containerMain, mPublishFragment, "publish").addToBackStack(null).commitAllowingStateLoss();
	}

	@Override
	public void onNextStepCallBackInterface(List<String> imageList, String goodTitle, String goodDesc, String goodPrice) {
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		// The cast throws unless the caller hands over an ArrayList.
		bundle.putStringArrayList("image_list", (ArrayList<String>)imageList);
		bundle.putString("good_id", mGoodId);
		bundle.putString("goods_name", goodTitle);
		bundle.putString("goods_desc", goodDesc);
		bundle.putString("goods_price", goodPrice);
		bundle.putBoolean("publish_type", mIsPublishSell);
		mPublishSecStepFragment=new PublishSecStepFragment();
		mPublishSecStepFragment.setArguments(bundle);
		// Step one is hidden, not removed, so popping this entry on back shows it again with its
		// data intact.
		ft.hide(mPublishFragment);
		ft.add(R.id.containerMain, mPublishSecStepFragment,"publish_sec");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onDetailCatalogSelected(String detailCatalogId,
			String detailName) {
		// This needs step two to exist; before onNextStepCallBackInterface has run, the field is
		// null.
		mPublishSecStepFragment.onDetailCatalogSelected(detailCatalogId, detailName);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the path lets the camera result be matched to its file even if the activity was
		// destroyed while the camera was open.
		outState.putString("taking_photo", mTakingPhoto);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("PublishAty", "-->回调resultCode:"+resultCode+"requestCode:"+requestCode);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			dealResult(requestCode,data);
		}
	}

	private void dealResult(int requestCode, Intent data) {
		switch (requestCode) {
		case 1 /*
		 * REQUEST_CODE_OPEN_IMAGE_CAPTURE
		 */:
			try {
				// The path is cleared after use so the same photo is not added twice. A null path
				// throws inside the try, and the catch only prints the error.
				if (!mTakingPhoto.isEmpty()) {
					mPublishFragment.addOnePic(mTakingPhoto);
					mTakingPhoto="";
				} else {
					MyToast.showText(this, "图片的选择出错");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2 /*
		 * REQUEST_CODE_OPEN_IMAGE_PICKER
		 */:
			ArrayList<String> pickedImageList = data.getStringArrayListExtra("select_photo");
			mPublishFragment.updatePic(pickedImageList);
			break;
		case REQUEST_CODE_SELECT_SCHOOL:
			// The school name and id go to step two as the trade location.
			if(data!=null){
				mPublishSecStepFragment.changeJyLocation(data.getStringExtra("schoolName"), data.getStringExtra("schoolId"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPpwItemClickedListener(int itemId) {
		switch (itemId) {
		case R.id.btnSelectPhotoFromPhone:
			// Both actions first load the static ImageSelectAdapter.mSelectedImage with the
			// pictures already in step one, so the picker and the limit check below see the
			// current selection.
			ImageSelectAdapter.mSelectedImage.clear();
			ImageSelectAdapter.mSelectedImage.addAll(mPublishFragment.getImageUrlList());
			startActivityForResult(new Intent(this,PicImageAty.class), 2);
			break;
		case R.id.btnTakePhoto:
			ImageSelectAdapter.mSelectedImage.clear();
			ImageSelectAdapter.mSelectedImage.addAll(mPublishFragment.getImageUrlList());
			// With 9 or more pictures already chosen, the camera is not opened.
			if (ImageSelectAdapter.mSelectedImage.size() >= 9) {
				MyToast.showText(this, "对不起，最多上传9张相片");
				return;
			}
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Txxer";
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The file name is the current time in milliseconds plus ".png", inside the
				// created folder on external storage. The full path is stored in mTakingPhoto
				// before the camera starts, because the camera reports only success, and
				// dealResult reads the photo from this path.
				String jpgStr = System.currentTimeMillis() + ".png";
				mTakingPhoto = path + "/" + jpgStr;
				Uri mOutPutFileUri = Uri.fromFile(new File(file, jpgStr));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
				startActivityForResult(intent, 1/* REQUEST_CODE_OPEN_IMAGE_CAPTURE */);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemButtonClickCallBack(int itemID, int position) {
		switch (itemID) {
		case R.id.itemBtnDeleteInPublish:
			mPublishFragment.deletePicImage(position);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("PublishAty", "Config is changed");
	}
	
	@Override
	public void onBackPressed() {
		// With step two showing, the default back pops it and step one reappears. Otherwise step
		// one's own back-stack entry is popped first; that leaves the stack empty, so the default
		// back then finishes the activity instead of leaving a blank container.
		if (mPublishSecStepFragment!=null&&mPublishSecStepFragment.isAdded()) {
			super.onBackPressed();
		}else{
			getSupportFragmentManager().popBackStackImmediate();
			super.onBackPressed();
		}
	}
}
