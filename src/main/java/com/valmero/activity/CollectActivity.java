/*
 * Shows the member's favourites as a paged list fetched from the MyFavorites endpoint, with
 * pull-down to reload from page one and pull-up to append the next page. Pulls and onResume all go
 * through loadMycollect. Its listener parses the JSON into collectList and then sends a what code
 * to handler, which closes the dialog and both pull indicators and either refreshes the adapter or
 * shows a toast. The listener and handler share page, totalSize and errmsg, and collectList is
 * handed to the adapter once in onCreate and afterwards only cleared or appended to.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valmero.adapter.MycollectListAdapter;
import com.valmero.bean.MyCollect;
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

public class CollectActivity extends Activity implements View.OnClickListener{
	private ListView listview;
	private ImageView backBtn;
	private List<MyCollect> collectList;
	private MycollectListAdapter collectAdapter;
	private int page = 1;// 当前页
	private int pageSize = 10;// 页面显示数据量
	/**
	 * Total record count from the server's pagination block; it stays 0 until a non-empty page
	 * arrives, so until then a pull-up never requests another page.
	 */
	private int totalSize = 0;
	private PullToRefreshView refreshView;
	private LoadingDialog loading;
	/**
	 * Written by the listener just before code 2 is sent, then read by handler for the toast.
	 */
	private String errmsg = "";
	private String memberId = Constants.memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		listview = (ListView) findViewById(R.id.list);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshView);

		// The back button is shown and wired only when started with extra from set to "mine";
		// otherwise its visibility is left as laid out and the list gets a 50-pixel bottom margin
		// instead.
		if (this.getIntent().getStringExtra("from") != null
				&& "mine".equals(this.getIntent().getStringExtra("from"))) {
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 50);
			refreshView.setLayoutParams(lp);
		}

		collectList = new ArrayList<MyCollect>();
		collectAdapter = new MycollectListAdapter(this);
		collectAdapter.setLayoutInflater(getLayoutInflater());
		collectAdapter.update(collectList);

		listview.setAdapter(collectAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				Intent intent = new Intent(CollectActivity.this,GoodsDetailActivity.class);
				intent.putExtra("id", collectList.get(position).getId());
				startActivity(intent);
			}
		});

		refreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Back to page one; loadMycollect(true) then replaces the list with the
						// fresh results.
						page = 1;
						loading.show();
						loadMycollect(true);
					}
				});

		refreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Another page exists only while the rows already covered are fewer than
						// the total: with pageSize 10 and totalSize 25, page 2 gives 20 < 25 so
						// page 3 is fetched, while page 3 gives 30 and the toast is shown instead.
						if (page * pageSize < totalSize) {
							page++;
							loading.show();
							loadMycollect(false);
						} else {
							Toast.makeText(CollectActivity.this, "没有更多收藏", Toast.LENGTH_LONG)
									.show();
							// No request goes out on this branch, so handler never runs and the
							// footer has to be closed here.
							refreshView.onFooterRefreshComplete();
						}
					}
				});

		loading = new LoadingDialog(this);
		loading.show();
		// The first page loads in onResume, which always follows; loading it here as well raced
		// with that load and could list every item twice.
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
	
	@Override
	protected void onResume() {
		super.onResume();
		// 重新从第一页加载，避免清空后只剩当前页
		page = 1;
		loadMycollect(true);
	}

	/**
	 * Posts memberId, favoriteType "1" and the current page and pageSize; isClear says whether the
	 * answer replaces collectList (a page-one reload) or is appended to it (a next page).
	 */
	private void loadMycollect(final boolean isClear) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", Constants.memberId);
		map.put("favoriteType", "1");
		map.put("page", page);
		map.put("pageSize", pageSize);
		AsyncRunner requestRunner = AsyncRunner.getInstance();
		requestRunner.request("http://203.0.113.1:8001/mapi/MemberCenter/MyFavorites", "POST",
				map.entrySet(), new AsyncListener() {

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
							// Any errno other than "0" is a server-side failure with an error
							// text; a missing key anywhere throws JSONException and is reported as
							// code 0.
							if (jsonObject.getString("errno").equals("0")) {
								if (isClear) {
									// Clearing only after a successful answer keeps the old rows
									// on screen when a reload fails.
									collectList.clear();
								}
								JSONArray jsonArr = jsonObject
										.getJSONArray("data");
								if (jsonArr.length() != 0) {
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject json = jsonArr
												.getJSONObject(i);
										MyCollect collect = new MyCollect();
										collect.setId(json.getString("id"));
										JSONArray imgArr = json
												.getJSONArray("images");
										// Only the first image is kept; with an empty images array
										// the item gets no image.
										if(imgArr.length()>0){
											collect.setImg(imgArr.getString(0));
										}
										collect.setTitle(json
												.getString("title"));
										collect.setStatus(json
												.getString("status"));
										collect.setNickname(json
												.getJSONObject("sellerInfo").getString("nickName"));
										collect.setMemberTypeName(json
												.getJSONObject("sellerInfo").getString("memberTypeName"));
										collect.setPrice("￥"+json.getString("price"));
										collectList.add(collect);
									}

									if (jsonArr.length() != 0) {
										// recordTotal arrives as a string and is parsed to refresh
										// totalSize on every non-empty page.
										totalSize = Integer
												.valueOf(jsonObject
														.getJSONObject(
																"pagination")
														.getString(
																"recordTotal"));
									}
									handler.sendEmptyMessage(1);
								} else {
									// Code 3 for an empty data array; on a reload the list was
									// already cleared, so the adapter then shows no rows.
									handler.sendEmptyMessage(3);
								}
							} else {
								errmsg = jsonObject.getString("error");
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onResume does not show the dialog itself, so on later resumes it may already be
			// closed.
			if (loading.isShowing()) {
				loading.dismiss();
			}
			// every answer, failed or empty too, ends a pull
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			// 0 is a request or parse failure, 1 means rows were added, 2 is a server error held
			// in errmsg and 3 is empty data.
			switch (msg.what) {
			case 0:
				Toast.makeText(CollectActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				collectAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(CollectActivity.this, errmsg,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(CollectActivity.this, "没有任何收藏",
						Toast.LENGTH_SHORT).show();
				collectAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
