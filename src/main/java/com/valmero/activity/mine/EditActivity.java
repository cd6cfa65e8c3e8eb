/*
 * Lets the member edit profile fields and avatar. onCreate fills the form from Constants. Saving
 * validates the fields, then either uploads a picked picture first, whose success message 1 leads
 * to doSubmit, or calls doSubmit at once. On message 4 the saved values are copied back to
 * Constants and the screen finishes with result 1. Picking an avatar chains activity results:
 * request 2 returns a file path sent on to a crop activity, and request 3 writes the cropped
 * bitmap to a JPEG that becomes the upload source.
 */
package com.valmero.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valmero.activity.R;
import com.valmero.activity.SelectPicActivity;
import com.valmero.activity.SelectSchoolActivity;
import com.valmero.dialog.LoadingDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;
import com.valmero.util.E3Util;
import com.valmero.view.RoundImageView;
import com.weibo.android.tools.ImageLoad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人信息
 */
public class EditActivity extends Activity {
	
	private ImageView backView;
	private Button saveView;
	private TextView schoolView,selectSchoolView;
	private EditText nicknameView,mobileView,qqView,wechatView,emailView;
	private RoundImageView imgView;
	private FrameLayout imgLayout;
	
	/**
	 * picPath stays empty until a picture is picked, and that decides whether saving uploads
	 * first. imgurl is the avatar value sent to the server, and absImgurl is the full address
	 * returned by an upload.
	 */
	private String schoolId,schoolName,nickname,mobile,qq,wechat,email,picPath = "",imgurl = "",absImgurl="";
	private LoadingDialog loading;
	private String errmsg = "";
	private Intent intent;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Every outcome of the upload and save requests arrives here, and the loading dialog is
	 * dismissed first. The codes are: 0 upload failed, 1 upload done and submit next, 2 save
	 * failed or unparsable, 3 server error text in errmsg, 4 saved.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(loading.isShowing()){
				loading.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(EditActivity.this, "图片上传失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// Message 1 only follows a successful upload, so imgurl already holds the new
				// filePath when the form is sent.
				doSubmit();
				break;
			case 2:
				Toast.makeText(EditActivity.this, "保存失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(EditActivity.this, errmsg, Toast.LENGTH_LONG).show();
				break;
			case 4: 
				Toast.makeText(EditActivity.this, "保存成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				// The avatar in Constants changes only when an upload returned an address
				// containing "http"; otherwise the old one stays.
				if(!"".equals(absImgurl)&&absImgurl.contains("http")){
					Constants.avater = absImgurl;
				}
				Constants.schoolId = schoolId;
				Constants.schoolName = schoolName;
				Constants.nickName = nickname;
				Constants.mobileNumber = mobile;
				Constants.qq = qq;
				Constants.email = email;
				Constants.wechat = wechat;
				// The result intent has no extras; the new values reach other code through
				// Constants.
				setResult(1, intent);
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_edit);
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loading = new LoadingDialog(this);
		backView = (ImageView) findViewById(R.id.back_btn);
		saveView = (Button) findViewById(R.id.save);
		schoolView = (TextView) findViewById(R.id.school);
		selectSchoolView = (TextView) findViewById(R.id.selectSchool);
		nicknameView = (EditText) findViewById(R.id.nickname);
		mobileView = (EditText) findViewById(R.id.mobile);
		qqView = (EditText) findViewById(R.id.qq);
		wechatView = (EditText) findViewById(R.id.wechat);
		emailView = (EditText) findViewById(R.id.email);
		imgView = (RoundImageView) findViewById(R.id.img);
		imgLayout = (FrameLayout) findViewById(R.id.imgLayout);
		schoolId = Constants.schoolId;
		schoolName = Constants.schoolName;
		if(Constants.avater != null && !"".equals(Constants.avater)&&Constants.avater.contains("http")){
			 // Keeps the last 34 characters of the current avatar address, which doSubmit sends as
			 // avatar when no new picture is uploaded.
			 imgurl = Constants.avater.substring(Constants.avater.length()-34);
		}
		schoolView.setText("学校："+Constants.schoolName);
		nicknameView.setText(Constants.nickName);
		mobileView.setText(Constants.mobileNumber);
		qqView.setText(Constants.qq);
		wechatView.setText(Constants.wechat);
		emailView.setText(Constants.email);
		imageLoader.displayImage(Constants.avater, imgView,E3Util.getOptionsInstance());
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		saveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				nickname = nicknameView.getText().toString().trim();
				mobile = mobileView.getText().toString().trim();
				qq = qqView.getText().toString().trim();
				wechat = wechatView.getText().toString().trim();
				email = emailView.getText().toString().trim();
				
				// Checks run in order and stop at the first failure, so only one message shows; QQ
				// and WeChat may be left empty.
				if("".equals(nickname)){
					Toast.makeText(EditActivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if("".equals(mobile)){
					Toast.makeText(EditActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if("".equals(email)){
					Toast.makeText(EditActivity.this, "邮箱不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// Emptiness is checked before format, so a blank mobile or email gets its own
				// message.
				if(!isMobileNO(mobile)){
					Toast.makeText(EditActivity.this, "请输入正确手机号", Toast.LENGTH_LONG).show();
					return;
				}
				if(!isEmail(email)){
					Toast.makeText(EditActivity.this, "请输入正确邮箱", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Only the upload path shows the loading dialog; doSubmit sends the form without
				// it.
				if(picPath != null && !"".equals(picPath)){
					updateImg(picPath);
				}else{
					doSubmit();
				}				
			}
		});
		selectSchoolView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EditActivity.this,SelectSchoolActivity.class);
				startActivityForResult(intent,1);
			}
		});
		imgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(EditActivity.this,SelectPicActivity.class);
				startActivityForResult(intent,2);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The school pick changes only local fields and the label; Constants change only after a
		// successful save.
		if(requestCode == 1 && resultCode == 1){
			schoolId = data.getStringExtra("schoolId");
			schoolName = data.getStringExtra("schoolName");
			schoolView.setText("学校："+schoolName);
		}else if(requestCode==2 && resultCode == Activity.RESULT_OK){
			// The path from the picker is stored at once and turned into a file Uri for the crop
			// request.
			picPath = data.getStringExtra("photo_path");
			startPhotoZoom(Uri.fromFile(new File(picPath)));
		}else if(requestCode == 3 && data!=null){
			Bundle extras = data.getExtras();
			if(extras != null){
				Bitmap bitmap = (Bitmap) extras.get("data");
				String targetPath = Environment.getExternalStorageDirectory().getPath() + "/ExampleCo";
				File targetDir = new File(targetPath);
				if (!targetDir.exists()) {
					targetDir.mkdirs();
				}
				// Every crop overwrites the same fixed file, and picPath now points at it, so the
				// next save uploads the cropped image.
				picPath = targetPath + "/ExampleCo.jpg";
				File file = new File(picPath);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					if(fos != null){
						bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
						fos.close();
					}
					imageLoader.displayImage("file://" + picPath, imgView);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ImageLoad image = new ImageLoad(this);
		image.onResume();
	}
	
	/**
	 * Sends all profile fields, with imgurl as avatar: either the trimmed old address or the
	 * upload's filePath. errno "0" gives message 4, any other errno gives message 3 with the error
	 * text, and a network or parse failure gives message 2.
	 */
	private void doSubmit(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", Constants.memberId);
		map.put("avatar", imgurl);
		map.put("nickName", nickname);
		map.put("schoolId", schoolId);
		map.put("mobileNumber",mobile);
		map.put("qq", qq);
		map.put("wechat", wechat);
		map.put("email", email);
		AsyncRunner.getInstance().request("http://203.0.113.1:8001/mapi/MemberCenter/Update",
				"POST", map.entrySet(),
				new AsyncListener() {
					@Override
					public void onException(Object exceptionInfo) {
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onComplete(String values) {
						try {
							JSONObject jsonObject = new JSONObject(values);
							if (jsonObject.getString("errno").equals("0")) {
								handler.sendEmptyMessage(4);
							} else {
								errmsg = jsonObject.getString("error");
								handler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}
				});
	}
	
	/**
	 * Uploads the file at the given path. On errno "0" both returned paths are stored before
	 * message 1, so doSubmit and message 4 read them. Upload and parse failures both map to
	 * message 0.
	 */
	private void updateImg(String headIconName) {
		loading.show();
		E3Util.uploadFile(headIconName, new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(String values) {
				System.out.println(values);
				try {
					JSONObject jsonObject = new JSONObject(values);
					if (jsonObject.getString("errno").equals("0")) {
						imgurl = jsonObject.getJSONObject("data").getString("filePath");
						absImgurl = jsonObject.getJSONObject("data").getString("absFilePath");
						handler.sendEmptyMessage(1);
					} else {
						errmsg = jsonObject.getString("error");
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	
	/**
	 * 剪裁图片
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 crop returned as a bitmap, with face detection off, under
		// request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		// Without a crop app on the device the picked picture is uploaded uncropped.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, 3);
		}
	}
	
	// 验证手机号码
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles)) return false;
		else return mobiles.matches(telRegex);
	}
	
	public boolean isEmail(String email) {
	        String pattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	        Pattern p = Pattern.compile(pattern);
	        Matcher m = p.matcher(email);
	        return m.matches();
	    }
}
