/*
 * Shows the signed-in member's page. Name, phone, QQ and avatar come from the static Constants
 * fields, while the counters and the certification status come from a LoadBaseData request. If no
 * member id is set, onCreate opens LoginActivity for a result. onActivityResult then refreshes
 * after a login (code 1), leaves on a cancel (code 8), or uploads a picture picked in
 * SelectPicActivity. Certification runs through UploadPaperDialog: a picture is uploaded to obtain
 * imgUrl, auth() submits it, and a successful submit reloads data with isDialogUpdate set so the
 * handler refreshes the dialog's status instead of the counters. The network callbacks only store
 * fields and post message codes; the handler dismisses the loading dialog and updates the views.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valmero.activity.mine.EditActivity;
import com.valmero.activity.mine.MyGoodsActivity;
import com.valmero.activity.mine.NotificationActivity;
import com.valmero.dialog.LoadingDialog;
import com.valmero.dialog.UploadPaperDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;
import com.valmero.util.E3Util;
import com.valmero.view.RoundImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends Activity implements View.OnClickListener{
	private LinearLayout myGoodsView;
	private LinearLayout myCollectView;
	private LinearLayout myNotificationView;
	private LinearLayout editView;
	private TextView nameView;
	private TextView mobileView;
	private TextView qqView;
	private TextView cjNumberView;
	private TextView fabuNumberView;
	private TextView collectNumberView;
	private TextView notificationNumberView;
	private ImageView settingBtn;
	private RoundImageView headIcon;
	private ImageView authBtn;
	/**
	 * The dialog's picture and status views stay null until the dialog hands them over through
	 * init.
	 */
	private ImageView authPic;
	private TextView authStatus;
	private Intent intent;
	/**
	 * Server path of the uploaded card picture, set only by a successful upload; the dialog
	 * refuses to submit while it is null or empty.
	 */
	private String imgUrl;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String cjNumber;
	private String fabuNumber;
	private String collectNubmer;
	private String notificationNubmer;
	/**
	 * Certification data filled by loadData. The empty defaults make the dialog's init skip
	 * loading an image before any data has arrived.
	 */
	private String authImgUrl = "";
	private String authStatusStr = "";
	private String authReason = "";
	private String picPath;
	private TextView shz;
	private LoadingDialog loading;
	/**
	 * True between a successful submit and the next UPDATE_HEADER, so that refresh updates the
	 * dialog's status views instead of the counters.
	 */
	private boolean isDialogUpdate = false;
	private UploadPaperDialog uploadPaperDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		myGoodsView= (LinearLayout)findViewById(R.id.mygoods);
		myCollectView= (LinearLayout)findViewById(R.id.mycollect);
		myNotificationView= (LinearLayout)findViewById(R.id.mynotification);
		editView= (LinearLayout)findViewById(R.id.edit);
		settingBtn= (ImageView)findViewById(R.id.setting);
		headIcon = (RoundImageView)findViewById(R.id.head_icon);
		authBtn = (ImageView)findViewById(R.id.paper_auth);
		nameView = (TextView)findViewById(R.id.name);
		mobileView = (TextView)findViewById(R.id.mobile);
		qqView = (TextView)findViewById(R.id.qq);
		cjNumberView = (TextView)findViewById(R.id.cjNumber);
		fabuNumberView = (TextView)findViewById(R.id.fabuNumber);
		collectNumberView = (TextView)findViewById(R.id.collectNumber);
		notificationNumberView = (TextView)findViewById(R.id.notificationNumber);
		shz = (TextView)findViewById(R.id.shz);
		myGoodsView.setOnClickListener(this);
		myCollectView.setOnClickListener(this);
		myNotificationView.setOnClickListener(this);
		editView.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		authBtn.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		uploadPaperDialog = new UploadPaperDialog(MineActivity.this, new UploadPaperDialog.PaperUploadListener() {
			
			@Override
			public void init(ImageView picView, TextView statusView) {
				authPic = picView;
				authStatus = statusView;
				if (!"".equals(authImgUrl) && authPic != null) {
					imageLoader.displayImage(authImgUrl, authPic, E3Util
							.getOptionsInstance());
				}
				if (authStatus != null) {
					authBtn.setVisibility(View.VISIBLE);
					if ("0".equals(authStatusStr)) {
						// 审核中
						authBtn.setVisibility(View.GONE);
						shz.setText("审核中");
					} else if ("1".equals(authStatusStr)) {
						// 审核通过
						authBtn.setVisibility(View.GONE);
						shz.setText("认证通过");
					} else if ("-1".equals(authStatusStr)) {
						authStatus.setText("认证不通过：" + authReason);
						authStatus.setTextColor(Color.RED);
						authStatus.setVisibility(View.VISIBLE);
					} else if ("-2".equals(authStatusStr)) {
						authStatus.setText("未提交申请");
						authStatus.setTextColor(Color.RED);
						authStatus.setVisibility(View.VISIBLE);
					} else {
						authStatus.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void upload() {
				// Request code 1 is shared with the login and settings screens; onActivityResult
				// tells them apart by result code, and RESULT_OK means a picked photo.
				Intent intent = new Intent(MineActivity.this, SelectPicActivity.class);
				startActivityForResult(intent, 1);
			}
			
			@Override
			public void dismiss() {
				// Submitting needs a finished upload. Without imgUrl the dialog stays open and a
				// toast asks for the student card.
				if (imgUrl == null || "".equals(imgUrl)) {
					//图片未上传成功
					Toast.makeText(MineActivity.this, "请上传学生证", Toast.LENGTH_LONG).show();
				} else {
					auth();
					uploadPaperDialog.dismiss();
				}
			}
		});
		loading = new LoadingDialog(this);
		// An empty memberId is treated as signed out, so login opens first and the page is filled
		// once it returns result 1.
		if ("".equals(Constants.memberId)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from", "mine");
			startActivityForResult(intent, 1);
		} else {
			updateMessage();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes every time the page becomes visible. On first start this follows the
		// updateMessage call in onCreate, so two loads are sent.
		if (!"".equals(Constants.memberId)) {
			updateMessage();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting:
			// Settings also uses request code 1, so a result 8 from it takes the same
			// leave-the-page branch as a cancelled login.
			startActivityForResult(new Intent(this, SettingActivity.class), 1);
			break;
		case R.id.head_icon:
		case R.id.edit:
			// The avatar and the edit row both open the editor with code 3; a result of 1 from it
			// refreshes the page.
			startActivityForResult(new Intent(this, EditActivity.class), 3);
			break;
		case R.id.paper_auth:
			uploadPaperDialog.show();
			break;
		case R.id.mygoods:
			startActivity(new Intent(this, MyGoodsActivity.class));
			break;
		case R.id.mycollect:
			Intent collectIntent = new Intent(this, CollectActivity.class);
			collectIntent.putExtra("from", "mine");
			startActivity(collectIntent);
			break;
		case R.id.mynotification:
			Intent notificationIntent = new Intent(this, NotificationActivity.class);
			startActivity(notificationIntent);
			break;
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is -1, so it never collides with the custom results 1 and 8 under the same
		// request code.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			picPath = data.getStringExtra("photo_path");
			updateImg(picPath);
		} else if (resultCode == 1 && requestCode ==1) {
			updateMessage();
		} else if (resultCode == 8 && requestCode == 1) {
			// When hosted inside MainActivity, message 886 goes to the parent's handler; otherwise
			// this activity closes itself.
			if (getParent() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity)getParent();
				mainActivity.handler.sendEmptyMessage(886);
			} else {
				finish();
			}
		} else if (requestCode == 3 && resultCode == 1) {
			updateMessage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private static final int UPDATE_FAILED = 2;
	private static final int UPDATE_SUCCESS = 4;
	private static final int AUTH_SUCCESS = 3;
	private static final int UPDATE_HEADER = 1;
	private static final int LOAD_FAILED = 5;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message ends any pending wait, whatever the outcome.
			if (loading.isShowing()) {
				loading.dismiss();
			}
			switch (msg.what) {
			case UPDATE_SUCCESS:
				Toast.makeText(MineActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				// The preview comes from the local file, not from the uploaded copy.
				authPic.setImageBitmap(BitmapFactory.decodeFile(picPath));
				break;
			case UPDATE_FAILED:
				Toast.makeText(MineActivity.this, "上传失败", Toast.LENGTH_LONG).show();
				authPic.setImageResource(R.drawable.paper_default);
				break;
			case AUTH_SUCCESS:
				Toast.makeText(MineActivity.this, "提交审核成功", Toast.LENGTH_LONG).show();
				// The flag is set before loadData, so the UPDATE_HEADER it triggers takes the
				// dialog branch below.
				isDialogUpdate = true;
				uploadPaperDialog.dismiss();
				loading.show();
				loadData();
				break;
			case UPDATE_HEADER:
				// The normal branch refreshes the counters and only handles statuses "0" and "1".
				// The rejected and not-submitted texts are shown only in the dialog branch.
				if (!isDialogUpdate) {
					cjNumberView.setText(cjNumber);
					fabuNumberView.setText(fabuNumber + "个");
					collectNumberView.setText(collectNubmer + "个");
					notificationNumberView.setText(notificationNubmer + "条");
					if (authStatusStr != null) {
						authBtn.setVisibility(View.VISIBLE);
						if ("0".equals(authStatusStr)) {
							// 审核中
							authBtn.setVisibility(View.GONE);
							shz.setText("审核中");
						} else if ("1".equals(authStatusStr)) {
							// 审核通过
							authBtn.setVisibility(View.GONE);
							shz.setText("认证通过");
						} 
					}
				} else {
					// authStatus is null if the dialog was never initialised, in which case only
					// the flag is reset.
					if (authStatus != null) {
						authBtn.setVisibility(View.VISIBLE);
						if ("0".equals(authStatusStr)) {
							// 审核中
							authBtn.setVisibility(View.GONE);
							shz.setText("审核中");
						} else if ("1".equals(authStatusStr)) {
							// 审核通过
							authBtn.setVisibility(View.GONE);
							shz.setText("认证通过");
						} else if ("-1".equals(authStatusStr)) {
							authStatus.setText("认证不通过：" + authReason);
							authStatus.setTextColor(Color.RED);
							authStatus.setVisibility(View.VISIBLE);
						} else if ("-2".equals(authStatusStr)) {
							authStatus.setText("未提交申请");
							authStatus.setTextColor(Color.RED);
							authStatus.setVisibility(View.VISIBLE);
						} else {
							authStatus.setVisibility(View.GONE);
						}
					}
					isDialogUpdate = false; // later loads refresh the counts again
				}
				break;
			case LOAD_FAILED:
				Toast.makeText(MineActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	private void updateImg(String headIconName) {
		// The loading dialog shown here is dismissed by the handler on either UPDATE_SUCCESS or
		// UPDATE_FAILED.
		loading.show();
		E3Util.uploadFile(headIconName, new AsyncListener() {
			
			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(UPDATE_FAILED);
			}
			
			@Override
			public void onComplete(String values) {
				try {
					JSONObject jsonObject = new JSONObject(values);
					if (jsonObject.getString("errno").equals("0")) {
						imgUrl = jsonObject.getJSONObject("data").getString("filePath");
						handler.sendEmptyMessage(UPDATE_SUCCESS);
					} else {
						handler.sendEmptyMessage(UPDATE_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAILED);
				}
			}
		});
	}

	/**
	 * Posts the member id with the uploaded image path. Failures reuse UPDATE_FAILED, so a
	 * rejected submit shows the upload-failed toast and resets the preview.
	 */
	private void auth() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", Constants.memberId);
		params.put("img", imgUrl);
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/mapi/member/cert", "POST", params.entrySet(), new AsyncListener() {
			
			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(UPDATE_FAILED);
			}
			
			@Override
			public void onComplete(String values) {
				try {
					JSONObject jsonObject = new JSONObject(values);
					if (jsonObject.getString("errno").equals("0")) {
						handler.sendEmptyMessage(AUTH_SUCCESS);
					} else {
						handler.sendEmptyMessage(UPDATE_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAILED);
				}
			}
		});
	}
	
	/**
	 * Fetches the counters and certification info. Any exception, including a missing key, is
	 * reported as LOAD_FAILED, but fields assigned before the throw keep their new values.
	 */
	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", Constants.memberId);
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/mapi/MemberCenter/LoadBaseData", "POST", params.entrySet(), new AsyncListener() {
			
			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(LOAD_FAILED);
			}
			
			@Override
			public void onComplete(String values) {
				try {
					JSONObject jsonObject = new JSONObject(values);
					if (jsonObject.getString("errno").equals("0")) {
						JSONObject json = jsonObject.getJSONObject("data");
						cjNumber = json.getString("cntSales");
						fabuNumber = json.getString("cntGoods");
						collectNubmer = json.getString("cntFavorites");
						notificationNubmer = json.getString("cntMessages");
						// The three certification values sit in a nested certInfo object inside
						// data.
						authImgUrl = json.getJSONObject("certInfo").getString("certImage");
						authStatusStr = json.getJSONObject("certInfo").getString("certStatus");
						authReason = json.getJSONObject("certInfo").getString("auditReason");
						handler.sendEmptyMessage(UPDATE_HEADER);
					} else {
						handler.sendEmptyMessage(LOAD_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(LOAD_FAILED);
				}
			}
		});
	}
	
	/**
	 * Fills the header from Constants right away, using the placeholder picture when no avatar
	 * path is set, then starts loadData for the rest.
	 */
	private void updateMessage() {
		nameView.setText(Constants.nickName);
		mobileView.setText("手机：" + Constants.mobileNumber);
		qqView.setText("QQ：" + Constants.qq);
		if (!"".equals(Constants.avater)) {
			imageLoader.displayImage(Constants.avater, headIcon, E3Util
					.getOptionsInstance());	
		} else {
			headIcon.setImageResource(R.drawable.user_nopic);
		}
		loadData();
	}
}
