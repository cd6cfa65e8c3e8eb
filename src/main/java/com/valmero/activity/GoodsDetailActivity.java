/*
 * Shows one goods item as a web page and lets the member review it, add or remove it from
 * favourites, and contact the seller. onCreate reads the item id and the seller's qq and mobile
 * from the starting intent, wires the views and the ContactDialog, and loads the detail page with
 * the id and Constants.memberId in its query. Review and favourite requests run through
 * AsyncRunner, and their callbacks never touch views. Instead they post a code to handler, which
 * closes the loading dialog and updates the UI. The page calls back through WebAppInterface to
 * sync the favourite icon, open other screens or show the reply bar.
 */
package com.valmero.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.dialog.ContactDialog;
import com.valmero.dialog.ContactDialog.ContactListener;
import com.valmero.dialog.LoadingDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;
import com.valmero.view.ProgressWebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends Activity implements
		OnClickListener {

	private ImageView back_btn, replyBtn, contactIcon, collectIcon;
	private EditText replyView;
	private TextView schoolNameView;
	private Button submit;
	private ContactDialog contactDialog;
	/**
	 * id, qq and mobile come from the intent extras. errmsg is written in a request callback
	 * before code 2 is posted, so handler reads the server's text for that reply.
	 */
	private String id = "", qq, mobile, content = "", errmsg = "";
	private LoadingDialog loading;
	private ProgressWebView webview;
	private Intent intent;
	/**
	 * Whether the item is currently a favourite. It is set from the page through favority, flipped
	 * by each tap on collectIcon, and picks the add or remove endpoint.
	 */
	private boolean isCollect = false;

	/**
	 * Reply bar holding replyView and submit. It is hidden on focus loss, on the back key or after
	 * a successful review.
	 */
	private LinearLayout replyLayout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);

		id = getIntent().getStringExtra("id");
		qq = getIntent().getStringExtra("qq");
		mobile = getIntent().getStringExtra("mobile");

		replyLayout = (LinearLayout) findViewById(R.id.replyLayout);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		schoolNameView = (TextView) findViewById(R.id.schoolName);
		schoolNameView.setText(Constants.schoolName);
		replyView = (EditText) findViewById(R.id.reply);
		submit = (Button) findViewById(R.id.submit);
		webview = (ProgressWebView) findViewById(R.id.webkit);
		replyBtn = (ImageView) findViewById(R.id.replyIcon);
		contactIcon = (ImageView) findViewById(R.id.contactIcon);
		collectIcon = (ImageView) findViewById(R.id.collectIcon);
		replyView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Acts only when the field loses focus while the bar is shown: the keyboard is
				// toggled off and the bar hidden, so gaining focus changes nothing.
				if (!arg1 && replyLayout.getVisibility() == View.VISIBLE) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					replyLayout.setVisibility(View.GONE);
				}
			}
		});
		
		contactDialog = new ContactDialog(this, new ContactListener() {
			@SuppressLint("NewApi")
			@Override
			public void clickType(int type) {
				// Type 1 copies qq, 2 opens the dialer with mobile, and 3 opens an SMS compose
				// screen addressed to mobile; any other value does nothing.
				switch (type) {
				case 1:
					// 复制qq
					int sdkVersion = Build.VERSION.SDK_INT;
					// API levels above 11 use android.content.ClipboardManager, while level 11 and
					// below cast the same service to the older android.text one.
					if (sdkVersion > 11) {
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(qq);
					} else if (sdkVersion <= 11) {
						android.text.ClipboardManager cmb1 = 
								(android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb1.setText(qq);
					}
					Toast.makeText(GoodsDetailActivity.this, "qq号已复制到剪切板",
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					// 打电话
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ mobile));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case 3:
					// 发短信
					intent = new Intent();
					intent.setAction(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("smsto:" + mobile));
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});

		back_btn.setOnClickListener(this);
		submit.setOnClickListener(this);
		replyBtn.setOnClickListener(this);
		contactIcon.setOnClickListener(this);
		collectIcon.setOnClickListener(this);

		WebSettings webSettings = webview.getSettings();
		// Script must run for the page to reach the productDeatil bridge added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		loading = new LoadingDialog(this);
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				try {
					// Any progress under 100 shows the loading dialog and 100 dismisses it, so 30
					// then 100 shows it and then hides it. Errors from show or dismiss are caught
					// and printed so loading carries on.
					if (newProgress == 100) {
						loading.dismiss();
					} else
						loading.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// Methods of WebAppInterface marked @JavascriptInterface become callable from page script
		// as productDeatil.<method>.
		webview.addJavascriptInterface(new WebAppInterface(this),
				"productDeatil");

		// id and memberId are concatenated into the query as they are, so a missing id extra
		// becomes the text "null".
		webview.loadUrl("http://203.0.113.10:8001/" + "m/Goods/Detail?id=" + id
				+ "&memberId=" + Constants.memberId);

		webview.clearCache(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit:
			content = replyView.getText().toString();
			// Only the exact empty string is refused. The loading dialog shown next is closed by
			// handler once the reply callback posts its code.
			if ("".equals(content)) {
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				loading.show();
				reply();
			}
			break;
		case R.id.replyIcon:
			replyLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.collectIcon:
			if (isCollect) {
				collect(false);
			} else {
				collect(true);
			}
			// The flag flips when the request is sent, while the icon changes only through handler
			// codes 3 and 4 after a successful reply.
			isCollect = !isCollect;
			break;
		case R.id.contactIcon:
			contactDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well as each time the screen returns to the front, so the page is
		// loaded again every time.
		webview.reload();
	}

	@Override
	public void onBackPressed() {
		// Closes a visible loading dialog before the default back handling finishes the activity.
		if (loading.isShowing()) {
			loading.dismiss();
		}
		super.onBackPressed();
	}

	/**
	 * Posts the review with the item and member ids. An errno of "0" in the JSON reply posts 1,
	 * and any other errno stores the server's error in errmsg and posts 2. A network exception or
	 * unparsable reply posts 0.
	 */
	private void reply() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("memberId", Constants.memberId);
		params.put("contents", content);

		AsyncRunner asyncRunner = AsyncRunner.getInstance();
		asyncRunner.request("http://203.0.113.10:8001/" + "mapi/Goods/AddReview",
				"POST", params.entrySet(), new AsyncListener() {

					@Override
					public void onException(Object exceptionInfo) {
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onComplete(String values) {
						System.out.println(values);
						try {
							JSONObject jsonObj = new JSONObject(values);
							String errno = jsonObj.getString("errno");
							if (errno.equals("0")) {
								handler.sendEmptyMessage(1);
							} else {
								errmsg = jsonObj.getString("error");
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
	 * true posts to the add endpoint and yields code 3 on success, while false posts to remove and
	 * yields 4; favoriteType is fixed at "1". The parameter shadows the field, so the callback
	 * sees the value passed in, not later flips. Failures post 5.
	 */
	private void collect(final boolean isCollect) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("assocId", id);
		params.put("memberId", Constants.memberId);
		params.put("favoriteType", "1");

		AsyncRunner asyncRunner = AsyncRunner.getInstance();
		asyncRunner.request(
				"http://203.0.113.10:8001/"
						+ (isCollect ? "mapi/favorite/add"
								: "mapi/favorite/remove"), "POST",
				params.entrySet(), new AsyncListener() {

					@Override
					public void onException(Object exceptionInfo) {
						handler.sendEmptyMessage(5);
					}

					@Override
					public void onComplete(String values) {
						System.out.println(values);
						try {
							JSONObject jsonObj = new JSONObject(values);
							String errno = jsonObj.getString("errno");
							if (errno.equals("0")) {
								if (isCollect) {
									handler.sendEmptyMessage(3);
								} else {
									handler.sendEmptyMessage(4);
								}
							} else {
								errmsg = jsonObj.getString("error");
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(5);
						}
					}
				});
	}

	/**
	 * Every code first closes the loading dialog. Codes 1, 3 and 4 also reload the page to show
	 * the new review or favourite state, and 1 clears and hides the reply bar.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (loading.isShowing()) {
				loading.dismiss();
			}

			switch (msg.what) {
			case 0:
				Toast.makeText(GoodsDetailActivity.this, "评论失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(GoodsDetailActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();
				replyView.setText("");
				webview.reload();

				replyLayout.setVisibility(View.GONE);
				break;
			case 2:
				Toast.makeText(GoodsDetailActivity.this, errmsg,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(GoodsDetailActivity.this, "收藏成功",
						Toast.LENGTH_SHORT).show();
				collectIcon.setImageResource(R.drawable.collect_icon);
				webview.reload();
				break;
			case 4:
				Toast.makeText(GoodsDetailActivity.this, "取消收藏成功",
						Toast.LENGTH_SHORT).show();
				collectIcon.setImageResource(R.drawable.uncollect_icon);
				webview.reload();
				break;
			case 5:
				Toast.makeText(GoodsDetailActivity.this, "收藏失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Bridge object exposed to page script. Methods that change views wrap their work in
	 * runOnUiThread, while detail and commentMore only start activities.
	 */
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/**
		 * 是否收藏
		 */
		@JavascriptInterface
		public void favority(final String isFavorite) {
			// The page calls in on its bridge thread; views change on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
			// Only "1" after trimming counts as a favourite, and anything else clears the flag; a
			// null argument throws on trim.
			if ("1".equals(isFavorite.trim())) {
				isCollect = true;
				collectIcon.setImageResource(R.drawable.collect_icon);
			} else {
				isCollect = false;
				collectIcon.setImageResource(R.drawable.uncollect_icon);
			}
				}
			});
		}

		/**
		 * 举报
		 */
		@JavascriptInterface
		public void report(String id) {
			runOnUiThread(new Runnable() {
				public void run() {
			Toast.makeText(GoodsDetailActivity.this, "举报成功", Toast.LENGTH_LONG)
					.show();
				}
			});
		}

		/**
		 * 查看详情
		 */
		@JavascriptInterface
		public void detail(String id) {
			// Opens ActivityGoodsListDetailActivity for the id the page passes, with "home" as the
			// from extra.
			Intent intent = new Intent(GoodsDetailActivity.this,
					ActivityGoodsListDetailActivity.class);
			intent.putExtra("from", "home");
			intent.putExtra("id", id);
			startActivity(intent);
		}

		/**
		 * 查看更多评论
		 */
		@JavascriptInterface
		public void commentMore(String id) {
			// Opens CommentActivity for the given id.
			Intent intent = new Intent(GoodsDetailActivity.this,
					CommentActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void addReview(String id) {
			runOnUiThread(new Runnable() {
				public void run() {
			// Shows the same bar that replyIcon opens.
			replyLayout.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the reply bar is visible, back only hides it; super is not called, so the activity
		// stays open. Other keys, or back with the bar hidden, get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && replyLayout.getVisibility()==View.VISIBLE){
			replyLayout.setVisibility(View.GONE);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
