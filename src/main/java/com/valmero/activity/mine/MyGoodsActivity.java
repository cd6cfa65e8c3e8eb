/*
 * Shows the member's own listed goods in a paged, pull-to-refresh list that switches between two
 * status filters, and lets each row be opened, edited, or have its status changed on the server.
 * loadMygoods posts the current filter and page, parses the JSON reply into the shared
 * mygoodsList, and reports the outcome to the Handler as a message code. The Handler closes the
 * loading dialog and both refresh indicators, then shows a toast or refreshes the adapter.
 * goodsManage posts a status change for the goods held in goodsId, and on success the Handler
 * reloads page one. The fields page, totalSize, type, goodsId and errmsg are shared by the click
 * listeners, the network callbacks and the Handler.
 */
package com.valmero.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valmero.activity.AddActivity;
import com.valmero.activity.GoodsDetailActivity;
import com.valmero.activity.R;
import com.valmero.adapter.MygoodsListAdapter;
import com.valmero.bean.MyGoods;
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

/**
 * 我的发布
 */
public class MyGoodsActivity extends Activity implements View.OnClickListener {
	// 返回
	private ImageView backBtn;
	// 列表
	private ListView listview;
	// 下拉刷新
	private PullToRefreshView refreshView;
	// 正在出售
	public Button salingBtn;
	// 已售出
	public Button isSaleBtn;
	// 发布
	public Button fabuBtn;
	// 适配器
	private MygoodsListAdapter mygoodsAdapter;
	// 数据源
	private List<MyGoods> mygoodsList;
	// 页码
	private int page = 1;
	// 每页大小
	private int pageSize = 10;
	// 总记录数
	private int totalSize = 0;
	// 错误信息
	private String errmsg = "";
	// 商品id
	private String goodsId = "";
	// 状态值
	private String type = "0";
	// loading对话框
	private LoadingDialog loading;

