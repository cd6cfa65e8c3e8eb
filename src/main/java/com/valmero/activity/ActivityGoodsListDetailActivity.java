/*
 * Shows one function at the top and a paged, pull-to-refresh list of its goods below. The function
 * either arrives serialized in the intent or, when the intent says it came from "home", is fetched
 * by id through loadActivity. Goods are fetched one page at a time by loadActivityGoods through
 * AsyncRunner. Callbacks fill activityList or goodsList, store errmsg and post a code to the
 * handler, which closes the loading dialog and any pull, then refreshes the matching adapter or
 * shows a toast. page, pageSize and totalSize are shared by the pull listeners and the callbacks
 * to decide whether another page exists.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valmero.adapter.ActivityAdapter;
import com.valmero.adapter.GoodsListAdapter;
import com.valmero.bean.GoodsList;
import com.valmero.dialog.LoadingDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;
import com.valmero.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGoodsListDetailActivity extends Activity implements
		View.OnClickListener {

	private ImageView backBtn;

	private LoadingDialog loading;

	private ListView listview;

	private ListView goodsListview;

	/**
	 * Sent as functionId in both requests; set once in onCreate before any request starts.
	 */
	private String id;

	private com.valmero.bean.Activity activity;

	private PullToRefreshView refreshView;

	private ActivityAdapter activityAdapter;

	private List<com.valmero.bean.Activity> activityList;

	private GoodsListAdapter goodsAdapter;

	private List<GoodsList> goodsList;

	/**
	 * 1-based number of the goods page last requested; a header pull resets it to 1 and a failed
	 * next-page request steps it back.
	 */
	private int page = 1;

	private int pageSize = 10;

	/**
	 * recordTotal from the last goods answer that carried items; it stays 0 until one arrives, so
	 * a footer pull before that finds no further page.
	 */
	private int totalSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_goods_list);
		backBtn = (ImageView) this.findViewById(R.id.back_btn);
		listview = (ListView) this.findViewById(R.id.activityListview);
		goodsListview = (ListView) this.findViewById(R.id.list);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshView);

		backBtn.setOnClickListener(this);

		activityList = new ArrayList<com.valmero.bean.Activity>();

		// Checking for null first keeps equals from being called on a missing extra; in the else
		// branch the intent must carry a serialized "activity", or getId throws.
		if (getIntent().getStringExtra("from") != null
				&& getIntent().getStringExtra("from").equals("home")) {
			id = getIntent().getStringExtra("id");
			loadActivity(true);
		} else {
			activity = (com.valmero.bean.Activity) getIntent().getSerializableExtra("activity");
			id = activity.getId();
			// The passed-in function is shown at once as a one-row list, while the home path
			// leaves the list empty until loadActivity answers.
			activityList.add(activity);
		}

		activityAdapter = new ActivityAdapter(this);
		activityAdapter.setLayoutInflater(this.getLayoutInflater());
		activityAdapter.update(activityList);
		listview.setAdapter(activityAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ActivityGoodsListDetailActivity.this, ActivityDetailActivity.class);
				intent.putExtra("id", activityList.get(position).getId());
				startActivity(intent);
			}
		});

		goodsList = new ArrayList<GoodsList>();
		goodsAdapter = new GoodsListAdapter(this);
		goodsAdapter.setLayoutInflater(getLayoutInflater());
		goodsAdapter.update(goodsList);
		goodsListview.setAdapter(goodsAdapter);

		goodsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ActivityGoodsListDetailActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra("id", goodsList.get(position).getId());
				startActivity(intent);
			}
		});

		refreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						page = 1;
						loading.show();
						loadActivityGoods(true);
					}
				});
		refreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// With pageSize 10 and totalSize 25, page 1 moves to 2 (10 < 25) and page
						// 2 moves to 3 (20 < 25), but at page 3, 30 is not below 25. The toast
						// then shows and the footer is closed here, because no request will reach
						// the handler.
						if (page * pageSize < totalSize) {
							page++;
							loading.show();
							loadActivityGoods(false);
						} else {
							Toast.makeText(ActivityGoodsListDetailActivity.this, "没有更多活动",
									Toast.LENGTH_LONG).show();
							refreshView.onFooterRefreshComplete();
						}
					}
				});

		// The pull listeners above read loading only when a pull fires, so creating it here, after
		// they are set, still serves them.
		loading = new LoadingDialog(this);

        loading.show();
		loadActivityGoods(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Asks Function/List for a single record (page 1, pageSize 1) filtered by functionId. On
	 * success it replaces activityList when isClear and posts 3; page and totalSize are not
	 * touched here.
	 */
	private void loadActivity(final boolean isClear) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", Constants.memberId);
		map.put("favoriteType", "1");
		map.put("functionId", id);
		map.put("page", 1);
		map.put("pageSize", 1);
		AsyncRunner.getInstance().request(
				"http://203.0.113.30:8001/mapi/" + "Function/List", "POST",
				map.entrySet(), new AsyncListener() {

					@Override
					public void onException(Object exceptionInfo) {
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onComplete(String values) {
						try {
							JSONObject jsonObject = new JSONObject(values);
							// getString turns a numeric errno into text, so 0 and "0" both pass;
							// any other value takes the error branch with the server's "error"
							// text.
							if (jsonObject.getString("errno").equals("0")) {
								if(isClear) {
									activityList.clear();
								}
								JSONArray jsonArr = jsonObject.getJSONArray("data");
								if (jsonArr.length() != 0) {
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject json = jsonArr
												.getJSONObject(i);
										com.valmero.bean.Activity activity = new com.valmero.bean.Activity();
                                        activity.setId(json.getString("id"));
										JSONArray imgArr = json
												.getJSONArray("images");
										List<String> imgList = new ArrayList<String>();
										for (int j = 0; j < imgArr.length(); j++) {
											imgList.add(imgArr.getString(j));
										}
										activity.setImgs(imgList);
										activity.setName(json.getString("name"));
										activity.setDesc(json.getString("description"));
										activity.setStartTime(json.getString("startTime"));
										activity.setEndTime(json.getString("endTime"));
										activity.setIsHot(json.getString("isHot"));
										activity.setStatus(json.getString("status"));
										activityList.add(activity);
									}
									handler.sendEmptyMessage(3);
								} else {
									handler.sendEmptyMessage(3);
								}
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
	 * Requests goods page number page of size pageSize for this function. isClear true marks a
	 * first page whose results replace goodsList; false marks a next page appended after the
	 * current rows.
	 */
	private void loadActivityGoods(final boolean isClear) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("functionId", id);
		map.put("page", page);
		map.put("pageSize", pageSize);
		AsyncRunner.getInstance().request(
				"http://203.0.113.30:8001/mapi/" + "Function/ListGoods",
				"POST", map.entrySet(), new AsyncListener() {

					@Override
					public void onException(Object exceptionInfo) {
						if (!isClear) page--; // a failed next page is asked for again
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onComplete(String values) {
						System.out.println(values);
						try {
							JSONObject jsonObject = new JSONObject(values);
							if (jsonObject.getString("errno").equals("0")) {
								if(isClear) {
									goodsList.clear();
								}
								JSONArray jsonArr = jsonObject
										.getJSONArray("data");
								if (jsonArr.length() != 0) {
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject json = jsonArr
												.getJSONObject(i);
										GoodsList goods = new GoodsList();
										goods.setId(json.getString("id"));
										JSONArray imgArr = json
												.getJSONArray("images");
                                        // Only the first image is kept; an entry with an empty
                                        // images array gets no img set.
                                        if(imgArr.length() > 0) {
										    goods.setImg(imgArr.getString(0));
                                        }
										goods.setTitle(json.getString("title"));
										// sellerInfo must be an object holding nickName, account,
										// memberTypeName and schoolName, or a JSONException sends
										// the whole answer to the failure path.
										goods.setNickname(json.getJSONObject("sellerInfo").getString("nickName"));
										goods.setAccount(json.getJSONObject("sellerInfo").getString("account"));
										goods.setClassName(json.getJSONObject("sellerInfo").getString("memberTypeName"));
										String schoolName = json.getJSONObject("sellerInfo").getString("schoolName");
										// A seller from the same school as Constants.schoolName
										// shows a fixed local label instead of the school name.
										if (schoolName.equals(Constants.schoolName)) {
											schoolName = "本校";
										}
										goods.setSchoolName(schoolName);
										// The price is stored as display text with a yuan sign in
										// front, so "12.5" becomes "￥12.5".
										goods.setPrice("￥"
												+ json.getString("price"));
										goodsList.add(goods);
									}

									// pagination.recordTotal is read as text and parsed to an int;
									// only answers with items update totalSize, so an empty page
									// keeps the previous total.
									if (jsonArr.length() != 0) {
										totalSize = Integer
												.valueOf(jsonObject.getJSONObject(
														"pagination").getString(
														"recordTotal"));
									}
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(1); // an empty page still shows the cleared list
								}
							} else {
								errmsg = jsonObject.getString("error");
								// Undoes the footer pull's page++ so the same page is requested
								// again next time; first-page loads leave page at 1.
								if (!isClear) page--;
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (!isClear) page--;
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	/**
	 * Last server "error" text, written by a callback just before it posts code 2 and read by the
	 * handler for the toast.
	 */
	private String errmsg = "";

	// 0: request failed, 1: goods loaded, 2: server error message, 3: activity list updated
	private Handler handler = new Handler() {
		// Built with the no-argument constructor during activity construction, so messages are
		// handled on that thread's looper, where adapters and views may be touched whatever thread
		// AsyncRunner calls back on.
		@Override
		public void handleMessage(Message msg) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			// every answer, failed or empty too, ends a pull
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			switch (msg.what) {
			case 0:
				Toast.makeText(ActivityGoodsListDetailActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				goodsAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(ActivityGoodsListDetailActivity.this, errmsg,
                        Toast.LENGTH_SHORT).show();
				break;
			case 3:
				activityAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

}
