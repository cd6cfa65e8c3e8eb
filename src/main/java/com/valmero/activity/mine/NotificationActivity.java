/*
 * Lists the member's messages in a paged, pull-to-refresh list, and opens the linked goods when a
 * message has one. It can also mark a single message read, delete it, or clear all messages on the
 * server. loadNotification posts the page to fetch and parses each JSON entry, including its
 * nested author and messageBody objects, into the shared notificationList. It then reports the
 * outcome to the Handler as a message code. notificationManage posts msgId to a path the caller
 * chooses, and on success the Handler reloads page one. The fields page, totalSize, msgId and
 * errmsg are shared by the listeners, the callbacks and the Handler.
 */
package com.valmero.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valmero.activity.GoodsDetailActivity;
import com.valmero.activity.R;
import com.valmero.adapter.NotificationAdapter;
import com.valmero.bean.Notification;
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

public class NotificationActivity extends Activity implements View.OnClickListener {
	// 返回
	private ImageView backBtn;
	// 列表
	private ListView listview;
	// 下拉刷新
	private PullToRefreshView refreshView;
	// 全部清除
	private Button allClear;
	// 适配器
	private NotificationAdapter notificationAdapter;
	// 数据源
	private List<Notification> notificationList;
	// 页码
	private int page = 1;
	// 每页大小
	private int pageSize = 10;
	// 总记录数
	private int totalSize = 0;
	// 错误信息
	private String errmsg = "";
	// 消息id
	private String msgId = "";
	// loading对话框
	private LoadingDialog loading;

