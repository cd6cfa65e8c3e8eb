/*
 * A screen for publishing a listing or, when opened with from=edit, for editing one, in either a
 * goods form or a service form chosen by two tabs. Each form keeps a static list of at most five
 * pictures, plus one trailing entry with an empty path that acts as the "add more" grid cell; the
 * picture picker, the adapter's delete and set-home callbacks, and the handler all keep that rule.
 * Edit mode loads the listing with a POST request, fills the static fields in the callback, then
 * posts message 3 so the handler fills the form. Pressing next copies the current tab's inputs
 * into public static fields and starts Add2Activity, which reads them from there.
 */
package com.valmero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valmero.adapter.AddPicAdapter;
import com.valmero.bean.AddPic;
import com.valmero.dialog.LoadingDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布
 */
public class AddActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 商品和劳务的标签
	private Button goodsTag, serverTag;

	// 分类导航标签
	private LinearLayout typeTab;

	// 商品和劳务布局
	private LinearLayout goodsLayout, serverLayout;

	// 左上角的返回按钮
	private Button backBtn;

	// 右上角的下一步按钮
	private Button nextBtn;

	// 标题
	private TextView titleView;

	// 添加商品图片
	private ImageView goodsAddPic;

	// 商品的图片列表
	private GridView goodsGridView;

	// 商品图片的Adapter
	private AddPicAdapter goodsPicAdapter;

	// 商品图片列表
	public static List<AddPic> goodsPicList;

	// 商品名称
	private EditText goodsNameView;

	// 商品价格
	private EditText goodsPriceView;

	// 商品描述
	private EditText goodsDescView;

	// 添加劳务图片
	private ImageView serverAddPic;

	// 劳务的图片列表
	private GridView serverGridView;

	// 劳务图片的Adapter
	private AddPicAdapter serverPicAdapter;

	// 劳务图片列表
	public static List<AddPic> serverPicList;

	// 劳务名称
	private EditText serverNameView;

	// 劳务价格
	private EditText serverPriceView;

	// 劳务描述
	private EditText serverDescView;

	// 开始时间
	private TextView beginTimeView;

	// 结束时间
	private TextView endTimeView;

	// Handler用于图片和数据加载的回调
	private Handler handler;

	// Loading的Dialog
	private LoadingDialog loading;

	// 选取的图片路径
	private String picPath;

	// 是否是商品，默认是商品
	public static boolean isGoods = true;

	// 原Intent
	private Intent intent;

	// 传递参数的静态值
	public static AddActivity addActivity = null;

	// 商品名称
	public static String goodsName;

	// 商品价格
	public static String goodsPrice;

	// 商品描述
	public static String goodsDesc;

	// 劳务名称
	public static String serverName;

	// 劳务价格
	public static String serverPrice;

	// 劳务描述
	public static String serverDesc;

	// 分类
	public static String type;

	/**
	 * Display name for the category held in type; loadData takes it from cName when categoryId is
	 * set and from fName when only fid is set.
	 */
	public static String typeName;

	// 开始时间
	public static String beginTime;

	// 结束时间
	public static String endTime;

	// 活动类型
	public static String activity;

	// 活动名称
	public static String activityName;

	// 是否降价
	public static boolean isDao;

	// 手机号码
	public static String mobile;

	// QQ号码
	public static String qq;

	// 地址
	public static String address;

	// 是否是修改商品
	public static boolean isEdit = false;

	// 图片地址
	private String imgurl;

	// 商品编辑ID
	public static String editId;

	// 选择的首页主要图片位置
	public static int goodsHomeIndex = 0;

	// 选择的首页主要图片位置
	public static int serverHomeIndex = 0;
	/**
	 * Finds the views, wires the listeners, builds both picture adapters over fresh static lists,
	 * sets both time fields to now, then resets or keeps the static mode flags depending on the
	 * "from" extra. If from is "edit", it starts loading the listing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		// Public static handle to the running instance, replaced each time onCreate runs.
		addActivity = this;
		goodsTag = (Button) findViewById(R.id.goodsTag);
		serverTag = (Button) findViewById(R.id.serverTag);
		typeTab = (LinearLayout) findViewById(R.id.type_tab);
		goodsLayout = (LinearLayout) findViewById(R.id.goodsLayout);
		serverLayout = (LinearLayout) findViewById(R.id.serverLayout);
		backBtn = (Button) findViewById(R.id.back_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		goodsAddPic = (ImageView) findViewById(R.id.goodsAddPic);
		goodsGridView = (GridView) findViewById(R.id.goodsGridview);
		goodsNameView = (EditText) findViewById(R.id.goodsName);
		goodsPriceView = (EditText) findViewById(R.id.goodsPrice);
		goodsDescView = (EditText) findViewById(R.id.goodsDesc);
		serverAddPic = (ImageView) findViewById(R.id.serverAddPic);
		serverGridView = (GridView) findViewById(R.id.serverGridview);
		serverNameView = (EditText) findViewById(R.id.serverName);
		serverPriceView = (EditText) findViewById(R.id.serverPrice);
		serverDescView = (EditText) findViewById(R.id.serverDesc);
		titleView = (TextView) findViewById(R.id.titleView);
		beginTimeView = (TextView) findViewById(R.id.beginTime);
		endTimeView = (TextView) findViewById(R.id.endTime);
		goodsTag.setOnClickListener(this);
		serverTag.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		goodsAddPic.setOnClickListener(this);
		goodsGridView.setOnItemClickListener(this);
		serverAddPic.setOnClickListener(this);
		serverGridView.setOnItemClickListener(this);
		beginTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		// 初始化listview数据
		goodsPicList = new ArrayList<AddPic>();
		// Both lists are static and are rebuilt on every onCreate, so pictures from an earlier
		// instance are dropped. The adapters below are given these same list objects.
		serverPicList = new ArrayList<AddPic>();
		// 初始化Loading
		loading = new LoadingDialog(this);
		// Message codes: 1 adds the single picture in picPath, 0 shows an upload failure toast, 2
		// shows a data failure toast, and 3 fills the form after loadData. The loading dialog is
		// closed first for every code, so a failed load also ends the spinner.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (loading.isShowing()) {
					loading.dismiss();
				}
				switch (msg.what) {
				case 1:
					if (isGoods) {
						if (goodsPicList.size() > 0) {
							// An empty path marks the placeholder "add" cell. Removing it first
							// lets the new picture go in before it, and the placeholder is added
							// back afterwards if there is room.
							if ("".equals(goodsPicList.get(goodsPicList.size() - 1).getPath())) {
								goodsPicList.remove(goodsPicList.size() - 1);
							}
						}
						// Example: [a, b, ph] becomes [a, b], then c is added to give [a, b, c],
						// and size 3 < 5 adds ph back. With [a, b, c, d, ph], adding e gives five
						// real pictures and no placeholder. With five real pictures, nothing is
						// added.
						if (goodsPicList.size() < 5) {
							AddPic pic = new AddPic();
							pic.setPath(picPath);
							// The first picture in an empty list is marked as the home image.
							if (goodsPicList.size() == 0) {
								pic.setHome(true);
							}
							goodsPicList.add(pic);
							if (goodsPicList.size() < 5) {
								pic = new AddPic();
								pic.setPath("");
								goodsPicList.add(pic);
							}
						}
						goodsPicAdapter.notifyDataSetChanged();
						if (goodsPicList.size() > 0) {
							goodsAddPic.setVisibility(View.GONE);
							goodsGridView.setVisibility(View.VISIBLE);
						} else {
							goodsAddPic.setVisibility(View.VISIBLE);
							goodsGridView.setVisibility(View.GONE);
						}
					} else {
						if (serverPicList.size() > 0) {
							if ("".equals(serverPicList.get(serverPicList.size() - 1).getPath())) {
								serverPicList.remove(serverPicList.size() - 1);
							}
						}
						if (serverPicList.size() < 5) {
							AddPic pic = new AddPic();
							pic.setPath(picPath);
							if (serverPicList.size() == 0) {
								pic.setHome(true);
							}
							serverPicList.add(pic);
							if (serverPicList.size() < 5) {
								pic = new AddPic();
								pic.setPath("");
								serverPicList.add(pic);
							}
						}
						serverPicAdapter.notifyDataSetChanged();
						if (serverPicList.size() > 0) {
							serverAddPic.setVisibility(View.GONE);
							serverGridView.setVisibility(View.VISIBLE);
						} else {
							serverAddPic.setVisibility(View.VISIBLE);
							serverGridView.setVisibility(View.GONE);
						}
					}
					break;
				case 0:
					Toast.makeText(AddActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(AddActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// Runs after loadData has set isGoods, the text fields and the picture list.
					// The edit flow shows only the matching layout because the type tab is hidden
					// in edit mode.
					if (isGoods) {
						goodsLayout.setVisibility(View.VISIBLE);
						serverLayout.setVisibility(View.GONE);
						goodsNameView.setText(goodsName);
						goodsPriceView.setText(goodsPrice);
						goodsDescView.setText(goodsDesc);
						// Loaded pictures count toward the cap. A placeholder is appended only
						// when fewer than five were loaded.
						if (goodsPicList.size() < 5) {
							AddPic pic = new AddPic();
							pic.setUrl("");
							pic.setPath("");
							goodsPicList.add(pic);
						}
						goodsPicAdapter.notifyDataSetChanged();
						if (goodsPicList.size() > 0) {
							goodsAddPic.setVisibility(View.GONE);
							goodsGridView.setVisibility(View.VISIBLE);
						} else {
							goodsAddPic.setVisibility(View.VISIBLE);
							goodsGridView.setVisibility(View.GONE);
						}
					} else {
						goodsLayout.setVisibility(View.GONE);
						serverLayout.setVisibility(View.VISIBLE);
						serverNameView.setText(serverName);
						serverPriceView.setText(serverPrice);
						serverDescView.setText(serverDesc);
						beginTimeView.setText(beginTime);
						endTimeView.setText(endTime);
						if (serverPicList.size() < 5) {
							AddPic pic = new AddPic();
							pic.setUrl("");
							pic.setPath("");
							serverPicList.add(pic);
						}
						serverPicAdapter.notifyDataSetChanged();
						if (serverPicList.size() > 0) {
							serverAddPic.setVisibility(View.GONE);
							serverGridView.setVisibility(View.VISIBLE);
						} else {
							serverAddPic.setVisibility(View.VISIBLE);
							serverGridView.setVisibility(View.GONE);
						}
					}
					break;
				default:
					break;
				}
			}

		};
		// 设置商品
		goodsPicAdapter = new AddPicAdapter(this, new AddPicAdapter.CallBack() {

			// position is the grid index. The home index is adjusted against the list after the
			// removal. When a single entry is left, it is taken to be the placeholder, and the
			// large add button replaces the grid.
			@Override
			public void delete(int position) {
				goodsPicList.remove(position);
				goodsHomeIndex = homeIndexAfterDelete(goodsPicList, position, goodsHomeIndex);
				if (goodsPicList.size() == 1) {
					goodsAddPic.setVisibility(View.VISIBLE);
					goodsGridView.setVisibility(View.GONE);
				} else if (goodsPicList.size() < 5) {
					// Deleting from a full list of five real pictures leaves four with no
					// placeholder, so one is added. If the last entry is already the placeholder,
					// none is added, which avoids two placeholders.
					if (!"".equals(goodsPicList.get(goodsPicList.size() - 1).getPath())) {
						AddPic pic = new AddPic();
						pic.setPath("");
						pic.setUrl("");
						goodsPicList.add(pic);
					}
				}
				goodsPicAdapter.notifyDataSetChanged();
			}

			@Override
			public void setHome(int position) {
				// Every flag is cleared before one is set, so exactly one picture carries the home
				// mark. goodsHomeIndex tracks the same position.
				goodsHomeIndex = position;
				for (int i = 0; i < goodsPicList.size(); i++) {
					goodsPicList.get(i).setHome(false);
				}
				goodsPicList.get(position).setHome(true);
				goodsPicAdapter.notifyDataSetChanged();
			}

		});
		// update receives the static list itself, so later changes to goodsPicList show up after
		// notifyDataSetChanged without passing the list again.
		goodsPicAdapter.setLayoutInflater(getLayoutInflater());
		goodsPicAdapter.update(goodsPicList);
		goodsGridView.setAdapter(goodsPicAdapter);
		// 设置劳务
		serverPicAdapter = new AddPicAdapter(this, new AddPicAdapter.CallBack() {

			@Override
			public void delete(int position) {
				serverPicList.remove(position);
				serverHomeIndex = homeIndexAfterDelete(serverPicList, position, serverHomeIndex);
				if (serverPicList.size() == 1) {
					serverAddPic.setVisibility(View.VISIBLE);
					serverGridView.setVisibility(View.GONE);
				} else if (serverPicList.size() < 5) {
					if (!"".equals(serverPicList.get(serverPicList.size() - 1).getPath())) {
						AddPic pic = new AddPic();
						pic.setPath("");
						pic.setUrl("");
						serverPicList.add(pic);
					}
				}
				serverPicAdapter.notifyDataSetChanged();
			}

			@Override
			public void setHome(int position) {
				// This mirrors the goods setHome callback, but for the service list and
				// serverHomeIndex.
				serverHomeIndex = position;
				for (int i = 0; i < serverPicList.size(); i++) {
					serverPicList.get(i).setHome(false);
				}
				serverPicList.get(position).setHome(true);
				serverPicAdapter.notifyDataSetChanged();
			}

		});
		serverPicAdapter.setLayoutInflater(getLayoutInflater());
		serverPicAdapter.update(serverPicList);
		serverGridView.setAdapter(serverPicAdapter);
		// 设置时间
		initServerTime();
		// 判断是否是编辑
		String from = getIntent().getStringExtra("from");
		// 每次进入按自己的 intent 决定是否编辑、从商品页开始；从第二步返回（from=add2）时沿用当前状态
		if (!"add2".equals(from)) {
			// Any entry other than a return from the second step starts in add mode on the goods
			// tab. A return with from=add2 keeps the mode and tab that were already set.
			isEdit = false;
			isGoods = true;
		}
		if (from != null) {
			if ("edit".equals(from)) {
				// Edit mode hides the type tabs because loadData decides goods or service from the
				// stored type. The loading dialog stays up until the handler receives message 3 or
				// 2.
				isEdit = true;
				titleView.setText("商品编辑");
				typeTab.setVisibility(View.GONE);
				editId = getIntent().getStringExtra("id");
				loading.show();
				loadData();
			}
		}
	}

	/**
	 * Handles the back and next buttons, the two tab buttons, the two large add-picture buttons,
	 * and the two time fields.
	 */
	@SuppressLint("ResourceAsColor")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.next_btn: {// 下一步
			if (isGoods) {
				// Only the current tab's fields are copied. The other tab's static values keep
				// whatever they held before, which may be null.
				goodsName = goodsNameView.getText().toString();
				goodsPrice = goodsPriceView.getText().toString();
				goodsDesc = goodsDescView.getText().toString();
			} else {
				serverName = serverNameView.getText().toString();
				serverPrice = serverPriceView.getText().toString();
				serverDesc = serverDescView.getText().toString();
				beginTime = beginTimeView.getText().toString();
				endTime = endTimeView.getText().toString();
			}
			intent = new Intent(this, Add2Activity.class);
			startActivity(intent);
		}
			break;
		case R.id.goodsTag:// 要卖标签
			// The selected tab gets the filled background and white text. The isGoods flag it sets
			// decides where later picker results and next-step values go.
			goodsTag.setBackgroundResource(R.drawable.shape_button_mygoods_selected);
			serverTag.setBackgroundResource(R.drawable.shape_button_mygoods);
			goodsTag.setTextColor(Color.WHITE);
			serverTag.setTextColor(Color.GRAY);
			goodsLayout.setVisibility(View.VISIBLE);
			serverLayout.setVisibility(View.GONE);
			isGoods = true;
			break;
		case R.id.serverTag:// 劳务标签
			goodsTag.setBackgroundResource(R.drawable.shape_button_mygoods);
			serverTag.setBackgroundResource(R.drawable.shape_button_mygoods_selected);
			serverTag.setTextColor(Color.WHITE);
			goodsTag.setTextColor(Color.GRAY);
			goodsLayout.setVisibility(View.GONE);
			serverLayout.setVisibility(View.VISIBLE);
			isGoods = false;
			break;
		case R.id.goodsAddPic:
			// 调起选择图片的界面
			intent = new Intent(this, SelectPicActivity.class);
			// 进行多选处理
			intent.putExtra("selectMore", true);
			// Both forms use request code 1. onActivityResult picks the list by isGoods, not by
			// the code.
			startActivityForResult(intent, 1);
			break;
		case R.id.serverAddPic:
			// 调起选择图片的界面
			intent = new Intent(this, SelectPicActivity.class);
			// 进行多选处理
			intent.putExtra("selectMore", true);
			startActivityForResult(intent, 1);
			break;
		case R.id.beginTime: {
			// 动态设置时间区域
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// dialog_datetime holds a date picker and a time picker. Only the positive button
			// writes a value back, so dismissing the dialog leaves the field unchanged.
			View dialogView = View.inflate(this, R.layout.dialog_datetime, null);
			final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
			builder.setView(dialogView);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Calendar months are zero-based, like DatePicker, so the value is passed straight
			// through. Confirming adds 1 when the text is built.
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);

			builder.setTitle("选取开始日期时间");
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					StringBuffer sb = new StringBuffer();
					// Month and day are padded to two digits. Hour and minute are appended as
					// plain numbers, so hour 9 and minute 5 give "9:5".
					sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
					sb.append(" ");
					sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
					beginTimeView.setText(sb);
					dialog.cancel();
				}
			});

			Dialog dialog = builder.create();
			dialog.show();
			break;
		}
		case R.id.endTime: {
			// Same dialog as the start time, but the result goes into endTimeView. The two times
			// are not compared with each other.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialogView = View.inflate(this, R.layout.dialog_datetime, null);
			final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
			builder.setView(dialogView);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);

			builder.setTitle("选取结束日期时间");
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					StringBuffer sb = new StringBuffer();
					sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
					sb.append(" ");
					sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
					endTimeView.setText(sb);
					dialog.cancel();
				}
			});

			Dialog dialog = builder.create();
			dialog.show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (isGoods) {
			// Only the last cell opens the picker, which is the placeholder while fewer than five
			// pictures exist. When five real pictures fill the grid, the last one opens it, and
			// the cap then adds nothing.
			if (position == goodsPicList.size() - 1) {
				// 调起选择图片的界面
				intent = new Intent(this, SelectPicActivity.class);
				// 进行多选处理
				intent.putExtra("selectMore", true);
				startActivityForResult(intent, 1);
			}
		} else {
			if (position == serverPicList.size() - 1) {
				// 调起选择图片的界面
				intent = new Intent(this, SelectPicActivity.class);
				// 进行多选处理
				intent.putExtra("selectMore", true);
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * 选取图片返回的值
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Single selection returns one path in photo_path. Adding it goes through handler message
		// 1, so it shares the cap and placeholder logic there.
		if (resultCode == RESULT_OK && requestCode == 1) {

			// 拿到图片路径，加入列表
			String file = data.getStringExtra("photo_path");
			picPath = file;
			handler.sendEmptyMessage(1);

			// 多选
		} else if (requestCode == 1 && resultCode == 22) {
			if (data != null) {
				ArrayList<String> strList = data.getStringArrayListExtra("files");
				// 这里直接处理多张图片
				if (isGoods) {
					if (goodsPicList.size() > 0) {
						if ("".equals(goodsPicList.get(goodsPicList.size() - 1).getPath())) {
							goodsPicList.remove(goodsPicList.size() - 1);
						}
					}
					// 最多是5个
					int kw = 5 - goodsPicList.size();
					int len = strList.size();
					int tempLen = len > kw ? kw : len;
					for (int i = 0; i < tempLen; i++) {
						AddPic pic = new AddPic();
						pic.setPath(strList.get(i));
						if (goodsPicList.size() == 0) {
							pic.setHome(true);
						}
						goodsPicList.add(pic);
					}
					if (goodsPicList.size() < 5) {
						AddPic pic = new AddPic();
						pic.setPath("");
						goodsPicList.add(pic);
					}
					goodsPicAdapter.notifyDataSetChanged();
					if (goodsPicList.size() > 0) {
						goodsAddPic.setVisibility(View.GONE);
						goodsGridView.setVisibility(View.VISIBLE);
					} else {
						goodsAddPic.setVisibility(View.VISIBLE);
						goodsGridView.setVisibility(View.GONE);
					}
				} else {

					if (serverPicList.size() > 0) {
						if ("".equals(serverPicList.get(serverPicList.size() - 1).getPath())) {
							serverPicList.remove(serverPicList.size() - 1);
						}
					}
					// 最多是5个
					int kw = 5 - serverPicList.size();
					int len = strList.size();
					int tempLen = len > kw ? kw : len;
					for (int i = 0; i < tempLen; i++) {
						AddPic pic = new AddPic();
						pic.setPath(strList.get(i));
						if (serverPicList.size() == 0) {
							pic.setHome(true);
						}
						serverPicList.add(pic);
					}
					if (serverPicList.size() < 5) {
						AddPic pic = new AddPic();
						pic.setPath("");
						serverPicList.add(pic);
					}
					serverPicAdapter.notifyDataSetChanged();
					if (serverPicList.size() > 0) {
						serverAddPic.setVisibility(View.GONE);
						serverGridView.setVisibility(View.VISIBLE);
					} else {
						serverAddPic.setVisibility(View.VISIBLE);
						serverGridView.setVisibility(View.GONE);
					}
				}
			}
		}
		// The superclass is called for every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载数据
	 */
	/** The home picture keeps its place; a deleted home picture hands it to the first. */
	private static int homeIndexAfterDelete(List<AddPic> pics, int deleted, int homeIndex) {
		// pics has already lost the deleted entry. Example: home at 3 and index 1 deleted gives 2.
		// Home at 1 and index 3 deleted keeps 1. Deleting the home itself marks index 0 and
		// returns 0.
		if (deleted < homeIndex) {
			return homeIndex - 1;
		}
		if (deleted == homeIndex) {
			pics.get(0).setHome(true);
			return 0;
		}
		return homeIndex;
	}

	/**
	 * Sends editId as the "id" form field. The callback fills the static fields and the picture
	 * list, and each outcome ends in a handler message: 3 on success, 2 on any failure.
	 */
	private void loadData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", editId);
		AsyncRunner asyncRunner = AsyncRunner.getInstance();
		asyncRunner.request("http://203.0.113.10:8001/mapi/Goods/JsonDetail", "POST", map.entrySet(),
				new AsyncListener() {

					@Override
					public void onComplete(String values) {
						try {
							JSONObject json = new JSONObject(values);
							// Any errno other than "0" counts as a failure and posts message 2
							// without touching the form.
							if (json.getString("errno").equals("0")) {
								JSONObject data = json.getJSONObject("data");
								// 获取类型
								String type = data.getString("type");
								// A type of "1" selects goods. Any other value selects service,
								// which also reads startTime and endTime.
								if ("1".equals(type)) {
									isGoods = true;
								} else {
									isGoods = false;
								}
								if (isGoods) {
									goodsName = data.getString("title");
									goodsPrice = data.getString("price");
									goodsDesc = data.getString("description");
								} else {
									serverName = data.getString("title");
									serverPrice = data.getString("price");
									serverDesc = data.getString("description");
									beginTime = data.getString("startTime");
									endTime = data.getString("endTime");
								}
								// 图片加载
								JSONArray imgArr = data.getJSONArray("images");
								for (int i = 0; i < imgArr.length(); i++) {
									AddPic pic = new AddPic();
									// Loaded images are stored through setEditUrl, not setPath. As
									// in the picker paths, the first one added to an empty list
									// becomes the home image.
									pic.setEditUrl(imgArr.getString(i));
									if (isGoods) {
										if (goodsPicList.size() == 0) {
											pic.setHome(true);
										}
										goodsPicList.add(pic);
									} else {
										if (serverPicList.size() == 0) {
											pic.setHome(true);
										}
										serverPicList.add(pic);
									}
								}
								String typeId = data.getString("categoryId");
								String pTypeId = data.getString("fid");
								// Prefers categoryId with its cName. It falls back to fid with
								// fName when categoryId is empty or the literal text "null". If
								// both are missing, type and typeName keep their earlier values.
								if (typeId == null || "".equals(typeId) || "null".equals(typeId)) {
									if (pTypeId != null && !"".equals(pTypeId) && !"null".equals(pTypeId)) {
										AddActivity.type = pTypeId;
										typeName = data.getString("fName");
									}
								} else {
									AddActivity.type = typeId;
									typeName = data.getString("cName");
								}
								// 活动
								AddActivity.activity = data.getString("functionId");
								AddActivity.activityName = data.getString("functionName");
								// isDao is true only when jiangjia is exactly "1".
								isDao = data.getString("jiangjia").equals("1") ? true : false;
								address = data.getString("jyLocation");
								mobile = data.getString("mobileNumber");
								qq = data.getString("qq");
								// The form is changed only in the handler, after all static fields
								// and pictures are set. A JSONException partway through posts 2
								// instead, and fields set before the error remain changed.
								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onException(Object exceptionInfo) {
						// Request-level failures post the same message 2 as a bad errno, so the
						// user sees one "获取数据失败" toast for both.
						handler.sendEmptyMessage(2);
					}
				});
	}

	/**
	 * 初始化时间
	 */
	private void initServerTime() {
		// The month is shifted from zero-based and only the minute is padded. For example, month
		// index 2, day 7, hour 8 and minute 5 give "-3-7 8:05" after the year. Both fields start
		// with the same text.
		Time time = new Time();
		time.setToNow();
		String y = time.year + "";
		String m = (time.month + 1) + "";
		String d = time.monthDay + "";
		String HH = time.hour + "";
		String MM = time.minute < 10 ? ("0" + time.minute) : (time.minute + "");
		String curTime = y + "-" + m + "-" + d + " " + HH + ":" + MM;
		beginTimeView.setText(curTime);
		endTimeView.setText(curTime);
	}

}