	/**
	 * Wires the views and listeners and shows the loading dialog. The list starts empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygoods);

		backBtn = (ImageView) findViewById(R.id.back_btn);
		listview = (ListView) findViewById(R.id.list);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
		salingBtn = (Button) findViewById(R.id.saling);
		isSaleBtn = (Button) findViewById(R.id.issale);
		fabuBtn = (Button) findViewById(R.id.fabu);

		backBtn.setOnClickListener(this);
		salingBtn.setOnClickListener(this);
		isSaleBtn.setOnClickListener(this);
		fabuBtn.setOnClickListener(this);

		// loadMygoods fills this list, and every row callback looks up its goods in it by
		// position.
		mygoodsList = new ArrayList<MyGoods>();
		mygoodsAdapter = new MygoodsListAdapter(MyGoodsActivity.this,
				new MygoodsListAdapter.Manage() {
					@Override
					public void change(int type, String status, int position) {
						// Stored in a field because goodsManage reads the id from goodsId instead
						// of taking it as a parameter.
						goodsId = mygoodsList.get(position).getId();
						// Type 0 opens the editor, 1 toggles the shelf status, and 2 marks the
						// goods sold. Any other value only stores goodsId.
						if (type == 0) {
							// 编辑
							Intent intent = new Intent(MyGoodsActivity.this,
									AddActivity.class);
							// The edit screen gets "from" set to "edit" plus the goods id. The
							// fabu button opens AddActivity with no extras.
							intent.putExtra("from", "edit");
							intent.putExtra("id", goodsId);
							startActivity(intent);
						} else if (type == 1) {
							// 上架/下架
							if (status.equals("1")) {
								// 下架
								goodsManage("3");
							} else {
								goodsManage("1");
							}
						} else if (type == 2) {
							// 已售出
							goodsManage("2");
						}

					}
				});
		mygoodsAdapter.setLayoutInflater(getLayoutInflater());
		mygoodsAdapter.update(mygoodsList);
		listview.setAdapter(mygoodsAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyGoodsActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra("id", mygoodsList.get(position).getId());
				startActivity(intent);
			}
		});
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				loading.show();
				loadMygoods(true);
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Stops paging once the loaded pages cover the server's total. With pageSize 10
				// and totalSize 25, page 3 gives 30 >= 25, so no request is made. While totalSize
				// is still 0, it also stops here.
				if (page * pageSize >= totalSize) {
					Toast.makeText(MyGoodsActivity.this, "没有更多发布的商品",
							Toast.LENGTH_LONG).show();
					refreshView.onFooterRefreshComplete();
				} else {
					// The page is raised before the request. loadMygoods lowers it again if this
					// page fails, so the next pull asks for the same page.
					page = page + 1;
					loading.show();
					loadMygoods(false);
				}
			}
		});
		loading = new LoadingDialog(MyGoodsActivity.this);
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
		// Switching the filter changes the status sent with each request and reloads from page
		// one, replacing the rows instead of appending.
		case R.id.saling:
			// 在售
			type = "0";
			salingBtn.setBackgroundResource(R.drawable.shape_button_mygoods_selected);
			isSaleBtn.setBackgroundResource(R.drawable.shape_button_mygoods);
			salingBtn.setTextColor(Color.WHITE);
			isSaleBtn.setTextColor(Color.BLACK);
			loading.show();
			loadMygoods(true);
			break;
		case R.id.issale:
			// 已售
			type = "1";
			salingBtn.setBackgroundResource(R.drawable.shape_button_mygoods);
			isSaleBtn.setBackgroundResource(R.drawable.shape_button_mygoods_selected);
			isSaleBtn.setTextColor(Color.WHITE);
			salingBtn.setTextColor(Color.BLACK);
			loading.show();
			loadMygoods(true);
			break;
		case R.id.fabu:
			startActivity(new Intent(MyGoodsActivity.this, AddActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Runs after onCreate and again each time the screen comes back to the front, such as after
	 * adding or editing goods. Each run reloads page one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadMygoods(true);
	}

	/**
	 * When isClear is true, the page resets to 1 and, on success, the list is emptied before the
	 * new rows are added. When false, the current page's rows are appended. Results reach the UI
	 * only through handler codes: 0 for a request or parse failure, 1 for rows added, 2 for server
	 * error text in errmsg, and 3 for empty data.
	 */
	private void loadMygoods(final boolean isClear) {
		if (isClear) {
			page = 1;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", Constants.memberId);
		map.put("status", type);
		map.put("page", page);
		map.put("pageSize", pageSize);
		AsyncRunner asyncRunner = AsyncRunner.getInstance();
		asyncRunner.request("http://203.0.113.1:8001/mapi/MemberCenter/MyGoods", "POST",
				map.entrySet(), new AsyncListener() {
					@Override
					public void onException(Object exceptionInfo) {
						// Undoes the increment the footer listener made before this request.
						if (!isClear) page--; // a failed next page is asked for again
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onComplete(String values) {
						System.out.println(values);
						try {
							JSONObject jsonObject = new JSONObject(values);
							// An errno of "0" means success. Any other value carries its message
							// under "error".
							if (jsonObject.getString("errno").equals("0")) {
								if (isClear) {
									// The list is cleared only after a successful reply, so a
									// failed refresh leaves the previous rows on screen.
									mygoodsList.clear();
								}
								JSONArray jsonArr = jsonObject
										.getJSONArray("data");
								if (jsonArr.length() != 0) {
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject json = jsonArr
												.getJSONObject(i);
										MyGoods mygoods = new MyGoods();
										mygoods.setId(json.getString("id"));
										JSONArray imgArr = json
												.getJSONArray("images");
										// Only the first image is kept. Goods with an empty images
										// array get no image set.
										if (imgArr.length() > 0) {
											mygoods.setImg(imgArr.getString(0));
										}
										mygoods.setTitle(json
												.getString("title"));
										mygoods.setDesc(json
												.getString("description"));
										mygoods.setStatus(json
												.getString("status"));
										mygoodsList.add(mygoods);
									}
									// recordTotal arrives as a string and is parsed here. The
									// footer listener compares it with page * pageSize.
									if (jsonArr.length() != 0) {
										// 获取总记录数
										totalSize = Integer
												.valueOf(jsonObject
														.getJSONObject(
																"pagination")
														.getString(
																"recordTotal"));
									}
									handler.sendEmptyMessage(1);
								} else {
									// Code 3 still refreshes the adapter, so a list cleared above
									// is shown empty.
									handler.sendEmptyMessage(3);
								}
							} else {
								// errmsg is also written by goodsManage, and the Handler shows
								// whichever value was stored last.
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

	/**
	 * 商品操作：上架/下架/已售
	 * 
	 * @param status
	 */
	private void goodsManage(String status) {
		// Sends the chosen status for the goods in goodsId, which the adapter callback sets just
		// before. Success posts code 5, which reloads page one. A network or parse failure posts
		// 4, and a server error posts 2 with its text.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", Constants.memberId);
		map.put("goodsId", goodsId);
		map.put("status", status);
		AsyncRunner asyncRunner = AsyncRunner.getInstance();
		asyncRunner.request("http://203.0.113.1:8001/mapi/Goods/SetStatus", "POST", map.entrySet(),
				new AsyncListener() {
					@Override
					public void onException(Object exceptionInfo) {
						handler.sendEmptyMessage(4);
					}

					@Override
					public void onComplete(String values) {
						System.out.println(values);
						try {
							JSONObject jsonObject = new JSONObject(values);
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
	 * Built while the activity is constructed, so it is bound to that thread's looper.
	 * handleMessage runs there and can touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			// every answer, failed or empty too, ends a pull
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			// Codes 0, 1 and 3 come only from loadMygoods, 4 and 5 only from goodsManage, and 2
			// from both.
			switch (msg.what) {
			case 0:
				Toast.makeText(MyGoodsActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				mygoodsAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(MyGoodsActivity.this, errmsg,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(MyGoodsActivity.this, "没有相关数据",
						Toast.LENGTH_SHORT).show();
				mygoodsAdapter.notifyDataSetChanged();
				break;
			case 4:
				Toast.makeText(MyGoodsActivity.this, "操作失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// After a successful status change, the dialog is shown and the list reloads from
				// page one to reflect the new status.
				loading.show();
				loadMygoods(true);
				break;
			default:
				break;
			}
		}
	};
}
