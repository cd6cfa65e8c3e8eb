/*
 * Collects the second page of a goods or service listing and submits it. The page covers category,
 * promotion, a two-way toggle, address, mobile and QQ. Draft values pass to and from AddActivity
 * through its static fields: they are read in onCreate, written back by the back button, and
 * cleared after a successful submit. The finish button builds an ordered image list, then walks it
 * one image at a time. Each step ends with handler message 6, which starts the next step or, after
 * the last image, calls doSumit. Every network callback reports to the UI only by sending an empty
 * message to the handler.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.bean.AddPic;
import com.valmero.bean.PopOneList;
import com.valmero.bean.ErJi;
import com.valmero.dialog.AddSuccessDialog;
import com.valmero.dialog.LoadingDialog;
import com.valmero.dialog.OneListDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;
import com.valmero.util.E3Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add2Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button finishBtn;
	private ImageView backBtn;
	private TextView titleView;
	private Button goodsType;
	private Button goodsActivity;
	private Button goodsKxd;
	private Button goodsBkd;
	private EditText addressView;
	private EditText mobileView;
	private EditText qqView;
	private Intent intent;
	/**
	 * True when goodsKxd is selected and false when goodsBkd is. doSumit sends it as jiangjia "1"
	 * or "0".
	 */
	private boolean isXiaoDao = true;
	private OneListDialog activityDialog;
	private OneListDialog typeDialog;
	private ArrayList<PopOneList> typeList;
	private ArrayList<PopOneList> activityList;
	/**
	 * These flags stay false until a load returns a non-empty list. Until then, each click on
	 * goodsType or goodsActivity requests the list from the server again.
	 */
	private boolean typeIsLoaded = false;
	private boolean activityIsLoaded = false;
	private String typeName = "";
	private String activityName = "";
	private String address = "";
	private String mobile = "";
	private String qq = "";
	private LoadingDialog loading;
	private AddSuccessDialog successDialog;
	/**
	 * Set by the network callbacks just before they send message 2, which shows it as a toast.
	 */
	private String errmsg;
	private String goodsIds;
	/**
	 * Built up by doUpload as a comma-separated list, in the same order as imgList, and sent as
	 * the images field.
	 */
	private String goodsImage;
	private List<String> imgList;

	private List<AddPic> picList;
	private String type;
	private String activity;
	private String goodsTitle;
	private String goodsPrice;
	private String goodsDesc;
	private OneListDialog erjiTypeDialog;
	private List<ErJi> erjiList;
	private String startTime;
	private String endTime;
	/**
	 * Upload progress. index is the position in imgList being handled and sum is imgList's size;
	 * onClick resets both before each submit.
	 */
	private int index = 0;
	private int sum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add2);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		finishBtn = (Button) findViewById(R.id.finish_btn);
		goodsType = (Button) findViewById(R.id.goodsType);
		goodsActivity = (Button) findViewById(R.id.goodsActivity);
		goodsKxd = (Button) findViewById(R.id.goodsKxd);
		goodsBkd = (Button) findViewById(R.id.goodsBkd);
		addressView = (EditText) findViewById(R.id.address);
		mobileView = (EditText) findViewById(R.id.mobile);
		qqView = (EditText) findViewById(R.id.qq);
		titleView = (TextView) findViewById(R.id.titleView);
		// AddActivity.isEdit decides two things here: the title and, later, whether doSumit calls
		// Update or Add.
		if (AddActivity.isEdit) {
			titleView.setText("商品编辑");
		}
		backBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		goodsType.setOnClickListener(this);
		goodsActivity.setOnClickListener(this);
		goodsKxd.setOnClickListener(this);
		goodsBkd.setOnClickListener(this);
		mobileView.setText(Constants.mobileNumber);

		loading = new LoadingDialog(this);
		// After a new listing is added, confirming this dialog closes both the first page and this
		// one.
		successDialog = new AddSuccessDialog(this, new AddSuccessDialog.DialogClick() {

			@Override
			public void upload() {
				successDialog.dismiss();
				AddActivity.addActivity.finish();
				Add2Activity.this.finish();
			}
		});

		typeDialog = new OneListDialog(this);
		// Builds the first-level list again from erjiList, whose entries line up one-to-one with
		// the first-level categories in the response. It then looks up the chosen entry's children
		// by id.
		typeDialog.setCallBack(new OneListDialog.DialogCallback() {

			@Override
			public void dialog_Select(PopOneList list) {
				List<PopOneList> yjList = new ArrayList<PopOneList>();
				for (int i = 0; i < erjiList.size(); i++) {
					yjList.add(erjiList.get(i).getYiji());
				}
				// Stays empty if no first-level id matches, so the chosen first-level category is
				// then used directly.
				List<PopOneList> ejPol = new ArrayList<PopOneList>();
				for (int i = 0; i < yjList.size(); i++) {
					if (list.getId().equals(yjList.get(i).getId())) {
						ejPol = erjiList.get(i).getErji();
						break;
					}
				}

				// Copies only id and name into new PopOneList objects before handing them to the
				// second-level dialog.
				ArrayList<PopOneList> ejDol = new ArrayList<PopOneList>();
				for (int i = 0; i < ejPol.size(); i++) {
					PopOneList dol = new PopOneList();
					dol.setId(ejPol.get(i).getId());
					dol.setName(ejPol.get(i).getName());
					ejDol.add(dol);
				}
				// 有二级类别时继续选择二级，否则直接使用一级类别
				if (ejDol.size() > 0) {
					erjiTypeDialog.setData(ejDol);
					erjiTypeDialog.show();
				} else {
					type = list.getId();
					typeName = list.getName();
					goodsType.setText(typeName);
				}
			}
		});

		// A second-level choice replaces type and typeName, so the stored category is always the
		// last one picked.
		erjiTypeDialog = new OneListDialog(this);
		erjiTypeDialog.setCallBack(new OneListDialog.DialogCallback() {

			@Override
			public void dialog_Select(PopOneList list) {
				typeName = list.getName();
				goodsType.setText(typeName);
				type = list.getId();
			}
		});

		// The promotion choice stores its id in activity, which doSumit sends as functionIds.
		activityDialog = new OneListDialog(this);
		activityDialog.setCallBack(new OneListDialog.DialogCallback() {

			@Override
			public void dialog_Select(PopOneList list) {
				activityName = list.getName();
				goodsActivity.setText(activityName);
				activity = list.getId();
			}
		});

		typeList = new ArrayList<PopOneList>();
		activityList = new ArrayList<PopOneList>();
		erjiList = new ArrayList<ErJi>();

		// A value restored from AddActivity is applied only when both its id and its name are
		// non-empty. Otherwise the button keeps its layout text.
		if (AddActivity.type != null && !"".equals(AddActivity.type) && AddActivity.typeName != null && !"".equals(AddActivity.typeName)) {
			type = AddActivity.type;
			typeName = AddActivity.typeName;
			goodsType.setText(typeName);
		}

		if (AddActivity.activity != null && !"".equals(AddActivity.activity) && AddActivity.activityName != null && !"".equals(AddActivity.activityName)) {
			activity = AddActivity.activity;
			activityName = AddActivity.activityName;
			goodsActivity.setText(activityName);
		}

		// Restores the toggle from AddActivity.isDao with the same colours and backgrounds the
		// goodsKxd/goodsBkd clicks use.
		if (AddActivity.isDao) {
			isXiaoDao = true;
			goodsKxd.setTextColor(Color.WHITE);
			goodsBkd.setTextColor(getResources().getColor(R.color.shenhui));
			goodsKxd.setBackgroundResource(R.drawable.shape_add_selected);
			goodsBkd.setBackgroundResource(R.drawable.shape_add);
		} else {
			isXiaoDao = false;
			goodsKxd.setTextColor(getResources().getColor(R.color.shenhui));
			goodsBkd.setTextColor(Color.WHITE);
			goodsKxd.setBackgroundResource(R.drawable.shape_add);
			goodsBkd.setBackgroundResource(R.drawable.shape_add_selected);
		}

		// A null value leaves the local default "" in place. Mobile already holds
		// Constants.mobileNumber, which a non-null AddActivity.mobile overrides.
		if (AddActivity.address != null) {
			address = AddActivity.address;
			addressView.setText(address);
		}

		if (AddActivity.mobile != null) {
			mobile = AddActivity.mobile;
			mobileView.setText(mobile);
		}

		if (AddActivity.qq != null) {
			qq = AddActivity.qq;
			qqView.setText(qq);
		}
		// The start and end times are only read here and passed on. doSumit sends them only for a
		// service listing.
		if (AddActivity.beginTime != null) {
			startTime = AddActivity.beginTime;
		}
		if (AddActivity.endTime != null) {
			endTime = AddActivity.endTime;
		}

	}

	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs the activity. Message handling and its UI updates run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The what codes are: 0 load failed, 1 categories loaded, 2 server error text, 3
			// promotions loaded, 4 submit failed, 5 submit succeeded, 6 image step done, 7 image
			// upload failed.
			switch (msg.what) {
			// 获取类别或活动失败
			case 0:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				Toast.makeText(Add2Activity.this, "获取类别失败", Toast.LENGTH_LONG).show();
				break;
			// 获取一级类别成功
			case 1:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// typeList is used only for this emptiness check. The dialog's rows are rebuilt
				// from erjiList's first-level entries.
				if (typeList.size() == 0) {
					Toast.makeText(Add2Activity.this, "暂无类别", Toast.LENGTH_LONG).show();
				} else {

					ArrayList<PopOneList> poList = new ArrayList<PopOneList>();
					for (int i = 0; i < erjiList.size(); i++) {
						PopOneList dol = new PopOneList();
						dol.setId(erjiList.get(i).getYiji().getId());
						dol.setName(erjiList.get(i).getYiji().getName());
						poList.add(dol);
					}
					typeDialog.setData(poList);
					typeDialog.show();
					typeIsLoaded = true;
				}
				break;
			// 错误信息的处理
			case 2:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				Toast.makeText(Add2Activity.this, errmsg, Toast.LENGTH_LONG).show();
				break;
			// 获取促销活动成功
			case 3:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				if (activityList.size() == 0) {
					Toast.makeText(Add2Activity.this, "暂无类别", Toast.LENGTH_LONG).show();
				} else {
					activityDialog.setData(activityList);
					activityDialog.show();
					activityIsLoaded = true;
				}
				break;
			// 发布失败
			case 4:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				Toast.makeText(Add2Activity.this, "发布失败", Toast.LENGTH_LONG).show();
				break;
			// 发布成功
			case 5:
				// Clears the shared draft fields on AddActivity so the next listing starts empty.
				// Type, typeName, mobile, qq and isDao are left as they are.
				Constants.addCount++;
				AddActivity.activity = "";
				AddActivity.activityName = "";
				AddActivity.address = "";
				AddActivity.beginTime = "";
				AddActivity.endTime = "";
				AddActivity.goodsDesc = "";
				AddActivity.goodsName = "";
				AddActivity.goodsPrice = "";
				AddActivity.goodsPicList.clear();

				AddActivity.serverDesc = "";
				AddActivity.serverName = "";
				AddActivity.serverPrice = "";
				AddActivity.serverPicList.clear();

				// An edit resets the edit state and closes both pages at once. A new listing waits
				// for the success dialog instead.
				if (AddActivity.isEdit) {
					AddActivity.editId = "";
					AddActivity.isEdit = false;
					AddActivity.goodsHomeIndex = 0;
					AddActivity.serverHomeIndex = 0;
					Toast.makeText(Add2Activity.this, "编辑成功", Toast.LENGTH_LONG).show();
					AddActivity.addActivity.finish();
					Add2Activity.this.finish();
				} else {
					successDialog.show();
				}
				break;
			// 一张图片处理完成，继续下一张或提交
			case 6:
				// This is the only place index advances, so uploads run strictly one after
				// another. The callbacks in doUpload read index while no later upload has started
				// yet.
				index++;
				if (index < sum) {
					doUpload();
				} else {
					doSumit();
				}
				break;
			// 上传失败
			case 7:
				if (loading.isShowing()) {
					loading.dismiss();
				}
				Toast.makeText(Add2Activity.this, "上传图片失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Copies the form and current choices into AddActivity's static fields, so the first page
		// sees them when it is started again.
		case R.id.back_btn:
			address = addressView.getText().toString();
			mobile = mobileView.getText().toString();
			qq = qqView.getText().toString();
			intent = new Intent(Add2Activity.this, AddActivity.class);
			intent.putExtra("from", "add2");
			AddActivity.type = type;
			AddActivity.typeName = typeName;
			AddActivity.activity = activity;
			AddActivity.activityName = activityName;
			AddActivity.isDao = isXiaoDao;
			AddActivity.address = address;
			AddActivity.mobile = mobile;
			AddActivity.qq = qq;
			startActivity(intent);
			break;
		case R.id.finish_btn:
			address = addressView.getText().toString();
			mobile = mobileView.getText().toString();
			qq = qqView.getText().toString();
			// The mobile check runs first. An invalid number stops the submit before any image is
			// touched or the loading dialog is shown.
			if (!isMobileNO(mobile)) {
				Toast.makeText(Add2Activity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// AddActivity.isGoods decides whether the goods or the service draft supplies the
			// title, price, description and pictures.
			if (AddActivity.isGoods) {
				goodsTitle = AddActivity.goodsName;
				goodsPrice = AddActivity.goodsPrice;
				goodsDesc = AddActivity.goodsDesc;
				picList = AddActivity.goodsPicList;
			} else {
				goodsTitle = AddActivity.serverName;
				goodsPrice = AddActivity.serverPrice;
				goodsDesc = AddActivity.serverDesc;
				picList = AddActivity.serverPicList;
			}
			// Only one category id is sent: the last first- or second-level choice.
			goodsIds = type;

			// 首页图片放在第一位，其余按原顺序排列
			imgList = new ArrayList<String>();
			// The chosen home picture goes first and the others keep their order. For example,
			// with pictures A, B, C, D and home index 2, imgList becomes C, A, B, D. Each
			// picture's local path is preferred over its editUrl, and a picture whose path and
			// editUrl are both null, empty or "null" is left out.
			if (AddActivity.isGoods) {
				if (AddActivity.goodsHomeIndex == 0) {
					for (int i = 0; i < picList.size(); i++) {
						AddPic addPic = picList.get(i);
						String img = addPic.getPath();
						if (img == null || "".equals(img) || "null".equals(img)) {
							img = addPic.getEditUrl();
						}
						if (img != null && !"".equals(img) && !"null".equals(img)) {
							imgList.add(img);
						}
					}
				} else {
					// Assumes goodsHomeIndex is a valid index into picList.
					AddPic addPic = picList.get(AddActivity.goodsHomeIndex);
					String img = addPic.getPath();
					if (img == null || "".equals(img) || "null".equals(img)) {
						img = addPic.getEditUrl();
					}
					if (img != null && !"".equals(img) && !"null".equals(img)) {
						imgList.add(img);
					}

					// Adds the pictures before the home picture, from 0 up to but not including
					// goodsHomeIndex.
					for (int i = 0; i < AddActivity.goodsHomeIndex; i++) {
						AddPic addPic1 = picList.get(i);
						String img1 = addPic1.getPath();
						if (img1 == null || "".equals(img1) || "null".equals(img1)) {
							img1 = addPic1.getEditUrl();
						}
						if (img1 != null && !"".equals(img1) && !"null".equals(img1)) {
							imgList.add(img1);
						}
					}
					// Adds the pictures after the home picture, to the end of the list.
					for (int i = AddActivity.goodsHomeIndex + 1; i < picList.size(); i++) {
						AddPic addPic1 = picList.get(i);
						String img1 = addPic1.getPath();
						if (img1 == null || "".equals(img1) || "null".equals(img1)) {
							img1 = addPic1.getEditUrl();
						}
						if (img1 != null && !"".equals(img1) && !"null".equals(img1)) {
							imgList.add(img1);
						}
					}
				}
			} else {
				// Same ordering as the goods branch, keyed on serverHomeIndex, with the branches
				// swapped. A non-zero index is handled first, and zero keeps picList's own order.
				if (AddActivity.serverHomeIndex != 0) {
					AddPic addPic = picList.get(AddActivity.serverHomeIndex);
					String img = addPic.getPath();
					if (img == null || "".equals(img) || "null".equals(img)) {
						img = addPic.getEditUrl();
					}
					if (img != null && !"".equals(img) && !"null".equals(img)) {
						imgList.add(img);
					}
					for (int i = 0; i < AddActivity.serverHomeIndex; i++) {
						AddPic addPic1 = picList.get(i);
						String img1 = addPic1.getPath();
						if (img1 == null || "".equals(img1) || "null".equals(img1)) {
							img1 = addPic1.getEditUrl();
						}
						if (img1 != null && !"".equals(img1) && !"null".equals(img1)) {
							imgList.add(img1);
						}
					}
					for (int i = AddActivity.serverHomeIndex + 1; i < picList.size(); i++) {
						AddPic addPic1 = picList.get(i);
						String img1 = addPic1.getPath();
						if (img1 == null || "".equals(img1) || "null".equals(img1)) {
							img1 = addPic1.getEditUrl();
						}
						if (img1 != null && !"".equals(img1) && !"null".equals(img1)) {
							imgList.add(img1);
						}
					}
				} else {
					// Home index 0 means the home picture is already first, so the pictures are
					// copied in their existing order.
					for (int i = 0; i < picList.size(); i++) {
						AddPic addPic = picList.get(i);
						String img = addPic.getPath();
						if (img == null || "".equals(img) || "null".equals(img)) {
							img = addPic.getEditUrl();
						}
						if (img != null && !"".equals(img) && !"null".equals(img)) {
							imgList.add(img);
						}
					}
				}
			}

			index = 0;
			sum = imgList.size();
			goodsImage = "";
			loading.show();
			// With no images, goodsImage stays "" and the listing is submitted right away,
			// skipping the upload chain.
			if (sum == 0) {
				doSumit();
			} else {
				doUpload();
			}
			break;
		case R.id.goodsType:
			// The first click fetches the list and the handler shows the dialog when it arrives.
			// Later clicks reuse the dialog's loaded data.
			if (!typeIsLoaded) {
				loading.show();
				loadType();
			} else {
				typeDialog.show();
			}
			break;
		case R.id.goodsActivity:
			if (!activityIsLoaded) {
				loading.show();
				loadActivity();
			} else {
				activityDialog.show();
			}
			break;
		// Selecting one side greys out the other, so exactly one of the two buttons looks
		// selected.
		case R.id.goodsKxd:
			isXiaoDao = true;
			goodsKxd.setTextColor(Color.WHITE);
			goodsBkd.setTextColor(getResources().getColor(R.color.shenhui));
			goodsKxd.setBackgroundResource(R.drawable.shape_add_selected);
			goodsBkd.setBackgroundResource(R.drawable.shape_add);
			break;
		case R.id.goodsBkd:
			isXiaoDao = false;
			goodsKxd.setTextColor(getResources().getColor(R.color.shenhui));
			goodsBkd.setTextColor(Color.WHITE);
			goodsKxd.setBackgroundResource(R.drawable.shape_add);
			goodsBkd.setBackgroundResource(R.drawable.shape_add_selected);
			break;
		}

	}

	/**
	 * The superclass call ends this page, and then AddActivity is started with the current choices
	 * as intent extras.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		intent = new Intent(Add2Activity.this, AddActivity.class);
		intent.putExtra("from", "add2");
		intent.putExtra("type", type);
		intent.putExtra("activity", activity);
		intent.putExtra("isDao", isXiaoDao);
		intent.putExtra("mobile", mobile);
		intent.putExtra("qq", qq);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Handles imgList.get(index). A value containing "http" is taken to be on the server already
	 * and needs no upload; any other value is uploaded as a local file. Each successful step
	 * appends one entry to goodsImage and sends message 6.
	 */
	private void doUpload() {
		String str = imgList.get(index);
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			// 已在服务器上的图片只取文件路径，本地图片需先上传
			if (str.contains("http")) {
				// index 0 starts goodsImage again, so leftovers from an earlier attempt are not
				// kept.
				if (index == 0) {
					// Keeps only the last 34 characters of the address.
					goodsImage = str.substring(str.length() - 34);
				} else {
					goodsImage = goodsImage + "," + str.substring(str.length() - 34);
				}
				handler.sendEmptyMessage(6);
			} else {
				// A network exception, a non-"0" errno or JSON that cannot be parsed all end in
				// message 7, which stops the chain. Only a successful upload adds its filePath.
				E3Util.uploadFile(str, new AsyncListener() {

					@Override
					public void onException(Object exceptionInfo) {
						handler.sendEmptyMessage(7);
					}

					@Override
					public void onComplete(String values) {
						System.out.println(values);
						try {
							JSONObject jsonObject = new JSONObject(values);
							if (jsonObject.getString("errno").equals("0")) {
								String imgurl = jsonObject.getJSONObject("data").getString("filePath");
								if (index == 0) {
									goodsImage = imgurl;
								} else {
									goodsImage = goodsImage + "," + imgurl;
								}
								handler.sendEmptyMessage(6);
							} else {
								handler.sendEmptyMessage(7);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(7);
						}
					}
				});
			}
		}
	}

	/**
	 * Sends a POST with no parameters. On errno "0" it fills both typeList and erjiList from the
	 * same data array, then sends message 1.
	 */
	private void loadType() {
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/mapi/Goods/ListCategory", "POST", mHashMap.entrySet(), new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(String values) {
				try {
					JSONObject jsonObject = new JSONObject(values);
					if (jsonObject.getString("errno").equals("0")) {
						// The data field is read as a string and parsed again as a JSON array.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
						typeList.clear();

						for (int i = 0; i < jsonArray.length(); i++) {
							PopOneList type = new PopOneList();
							type.setId(jsonArray.getJSONObject(i).getString("id"));
							type.setName(jsonArray.getJSONObject(i).getString("name"));
							typeList.add(type);
						}

						// 下面是获取分级的数组
						erjiList.clear();
						// Each category becomes an ErJi holding the category itself and the items
						// of its list array. A missing list field throws JSONException, which ends
						// in message 0.
						for (int i = 0; i < jsonArray.length(); i++) {
							ErJi ej = new ErJi();

							// 获取一级信息
							PopOneList yiji = new PopOneList();
							yiji.setId(jsonArray.getJSONObject(i).getString("id"));
							yiji.setName(jsonArray.getJSONObject(i).getString("name"));
							ej.setYiji(yiji);
							// 获取二级信息
							List<PopOneList> erjiListChild = new ArrayList<PopOneList>();
							for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("list").length(); j++) {
								JSONObject ejJson = jsonArray.getJSONObject(i).getJSONArray("list").getJSONObject(j);
								PopOneList erji = new PopOneList();
								erji.setId(ejJson.getString("id"));
								erji.setName(ejJson.getString("name"));
								erjiListChild.add(erji);
							}
							ej.setErji(erjiListChild);
							erjiList.add(ej);

						}

						handler.sendEmptyMessage(1);
					} else {
						errmsg = jsonObject.getString("error");
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * Sends a POST with no parameters and appends each returned id and name to activityList, then
	 * sends message 3. Errors go to message 0 or 2 as in loadType.
	 */
	private void loadActivity() {
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/mapi/Function/List", "POST", mHashMap.entrySet(), new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(0);

			}

			@Override
			public void onComplete(String values) {
				try {
					JSONObject jsonObject = new JSONObject(values);
					if (jsonObject.getString("errno").equals("0")) {
						JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
						// Entries are appended to activityList without clearing it first.
						for (int i = 0; i < jsonArray.length(); i++) {
							PopOneList activity = new PopOneList();
							activity.setId(jsonArray.getJSONObject(i).getString("id"));
							activity.setName(jsonArray.getJSONObject(i).getString("name"));
							activityList.add(activity);
						}
						handler.sendEmptyMessage(3);
					} else {
						errmsg = jsonObject.getString("error");
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * Posts the collected listing. The type field is "1" for goods and "2" for a service.
	 */
	private void doSumit() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", Constants.memberId);
		System.out.println("memberId is " + Constants.memberId);
		map.put("type", AddActivity.isGoods ? "1" : "2");
		map.put("title", goodsTitle);
		map.put("images", goodsImage);
		map.put("price", goodsPrice);
		map.put("jyLocation", address);
		// The two-way toggle is sent as "1" when goodsKxd is selected and "0" when goodsBkd is.
		map.put("jiangjia", isXiaoDao ? "1" : "0");
		map.put("description", goodsDesc);
		map.put("categoryIds", goodsIds);
		map.put("mobileNumber", mobile);
		map.put("qq", qq);
		map.put("functionIds", activity);
		// Start and end times are added only for a service listing.
		if (!AddActivity.isGoods) {
			map.put("startTime", startTime);
			map.put("endTime", endTime);
		}
		String url = null;
		// Editing posts to Update and adds the id of the listing being edited. Otherwise the
		// listing is posted to Add.
		if (AddActivity.isEdit) {
			url = "mapi/Goods/Update";
			map.put("id", AddActivity.editId);
		} else {
			url = "mapi/Goods/Add";
		}
		System.out.println(Constants.memberId + "," + (AddActivity.isGoods ? "1" : "2") + "," + goodsTitle + ",【goodsImage】" + goodsImage + "," + goodsPrice + "," + address
				+ "," + (isXiaoDao ? "1" : "0") + "," + goodsDesc + "," + mobile);
		// Joins the chosen path onto the same host and port that loadType and loadActivity use.
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/" + url, "POST", map.entrySet(), new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(4);
				System.out.println("onException");
			}

			@Override
			public void onComplete(String values) {
				try {
					JSONObject jsonObject = new JSONObject(values);
					// errno "0" leads to the success cleanup in message 5. Any other value shows
					// the server's error text through message 2.
					if (jsonObject.getString("errno").equals("0")) {
						handler.sendEmptyMessage(5);
					} else {
						errmsg = jsonObject.getString("error");
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		});
	}

	/**
	 * 判断手机号码是否正确
	 */
	public static boolean isMobileNO(String mobiles) {
		// Requires exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits,
		// with matches covering the whole string. For example, "13812345678" passes, "12812345678"
		// fails on its second digit, and an empty or null string returns false before the regex
		// runs.
		String telRegex = "[1][3-9]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

}
