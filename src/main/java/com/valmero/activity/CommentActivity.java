/*
 * Lists the reviews of one goods item, whose id comes from the starting intent, and lets the
 * member post a new one. loadComment pages through the GetReviews endpoint: pull-down reloads page
 * one, pull-up appends the next page, and results reach the UI as what codes sent to handler.
 * Submitting goes through onClick, which rejects empty text and disallowed characters, and then
 * reply posts to AddReview and reports through plHandler. A successful post clears the input and
 * reloads from page one. The listeners and handlers share page, totalSize and errmsg.
 */
package com.valmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valmero.bean.Comment;
import com.valmero.adapter.CommentAdapter;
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

public class CommentActivity extends Activity implements View.OnClickListener{
	private ListView listview;
	private ImageView backBtn;
	private CommentAdapter commentAdapter;
	private List<Comment> commentList;
	private EditText replyView;
	private Button submit;
	/**
	 * Goods id from the intent's "id" extra, sent with both the review query and a new review;
	 * onCreate overwrites the empty default, with null if the extra is absent.
	 */
	private String id = "";
	private LoadingDialog loading;
	private PullToRefreshView refreshView;
	private int page = 1;// 当前页
	private int pageSize = 10;// 页面显示数据量
	private int totalSize = 0;
	private String errmsg = "";
	/**
	 * Trimmed input saved by onClick and read later by reply, so it must be set before reply runs.
	 */
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		listview = (ListView) findViewById(R.id.list);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
		replyView = (EditText) findViewById(R.id.reply);
		submit = (Button) findViewById(R.id.submit);

		backBtn.setOnClickListener(this);
		submit.setOnClickListener(this);

		id = this.getIntent().getStringExtra("id");
		commentList = new ArrayList<Comment>();
		commentAdapter = new CommentAdapter(this);
		commentAdapter.setLayoutInflater(getLayoutInflater());
		commentAdapter.update(commentList);
		listview.setAdapter(commentAdapter);

		refreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						page = 1;
						loading.show();
						loadComment(true);
					}
				});

		refreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// With pageSize 10 and totalSize 8, page 1 gives 10 < 8 false, so no
						// request is made and only the toast shows.
						if (page * pageSize < totalSize) {
							page++;
							loading.show();
							loadComment(false);
						} else {
							Toast.makeText(CommentActivity.this, "没有更多评论", Toast.LENGTH_LONG)
									.show();
							refreshView.onFooterRefreshComplete();
						}
					}
				});

		loading = new LoadingDialog(this);
		loading.show();
		// This screen loads here, on pulls and after a successful post, with no reload on resume.
		loadComment(true);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit:
			// Trimmed, so input of only spaces counts as empty.
			content = replyView.getText().toString().trim();
			if ("".equals(content)) {
				Toast.makeText(CommentActivity.this, "请输入评论内容",
						Toast.LENGTH_SHORT).show();
			} else {
				// Each char is checked; a single disallowed char blocks the whole post with a
				// toast and nothing is sent.
				for (int i = 0; i < content.length(); i++) {
					if (isEmojiCharacter(content.charAt(i))) {
						Toast.makeText(CommentActivity.this, "请不要输入特殊符号",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				reply();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles reply's outcome: 0 is a network or parse failure, 1 means posted and 2 is a server
	 * error in errmsg. It leaves the pull indicators alone, since no pull is involved.
	 */
	private Handler plHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(CommentActivity.this, "评论失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT)
						.show();
				replyView.setText("");
				// 重新从第一页加载，避免清空后只剩当前页
				page = 1;
				loadComment(true);
				break;
			case 2:
				Toast.makeText(CommentActivity.this, errmsg, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	// 不在允许字符范围内的字符（如表情）视为特殊符号
	private static boolean isEmojiCharacter(char codePoint) {
		// Returns true for any char outside the allowed set of tab, line feed, carriage return,
		// 0x20–0xD7FF and 0xE000–0xFFFD. An emoji is held in two surrogate chars such as 0xD83D,
		// which lies between 0xD7FF and 0xE000 and so is rejected.
		return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA)
				&& (codePoint != 0xD)
				&& ((codePoint < 0x20) || (codePoint > 0xD7FF))
				&& ((codePoint < 0xE000) || (codePoint > 0xFFFD))
				&& ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
	}

	/**
	 * Sends the goods id with page and pageSize; isClear says whether the answer replaces
	 * commentList (page-one reload) or is appended to it (next page).
	 */
	private void loadComment(final boolean isClear) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("page", page);
		map.put("pageSize", pageSize);
		AsyncRunner requestRunner = AsyncRunner.getInstance();
		requestRunner.request("http://203.0.113.1:8001/mapi/Goods/GetReviews", "POST", map
				.entrySet(), new AsyncListener() {

			@Override
			public void onException(Object exceptionInfo) {
				if (!isClear) page--; // a failed next page is asked for again
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(String values) {
				try {
					JSONObject jsonObject = new JSONObject(values);
					// Only errno "0" counts as success; any other value sends errmsg with code 2.
					if (jsonObject.getString("errno").equals("0")) {
						if (isClear) {
							// Clearing only after a successful answer keeps the old reviews
							// visible when a reload fails.
							commentList.clear();
						}
						JSONArray jsonArr = jsonObject.getJSONArray("data");
						if (jsonArr.length() != 0) {
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject json = jsonArr.getJSONObject(i);
								Comment comment = new Comment();
								// Each review needs avatar, nickName and contents; a missing key
								// throws and the answer is reported as code 0.
								comment.setAvatar(json.getString("avatar"));
								comment.setNickName(json.getString("nickName"));
								comment.setContent(json.getString("contents"));
								commentList.add(comment);
							}

							if (jsonArr.length() != 0) {
								// recordTotal arrives as a string and is parsed, refreshing the
								// limit the pull-up check uses.
								totalSize = Integer.valueOf(jsonObject
										.getJSONObject("pagination")
										.getString("recordTotal"));
							}
							handler.sendEmptyMessage(1);
						} else {
							// Code 3 for an empty data array; after a reload's clear the adapter
							// then shows no reviews.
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
	 * 0 is a request or parse failure, 1 means reviews were added, 2 is a server error held in
	 * errmsg and 3 is empty data.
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
				Toast.makeText(CommentActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				commentAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(CommentActivity.this, errmsg, Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(CommentActivity.this, "没有评论", Toast.LENGTH_SHORT)
						.show();
				commentAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Posts the goods id, the member id and the saved content. The outcome goes to plHandler
	 * rather than handler, so a success starts a fresh page-one load.
	 */
	private void reply() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("memberId", Constants.memberId);
		map.put("contents", content);
		AsyncRunner requestRunner = AsyncRunner.getInstance();
		requestRunner.request("http://203.0.113.1:8001/mapi/Goods/AddReview", "POST", map.entrySet(),
				new AsyncListener() {

					@Override
					public void onException(Object exceptionInfo) {
						plHandler.sendEmptyMessage(0);
					}

					@Override
					public void onComplete(String values) {
						System.out.println(values);
						try {
							JSONObject jsonObject = new JSONObject(values);
							// Any errno other than "0" stores the server's error text for
							// plHandler's code 2 toast.
							if (jsonObject.getString("errno").equals("0")) {
								plHandler.sendEmptyMessage(1);
							} else {
								errmsg = jsonObject.getString("error");
								plHandler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							plHandler.sendEmptyMessage(0);
						}
					}
				});
	}
}