	/**
	 * Fetches the first page once, here, after the loading dialog exists. Nothing in this class
	 * reloads the list when the screen returns to the front.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		backBtn = (ImageView) findViewById(R.id.back_btn);
		listview = (ListView) findViewById(R.id.list);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
		allClear = (Button) findViewById(R.id.allClear);

		backBtn.setOnClickListener(this);
		allClear.setOnClickListener(this);

		notificationList = new ArrayList<Notification>();
		notificationAdapter = new NotificationAdapter(NotificationActivity.this,
				new NotificationAdapter.Manage() {

					@Override
					public void changeStatus(int type, int position) {
						// Stored in a field because notificationManage reads the message id from
						// msgId.
						msgId = notificationList.get(position).getId();
						// Type 1 marks the message read and type 2 deletes it. Any other value
						// only stores msgId.
						if (type == 1) {
							// 设置消息已读
							notificationManage("mapi/message/SetAsRead");
						} else if (type == 2) {
							// 删除
							notificationManage("mapi/message/remove");
						}
					}
				});
		notificationAdapter.setLayoutInflater(getLayoutInflater());
		notificationAdapter.update(notificationList);
		listview.setAdapter(notificationAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String goodsId = notificationList.get(position).getGoodsId();
				// Tapping a message whose goodsId is null or empty does nothing.
				if(goodsId != null && !"".equals(goodsId)){
					Intent intent = new Intent(NotificationActivity.this,
							GoodsDetailActivity.class);
					intent.putExtra("id", goodsId);
					startActivity(intent);
				}
			}
		});
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// loadNotification does not reset the page itself, so a header refresh sets it to
				// 1 before asking for a cleared reload.
				page = 1;
				loading.show();
				loadNotification(true);
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// With page 2, pageSize 10 and totalSize 20, the check gives 20 >= 20, so no
				// request is made. While totalSize is still 0, it stops here too.
				if (page * pageSize >= totalSize) {
					Toast.makeText(NotificationActivity.this, "没有更多消息通知",
							Toast.LENGTH_LONG).show();
					refreshView.onFooterRefreshComplete();
				} else {
					// The page is raised before the request, and loadNotification lowers it again
					// if this page fails.
					page = page + 1;
					loading.show();
					loadNotification(false);
				}
			}
		});
		loading = new LoadingDialog(NotificationActivity.this);
		loading.show();
		loadNotification(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.allClear:
			// ClearAll covers every message, so msgId is blanked rather than keeping the last
			// tapped message's id.
			msgId = "";
			notificationManage("mapi/message/ClearAll");
			break;
		default:
			break;
		}
	}

	/**
	 * When isClear is true, the list is emptied on success before the rows are added. When false,
	 * rows are appended. Callers set page beforehand. The outcome goes to the handler as code 0
	 * for a request or parse failure, 1 for rows added, 2 for server error text, or 3 for empty
	 * data.
	 */
	private void loadNotification(final boolean isClear) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", Constants.memberId);
		map.put("page", page);
		map.put("pageSize", pageSize);
		AsyncRunner asyncRunner = AsyncRunner.getInstance();
		asyncRunner.request("http://203.0.113.1:8001/mapi/MemberCenter/MyMessages", "POST",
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
							if (jsonObject.getString("errno").equals("0")) {
								// The list is cleared only after a successful reply, so a failed
								// refresh keeps the old rows.
								if (isClear) {
									notificationList.clear();
								}
								JSONArray jsonArr = jsonObject
										.getJSONArray("data");
								if (jsonArr.length() != 0) {
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject json = jsonArr
												.getJSONObject(i);
										Notification notification = new Notification();
										notification.setId(json.getString("id"));
										notification.setHasRead(json
												.getString("hasRead"));
										// Each entry needs author and messageBody objects with
										// these keys. A missing one throws JSONException, which
										// the catch turns into code 0, and none of the page's
										// later rows are added.
										notification.setImg(json
												.getJSONObject("author")
												.getString("avatar"));
										notification.setNickname(json
												.getJSONObject("author")
												.getString("nickName"));
										notification.setTime(json
												.getString("createTime"));
										notification.setTitle(json
												.getJSONObject("messageBody")
												.getString("title"));
										notification.setContent(json
												.getJSONObject("messageBody")
												.getString("contents"));
										// goodsId and goodsTitle are read only when messageBody
										// holds a non-null goodsId. Otherwise they are not set
										// here, and the item click checks goodsId for null or
										// empty.
										if(!json.getJSONObject("messageBody").isNull("goodsId")){
											notification.setGoodsId(json.getJSONObject("messageBody").getString("goodsId"));
											notification.setGoodsName(json.getJSONObject("messageBody").getString("goodsTitle"));
										}
										// type is filled from the same hasRead value as
										// setHasRead.
										notification.setType(json.getString("hasRead"));
										notificationList.add(notification);
									}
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
									// Code 3 refreshes the adapter too, so removing the last
									// message shows an empty list.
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

	/**
	 * 消息通知操作
	 * 
	 * @param url
	 *            接口路径
	 */
	private void notificationManage(String url) {
		// The url argument is a path appended to the server address. Success posts code 5, which
		// reloads page one. A network or parse failure posts 4, and a server error posts 2 with
		// its text.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", Constants.memberId);
		map.put("messageId", msgId);
		System.out.println("msgId is " + msgId);
		AsyncRunner asyncRunner = AsyncRunner.getInstance();
		asyncRunner.request("http://203.0.113.1:8001/" + url, "POST",
				map.entrySet(), new AsyncListener() {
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
	 * Built during activity construction and bound to that thread's looper, so view updates in
	 * handleMessage run on it.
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
			switch (msg.what) {
			case 0:
				Toast.makeText(NotificationActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				notificationAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(NotificationActivity.this, errmsg,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(NotificationActivity.this, "没有消息通知",
						Toast.LENGTH_SHORT).show();
				notificationAdapter.notifyDataSetChanged();
				break;
			case 4:
				Toast.makeText(NotificationActivity.this, "操作失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				loading.show();
				// After marking read, deleting or clearing, the dialog is shown and the list
				// reloads from page one. loadNotification(true) itself leaves page unchanged.
				loadNotification(true);
				break;
			default:
				break;
			}
		}
	};

}
