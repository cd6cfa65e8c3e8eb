/*
 * Shows one goods listing: onCreate takes the goods id and an optional review id from the
 * launching intent, builds the views and listeners, then loadGoodDetail fetches the detail. Fetch
 * results go to mUiHandler on the main thread. A good detail fills the screen and then starts
 * paging reviews through loadReviews, 20 per page, appending each page to the adapter. When a
 * review id was passed in, searchCommenterId keeps loading pages until it finds that review and
 * opens the keyboard to reply. A ResizeLayout height change shows or hides the keyboard, and
 * InputHandler then swaps the comment bar and the bottom bar. The same screen handles favoriting,
 * contacting the seller and sharing through SMS, Weibo, WeChat, email, the clipboard or a report.
 */
package com.valmero.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valmero.adapter.CommentAdapter;
import com.valmero.adapter.GoodPictureViewPagerAdapter;
import com.valmero.bean.Comment;
import com.valmero.bean.Goods;
import com.valmero.bean.Member;
import com.valmero.frament.dialog.BigPictureShowDialog;
import com.valmero.frament.dialog.LoadDialog;
import com.valmero.frament.dialog.RequestLoginDialog;
import com.valmero.utils.ImageUtils;
import com.valmero.utils.KeyBoardUtils;
import com.valmero.utils.ListViewUtils;
import com.valmero.utils.MyToast;
import com.valmero.utils.SPUtils;
import com.valmero.view.ContactPopupWindow;
import com.valmero.view.CustomRoundImageView;
import com.valmero.view.CustomScrollViewPager;
import com.valmero.view.ListViewForScrollView;
import com.valmero.view.ResizeLayout;
import com.valmero.view.SharePopupWindow;
import com.valmero.volley.MyJsonObjectRequest;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商品详情页面
 */
public class GoodsDetailAty extends BaseAty implements SharePopupWindow.OnShareItemClickedListener,
		GoodPictureViewPagerAdapter.OnGoodsImageClickedListener, IWeiboHandler.Response, View.OnClickListener {

	/**
	 * Created in onCreate; onNewIntent, and onCreate after a restore, pass Weibo client results
	 * through it to onResponse.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Receives the MSG_RESIZE messages posted by the resize listener set up in initView.
	 */
	private InputHandler mHandler;
	private PullToRefreshScrollView mScrollView;
	private ListViewForScrollView mCommentListView;
	private ImageButton mCommentImageButton;// 发表评论
	private Button mCommentButton;// 评论发送按钮
	private LinearLayout mCommentLayout;
	private EditText mCommentEditText;
	private LoadDialog mLoadDialog;
	private CommentAdapter mAdapter;
	/**
	 * Holds only the page parsed by the latest loadReviews response; it is cleared on each
	 * response and appended to the adapter in the SUCCEED_LOAD_COMMENT case.
	 */
	private List<Comment> mCommentDatas = new ArrayList<Comment>();
	private ImageButton mBackImageButton; // 返回界面
	private ImageButton mShareImageButton; // 分享商品
	private TextView mGoodNameTextView; // 商品名
	private TextView mGoodDescTextView; // 商品描述
	private TextView mGoodPriceTextView; // 商品价格
	private TextView mGoodLocationTextView; // 商品发出地
	private CustomRoundImageView mPersonAvatorImageView;
	private TextView mPersonNameTextView;
	private TextView mPersonLevelTextView;
	private LinearLayout mPersonLayout; // 个人中心
	private Button mCollectButton;// 收藏按钮
	private Button mContactButton;// 联系卖家按钮
	private ContactPopupWindow mContactPopupWindow;
	private SharePopupWindow mSharePopupWindow;
	/**
	 * Created and registered on the first WeChat share, then reused.
	 */
	private IWXAPI mWxApi;
	private LinearLayout mButtomLayout;
	private ResizeLayout mGoodDetailResizeLayout;
	/**
	 * Starts with only the id from the intent; loadGoodDetail fills in the rest, including the
	 * seller, before any reviews are requested.
	 */
	private Goods mGood;

	// BigImage
	private LinearLayout mPointContainerLayout; // banner图片位置显示
	/**
	 * One indicator per goods image, built in initImages; setBannerPoint indexes into it by page
	 * position.
	 */
	private ImageView[] mPointImageViews;// 位点显示
	private CustomScrollViewPager mPicViewPager;
	private GoodPictureViewPagerAdapter mGoodPicAdapter;
	/**
	 * Review id from the intent; while non-empty, each loaded page is searched for it, and it is
	 * set to null once found.
	 */
	private String mCommenterId; // 评论某条评论用到的
	/**
	 * -1 means a new top-level review; otherwise it is the adapter index of the review being
	 * replied to, and uploadReviews picks its endpoint from it.
	 */
	private int mItemPosition = -1;// 点击的评论的位置
	/**
	 * Next page to request: loadReviews sends the current value and increments it, and a failed
	 * load decrements it again.
	 */
	private int mCurReviewsPage = 1; // 当前评论页
	/**
	 * 0 means no page count is known yet, so the page-limit checks in onRefresh and
	 * searchCommenterId never block the first loads.
	 */
	private int mTotalReviewPages = 0; // 评论总页数
	/**
	 * MSG_RESIZE goes in msg.what and BIGGER/SMALLER in msg.arg1, so sharing the value 1 causes no
	 * clash.
	 */
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * Codes handled by mUiHandler.
	 */
	private static final int FAIL_LOAD_COMMENT = 3;
	private static final int SUCCEED_LOAD_COMMENT = 4;
	private static final int SUCCEED_LOAD_DETAIL = 5;
	private static final int MSG_EMPTY_DETAIL = 6;
	private static final int MSG_FAIL_LOAD_DETAIL = 7;

	/**
	 * The order matters: mHandler and mGood must exist before the intent id is stored, views must
	 * be found before initEvent attaches listeners to them, and initData starts the network load
	 * last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_good_detail);
		Log.d("GoodsDetailAty", "-->onCreate");
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
		// 当 Activity 被重新初始化时，需要调用 {@link IWeiboShareAPI #handleWeiboResponse}
		// 来接收微博客户端返回的数据。
		if (savedInstanceState != null) {
			// When the activity is recreated, the Weibo result that came with the launching intent
			// is handled here, because onNewIntent is not called for it.
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		mHandler = new InputHandler();
		mGood = new Goods();
		// The empty id is a default; getIntentExtra replaces it with the "good_id" extra.
		mGood.setId("");
		getIntentExtra(getIntent());
		initView();
		initEvent();
		initData();
	}

	private void getIntentExtra(Intent intent) {
		if (intent != null) {
			// Reads getIntent() rather than the parameter; onCreate passes getIntent(), so both
			// are the same object.
			mGood.setId(getIntent().getStringExtra("good_id"));
			mCommenterId = getIntent().getStringExtra("reviewId"); // 如果有评论Id，则加载评论
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * 通过点击分享菜单进行对应的对应的分享操作
	 */
	@SuppressLint("NewApi")
	@Override
	public void onShareItemClickedListner(int itemId) {
		// Every share option below uses this link, built from the goods id.
		String url = "http://www.market.example/wx/#second+goods-detail?id="
				+ mGood.getId();
		switch (itemId) {
		case R.id.ivShareMessage:
			// 分享短信
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("smsto:"));
			// The SMS text is the description, a space and the link.
			intent.putExtra("sms_body", mGood.getDesc() + " " + url);
			// Any failure to start the SMS app is only printed, so the user sees nothing.
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ivShareWeibo:
			// 分享到微博
			shareWeibo(mGood.getName(),mGood.getDesc(),url);
			break;
		case R.id.ivShareWeixin:
			// 分享到微信
			if (mWxApi == null) {
				mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

				// 将该app注册到微信
				mWxApi.registerApp("YOUR_WEIXIN_APP_ID");
			}

			if (!mWxApi.isWXAppInstalled()) {
				Toast.makeText(this, "您需要安装微信客户端才能使用微信分享",Toast.LENGTH_SHORT).show();
				// Leaves the switch without building or sending a request.
				break;
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;

			// populate the WXMediaMessage object
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mGood.getName();
			msg.description = mGood.getDesc();

			// The app icon is used as the link thumbnail.
			msg.setThumbImage(ImageUtils.getImageBitMapByResId(this,R.drawable.app_icon));
			// construct a Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;

			// setup scene
			req.scene = SendMessageToWX.Req.WXSceneSession;// 发送分享到朋友界面

			mWxApi.sendReq(req);
			break;
		case R.id.ivShareEmail:
			// 分享邮件
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:"));
			data.putExtra(Intent.EXTRA_SUBJECT, mGood.getName());
			data.putExtra(Intent.EXTRA_TEXT, mGood.getDesc() + " " + url);
			try {
				startActivity(data);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "您需要安装邮件客户端才能使用邮件分享", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ivShareCopyLink:
			// 复制链接
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("simple text", url);
			clipboard.setPrimaryClip(clip);
			MyToast.showText(this,"已经成功复制到剪切板");
			break;
		case R.id.ivShareReport:
			// An empty stored "memberId" means nobody is logged in; commitComment and collectGood
			// use the same test.
			if (TextUtils.isEmpty(SPUtils.get(this, "memberId", "").toString())) {
				RequestLoginDialog dialog = new RequestLoginDialog();
				dialog.setMessage("要登录后才能举报哦～");
				dialog.show(getSupportFragmentManager(), null);
			} else {
				Intent intent2 = new Intent(this, ReportAty.class);
				intent2.putExtra("good_id", mGood.getId());
				// ReportAty receives the goods id plus a publish_type flag of true.
				intent2.putExtra("publish_type", true);
				startActivity(intent2);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Opens the full-size image dialog and marks the URL as a network image.
	 */
	@Override
	public void onGoodsImageClickedListener(String url) {
		// 图片框点击事件回调
		BigPictureShowDialog bigPictureShowDialog = new BigPictureShowDialog();
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_net_image", true);
		bundle.putString("big_image_url", url);
		bigPictureShowDialog.setArguments(bundle);
		bigPictureShowDialog.show(getSupportFragmentManager(), null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 接收微博客户端返回结果
		if (mWeiboShareAPI != null) {
			// The Weibo client returns share results in a new intent; handleWeiboResponse turns
			// them into an onResponse call.
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	// 形成微博消息，并进行分享
	public void shareWeibo(String title, String desc, String url) {
		// 初始化微博的分享消息
		WebpageObject mediaObject = new WebpageObject();
		// Each shared object gets a fresh GUID as its identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = desc;
		mediaObject.actionUrl = url;
		mediaObject
				.setThumbImage(ImageUtils
						.getImageBitMapByResId(this,
								R.drawable.app_icon));

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.mediaObject = mediaObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());

		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(this, request);
	}

	// 微博分享的回调方法,可对分享成功、取消、过程出错的消息进行自定义处理
	@Override
	public void onResponse(BaseResponse baseResp) {
		Log.d("GoodsDetailAty", "--》微博分享回调");
		if (baseResp != null) {
			// errCode 0 shows a success toast, 1 a cancel toast and 2 a failure toast with errMsg;
			// any other code shows nothing.
			switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(this, "分享被取消了", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(
						this,
						"分享失败了" + "Error Message: " + baseResp.errMsg,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Looks up all views, wires the comment send button, and sets up the resize and
	 * pull-to-refresh listeners.
	 */
	private void initView() {

		mLoadDialog = new LoadDialog();
		mCommentImageButton = (ImageButton) findViewById(R.id.iBtnCommentInGoodDetail);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scViewInGoodComment);
		mCommentListView = (ListViewForScrollView) findViewById(R.id.lvForComment);
		mPointContainerLayout = (LinearLayout) findViewById(R.id.llPointContainerGoodDetail);
		mShareImageButton = (ImageButton) findViewById(R.id.iBtnMoreInTitleGoodsDetail);
		mBackImageButton = (ImageButton) findViewById(R.id.iBtnBackInTitleGoodsDetail);
		mPicViewPager = (CustomScrollViewPager) findViewById(R.id.vpGoodPicInGoodDetail);
		mPersonLayout = (LinearLayout) findViewById(R.id.llPersonInGoodDetail);
		mGoodNameTextView = (TextView) findViewById(R.id.tvGoodNameInGoodDetail);
		mGoodLocationTextView = (TextView) findViewById(R.id.tvLocationInGoodDetail);
		mGoodDescTextView = (TextView) findViewById(R.id.tvGoodDescInGoodDetail);
		mGoodPriceTextView = (TextView) findViewById(R.id.tvPriceInGoodDetail);
		mPersonNameTextView = (TextView) findViewById(R.id.tvPersonNameInGoodDetail);
		mPersonLevelTextView = (TextView) findViewById(R.id.tvLevelInGoodDetail);
		mPersonAvatorImageView = (CustomRoundImageView) findViewById(R.id.ivPersonAvatorInGoodDetail);
		View commentView = findViewById(R.id.commentInGoodDetail);
		mCommentLayout = (LinearLayout) commentView
				.findViewById(R.id.llComment);
		mCommentEditText = (EditText) commentView.findViewById(R.id.etComment);
		mCommentButton = (Button) commentView.findViewById(R.id.btnComment);
		// The send button is wired here; the other buttons get their click listener in initEvent.
		mCommentButton.setOnClickListener(this);
		View buttomView = findViewById(R.id.bottomLayoutInGoodDetail);
		mButtomLayout = (LinearLayout) buttomView
				.findViewById(R.id.llButtomInGoodDetail);
		mCollectButton = (Button) buttomView.findViewById(R.id.btnCollect);
		mContactButton = (Button) buttomView
				.findViewById(R.id.btnContactWithSeller);
		mGoodDetailResizeLayout = (ResizeLayout) findViewById(R.id.rlCommentRoot);
		mGoodDetailResizeLayout
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {

					// 键盘输入框改变后隐藏和显示
					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// A drop in height means the keyboard appeared; any other change,
						// including an equal height, counts as BIGGER. Example: oldh 1800 and h
						// 1000 gives SMALLER.
						int change = BIGGER;

						if (h < oldh) {
							change = SMALLER;
						}
						// The change is posted to InputHandler instead of being applied inside
						// this resize callback, so the visibility changes run on a later pass of
						// the message loop.
						Message msg = new Message();
						msg.what = MSG_RESIZE;
						msg.arg1 = change;
						mHandler.sendMessage(msg);

					}
				});
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Stops the pull without a request once every page is loaded. Example:
                        // mTotalReviewPages 3 and mCurReviewsPage 4 ends the refresh at once; with
                        // a total of 0 it always loads.
                        if (mTotalReviewPages != 0
                                && mCurReviewsPage > mTotalReviewPages) {
                            mScrollView.onRefreshComplete();
                            return;
                        }
                        loadReviews();
                    }
                });
	}

	/**
	 * Sets up the comment and picture adapters and registers this activity as the click listener
	 * for the title and bottom buttons and the seller row.
	 */
	private void initEvent() {
		// 评论列表适配器
		mAdapter = new CommentAdapter(this);
		mCommentListView.setAdapter(mAdapter);
		mCommentListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Remembers the clicked review so uploadReviews sends a reply to it and
						// InputHandler scrolls to it.
						mItemPosition = position;
						mCommentEditText.setHint("回复："
								+ mAdapter.getItem(position).getNickName());
                        // The keyboard is opened only when the comment bar is hidden; if it is
                        // already open, only the hint and selection change.
                        if (!mCommentLayout.isShown())
						    KeyBoardUtils.openKeybord(mCommentEditText,GoodsDetailAty.this);
						mAdapter.setSelected(position);
						mAdapter.notifyDataSetChanged();
					}
				});
		mShareImageButton.setOnClickListener(this);
		mBackImageButton.setOnClickListener(this);
		mCommentImageButton.setOnClickListener(this);
		mCollectButton.setOnClickListener(this);
		mContactButton.setOnClickListener(this);

		// 商品图片ViewPager适配器
		mGoodPicAdapter = new GoodPictureViewPagerAdapter(this);
		mPicViewPager.setAdapter(mGoodPicAdapter);
		mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the indicator dots in step with the visible picture.
				setBannerPoint(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		mPersonLayout.setOnClickListener(this);
        // Turns off overscroll on the inner ScrollView that PullToRefreshScrollView wraps.
        mScrollView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	private void initData() {
		// Only the detail is fetched here; reviews are requested after the detail succeeds.
		loadGoodDetail();
	}

	/**
	 * One click handler for all registered views, dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		int itemId = v.getId();

		switch (itemId) {
		case R.id.btnComment:
			commitComment();
			break;
		case R.id.btnCollect:
			collectGood();
			break;
		case R.id.btnContactWithSeller:
			showContactPpw();
			break;
		case R.id.iBtnBackInTitleGoodsDetail:
			// Closes the keyboard before leaving so it does not stay over the previous screen.
			KeyBoardUtils.closeKeybord(mCommentEditText, this);
			finish();
			break;
		case R.id.iBtnMoreInTitleGoodsDetail:
			// The share popup is created once and reused; it is not shown again while already
			// showing.
			if (mSharePopupWindow == null) {
				mSharePopupWindow = new SharePopupWindow(this);
				mSharePopupWindow.initPopupWindow();
			}
			if (!mSharePopupWindow.isShowing()) {
				mSharePopupWindow
						.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.llPersonInGoodDetail:
			Intent intent = new Intent(this,
					PersonDetailAty.class);
			// Opens the seller's page with the seller's memberId and closes this screen.
			intent.putExtra("memberId", mGood.getSellor().getMemberId());
			startActivity(intent);
			finish();
			break;
		case R.id.iBtnCommentInGoodDetail:
			// Clears any reply target so the comment is posted as a new top-level review; opening
			// the keyboard then leads to the SMALLER branch of InputHandler.
			mItemPosition = -1;
			KeyBoardUtils.openKeybord(mCommentEditText, this);
			break;
		default:
			break;
		}
	}

	private void commitComment() {
		// A logged-out user gets a login prompt and nothing is sent.
		if (TextUtils.isEmpty(SPUtils.get(this, "memberId","").toString())) {
			RequestLoginDialog dialog = new RequestLoginDialog();
			dialog.setMessage("要登录后才能评论哦～");
			dialog.show(getSupportFragmentManager(), null);
		} else {
			// Clears the highlight and closes the keyboard before sending; the BIGGER resize that
			// follows resets mItemPosition, which uploadReviews has already read.
			mAdapter.resetSelected();
			KeyBoardUtils.closeKeybord(mCommentEditText, this);
			uploadReviews(mCommentEditText.getText().toString());
		}
	}

	// 初始化图片相框
	private void initImages() {
		// Creates one dot per image, adds the dots to the container, then fills the picture
		// adapter with the same list.
		mPointImageViews = new ImageView[mGood.getImageList().size()];
		/*
		 * 添加点点和图片
		 */
        for (int i = 0; i < mGood.getImageList().size(); i++) {
            ImageView pointImageView = new ImageView(this);
            pointImageView.setImageResource(R.drawable.banner_point_selector);
            pointImageView.setPadding(3, 0, 3, 0);
            mPointImageViews[i] = pointImageView; //添加点点
            mPointContainerLayout.addView(pointImageView);
        }
		mGoodPicAdapter.addAll(mGood.getImageList());
		mGoodPicAdapter.notifyDataSetChanged();
		mPicViewPager.setCurrentItem(0);
		// With no images the dot array is empty, so setBannerPoint(0) is skipped.
		if (mPointImageViews.length > 0) {
			setBannerPoint(0);
		}
	}

	/**
	 * 用点标示不同的图片，根据滚动切换相应的点
	 * 
	 * @param pointId
	 *            被选中的点
	 */
	private void setBannerPoint(int pointId) {
		// Disables every dot and enables only the chosen one, so exactly one dot is in the enabled
		// state of the selector drawable.
		for (int i = 0; i < mPointImageViews.length; i++) {
			mPointImageViews[i].setEnabled(false);
		}
		mPointImageViews[pointId].setEnabled(true);
	}

	/**
	 * 网络，加载评论的相关信息
	 */
	private void loadReviews() {

		// Page 1 clears the adapter, so a reload after posting a comment replaces the list instead
		// of adding to it.
		if (1 == mCurReviewsPage) {// 加载第一页时清空列表
			mAdapter.clear();
		}
		Map<String, String> getReviewsMap = new HashMap<>();
		getReviewsMap.put("id", mGood.getId());
		// Post-increment: the request carries the current page and the counter moves on at once.
		// Example: "1" is sent and mCurReviewsPage becomes 2 before the response.
		getReviewsMap.put("page", "" + mCurReviewsPage++);// 设置当前加载页数
		executeRequest(new MyJsonObjectRequest("http://www.market.example/mapi/Goods/GetReviews",
				getReviewsMap, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The buffer is reset on each response so it holds only this page.
						mCommentDatas.clear();
						try {
							if (response.getInt("errno") == 0) {
								JSONArray dataJsonArray = response
										.getJSONArray("data");
								Log.d("MyNetResult:Data:",
										dataJsonArray.toString(2));
								for (int i = 0; i < dataJsonArray.length(); i++) {
									JSONObject reviewJsonObject = dataJsonArray
											.getJSONObject(i);
									Comment comment = new Comment();
									comment.setId(reviewJsonObject.getString("memberId"));
									comment.setNickName(reviewJsonObject.getString("nickName"));
									comment.setAccount(reviewJsonObject.getString("account"));
									comment.setAvatar(reviewJsonObject.getString("avatar"));
									comment.setReviewId(reviewJsonObject.getString("reviewId"));
                                    //如果targetMemberId为卖家则不显示targetMemberNickName
									if (reviewJsonObject.getString("targetMemberId").equals(mGood.getSellor().getMemberId())) {
										comment.setTargetId("");
										comment.setTargetName("");
										comment.setTargetAccount("");
									} else {
										comment.setTargetId(reviewJsonObject.getString("targetMemberId"));
										comment.setTargetName(reviewJsonObject.getString("targetNickName"));
										comment.setTargetAccount(reviewJsonObject.getString("targetAccount"));
									}

									comment.setContent(reviewJsonObject
											.getString("contents"));
									comment.setCreateTime(reviewJsonObject.getString("createTime"));
									mCommentDatas.add(comment);
								}
								// 获取总页数
								if (response.isNull("pagination")) {
									mTotalReviewPages = 1;
								} else {
									JSONObject paginationJsonObject = response
											.getJSONObject("pagination");
									Log.d("MyNetResult:Pagination:",
											paginationJsonObject.toString(1));
									mTotalReviewPages = paginationJsonObject
											.getInt("pageTotal");
								}
								// Parsing happens here, but the adapter is changed only in
								// mUiHandler.
								mUiHandler.sendEmptyMessage(SUCCEED_LOAD_COMMENT);
							} else {
								// A non-zero errno and a JSON parse error are treated like a
								// network error.
								mUiHandler.sendEmptyMessage(FAIL_LOAD_COMMENT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mUiHandler.sendEmptyMessage(FAIL_LOAD_COMMENT);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mUiHandler.sendEmptyMessage(FAIL_LOAD_COMMENT);
					}
				}));
	}

	/**
	 * 查找评论Id的位置
	 * 
	 * @return
	 */
	private int getTargetPostionFromComment() {
        //只在最新加载的一页（每页20条）中查找
		for (int i = ((mAdapter.getCount() - 1) / 20)
				* 20; i < mAdapter.getCount(); i++) {
			Log.d("GoodDetail", "-->getTargetPositionFromComment: position:"
					+ i);
			if (mAdapter.getItem(i).getReviewId().equals(mCommenterId)) {
				// Clearing the id stops later page loads from selecting it and opening the
				// keyboard again.
				mCommenterId = null; // 防止editext再次弹出
				return i;
			}
		}
		return -1;
	}

	/**
	 * 发表评论
	 */
	private void uploadReviews(String contents) {
		// Sends the text either as a reply to the selected review or as a new review of the goods,
		// depending on mItemPosition.
		Map<String, String> addReviews = new HashMap<>();
		String url;
		addReviews.put("memberId", SPUtils.get(this, "memberId", "").toString());
		addReviews.put("contents", contents);
		if (mItemPosition != -1) {
			// A reply to your own review is refused with a toast, and no request is sent.
			if (SPUtils.get(this, "memberId", "").toString()
					.equals(mAdapter.getItem(mItemPosition).getId())) {
				MyToast.showText(this, "对不起，无法对自己的评论进行回复");
				return;
			}

			// A reply carries goodsId and reviewId; a new review carries only the goods id under
			// "id".
			url = "http://www.market.example/mapi/goods/AjaxPostReviewReply";
			addReviews.put("goodsId", mGood.getId());
			addReviews
					.put("reviewId", mAdapter.getItem(mItemPosition).getReviewId());
		} else {
			url = "http://www.market.example/mapi/Goods/AddReview";
			addReviews.put("id", mGood.getId());
		}

		executeRequest(new MyJsonObjectRequest(url, addReviews,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.d("MyNetResult:", response.toString(1));
							if (response.getInt("errno") == 0) {
								// On success the page counter goes back to 1, so loadReviews
								// clears the list and reloads from the first page; a non-zero
								// errno is ignored.
								mCurReviewsPage = 1;
								loadReviews();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, errorListener()));
	}

	// 软键盘弹出激活的事件
	class InputHandler extends Handler {

		/**
		 * Applies the keyboard state reported by the resize listener to the comment bar and the
		 * bottom bar.
		 */
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					// Keyboard hidden: hide the comment bar, clear its hint, show the bottom bar
					// and forget the reply target.
					mCommentLayout.setVisibility(View.GONE);
					mCommentEditText.clearFocus();
					mCommentEditText.setHint("");
					mButtomLayout.setVisibility(View.VISIBLE);
					mItemPosition = -1;
					Log.d("GoodDetail:", "界面在扩大");
				} else {
					Log.d("GoodDetail:", "界面在缩小");
					// Keyboard shown: show an empty, focused comment bar in place of the bottom
					// bar, then scroll to the review being replied to, if there is one.
					mCommentLayout.setVisibility(View.VISIBLE);
					mButtomLayout.setVisibility(View.GONE);
					mCommentEditText.setText("");
					mCommentEditText.requestFocus();
					mCommentEditText.requestFocusFromTouch();

					Log.d("GoodDetail", "Selection:" + mItemPosition);
                    scrollToItem(mItemPosition);
				}
				break;
			default:
				break;
			}
            super.handleMessage(msg);
		}
	}

    @SuppressLint("NewApi")
    private void scrollToItem(final int position){
        if(position!=-1) {
            Log.d("GoodDetail", "刚加载评论 imageButton Y：" + mCommentImageButton.getY() + "ListView Item Y" + ListViewUtils.getHeightToCurItem(mCommentListView, position));
            mScrollView.getRefreshableView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ScrollView) mScrollView.getRefreshableView()).scrollTo(0, (int) mCommentImageButton.getY() + ListViewUtils.getHeightToCurItem(mCommentListView, position) - mCommentListView.getChildAt(position).getHeight());
                }
            }, 10);
        }
    }

    /**
     * All network outcomes are handled here on the main thread: review pages, detail success, and
     * the two cases that replace this screen with EmptyAty.
     */
    private Handler mUiHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
            Intent intent;
			switch (msg.what) {
			case FAIL_LOAD_COMMENT: // 加载评论失败
				mCurReviewsPage--; // the failed page is asked for again by the next pull
				MyToast.showText(GoodsDetailAty.this, "亲，网络不是挺给力喔！");
				mScrollView.onRefreshComplete();
				mLoadDialog.dismiss();
				break;
			case SUCCEED_LOAD_COMMENT:
				// Ends the pull and the loading dialog, appends the page and clears any highlight.
				// When searchCommenterId returns true it has already loaded another page or
				// refreshed the list, so the notify is skipped.
				mScrollView.onRefreshComplete();
				mLoadDialog.dismiss();
				mItemPosition = -1;
                mAdapter.addAll(mCommentDatas);
                mAdapter.resetSelected();
				if (!searchCommenterId()) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case SUCCEED_LOAD_DETAIL:
				// Fills the views first, then loads review page 1, so the seller is known before
				// reviews are parsed.
				refreshContent();
				loadReviews();
				break;
			case MSG_EMPTY_DETAIL:
				// An unlisted or sold item is replaced by EmptyAty with an explanation, and this
				// screen closes.
				intent = new Intent(GoodsDetailAty.this,EmptyAty.class);
				intent.putExtra("notificationTitle","商品详情");
				intent.putExtra("notification","该商品已经下架或出售");
				startActivity(intent);
                finish();
				break;
			case MSG_FAIL_LOAD_DETAIL:
				// A failed detail load shows EmptyAty with a network message instead.
				intent = new Intent(GoodsDetailAty.this,EmptyAty.class);
				intent.putExtra("notificationTitle","商品详情");
				intent.putExtra("notification","网络不是特别给力喔！");
				startActivity(intent);
                finish();
				break;
			}
		};
	};

	/**
	 * Shows the loading dialog and requests the detail; the dialog is dismissed by the review load
	 * handling.
	 */
	private void loadGoodDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", mGood.getId());
		mLoadDialog.show(getSupportFragmentManager(), null);
		executeRequest(new MyJsonObjectRequest("http://www.market.example/m/Goods/JsonDetail", map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getInt("errno") == 0) {
								JSONObject jsonObject = response
										.getJSONObject("data");
								Log.i("MyNetResult:Data",
										jsonObject.toString(2));
								// 填充商品信息
								mGood.setId(jsonObject.getString("id"));
								mGood.setName(jsonObject.getString("title"));
								mGood.setDesc(jsonObject
										.getString("description"));
								mGood.setPrice(jsonObject.getString("price"));
								mGood.setLocation(jsonObject
										.getString("jyLocation"));
								mGood.setStatus(jsonObject
										.getString("status"));
								String path;
								JSONArray jsonImage = jsonObject
										.getJSONArray("images");
								List<String> imageList = new ArrayList<String>();
								for (int j = 0; j < jsonImage.length(); j++) {
									path = jsonImage.getString(j);
									imageList.add(path);
								}
								mGood.setImagesList(imageList);
								// 卖家信息
								JSONObject sellorJsonObject = jsonObject
										.getJSONObject("sellerInfo");
								Member sellor = new Member();
								sellor.setHeadImage(sellorJsonObject
										.getString("avatar"));
								sellor.setMemberId(sellorJsonObject
										.getString("memberId"));
								sellor.setLevel(sellorJsonObject.getString("level"));
								sellor.setNickName(sellorJsonObject
										.getString("nickName"));
								sellor.setAccount(sellorJsonObject
										.getString("account"));
                                // QQ and mobile number come from the goods data object, not from
                                // sellerInfo.
                                sellor.setQqNum(jsonObject.getString("qq"));
                                sellor.setMobileNum(jsonObject.getString("mobileNumber"));
								mGood.setSellor(sellor);

								// Only status "1" is shown; any other status leads to
								// MSG_EMPTY_DETAIL.
								if (mGood.getStatus().equals("1")) {
                                    mUiHandler.sendEmptyMessage(SUCCEED_LOAD_DETAIL);
								} else {
									MyToast.showText(GoodsDetailAty.this,"商品为空");
                                    mUiHandler.sendEmptyMessage(MSG_EMPTY_DETAIL);
								}
							} else {
                                // A non-zero errno, a parse error or a Volley error all lead to
                                // MSG_FAIL_LOAD_DETAIL.
                                mUiHandler.sendEmptyMessage(MSG_FAIL_LOAD_DETAIL);
							}
						} catch (JSONException e) {
							e.printStackTrace();
                            mUiHandler.sendEmptyMessage(MSG_FAIL_LOAD_DETAIL);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
                        mUiHandler.sendEmptyMessage(MSG_FAIL_LOAD_DETAIL);
					}
				}));
	}

	/**
	 * Copies the loaded goods and seller fields into the views, then builds the picture pager.
	 */
	protected void refreshContent() {
		mGoodNameTextView.setText(mGood.getName());
		mGoodDescTextView.setText(mGood.getDesc());
		mGoodLocationTextView.setText(mGood.getLocation());
		// The price is shown after the yen sign, and the level after the "Lv " prefix.
		mGoodPriceTextView.setText("\u00a5" + mGood.getPrice());
		mPersonNameTextView.setText(mGood.getSellor().getNickName());
		mPersonLevelTextView.setText("Lv "+mGood.getSellor().getLevel() );
		mPersonAvatorImageView
				.setAvatarUrl(ImageUtils.obtainAvatarPathName(mGood
						.getSellor().getHeadImage()));
		initImages();
	}

	// 根据传入的评论Id查找并选中该评论
	private boolean searchCommenterId() {
		// 针对某条评论
		if (!TextUtils.isEmpty(mCommenterId)) {
			mItemPosition = getTargetPostionFromComment();// 从最新加载的评论中获取其所在位置
			Log.d("GoodDetail", "mItemPosition in loadReviews:"
					+ mItemPosition);
			if (mItemPosition == -1) {
                //为了加载下一页
				if (mTotalReviewPages != 0 && mCurReviewsPage > mTotalReviewPages) {
					return false;
				}
				loadReviews();
				return true; // 返回true防止发送消息更新
			} else {
                //已经找到评论在ListView中的位置
				mAdapter.setSelected(mItemPosition);
				mAdapter.notifyDataSetChanged();
				// Opening the keyboard shrinks the layout, and InputHandler then scrolls to the
				// selected review.
				KeyBoardUtils.openKeybord(mCommentEditText,
						GoodsDetailAty.this);// 打开键盘为了界面缩小
				return true;
			}
		}
		return false;
	}

	// "联系卖家"按钮的弹出面板
	private void showContactPpw() {
		if (mContactPopupWindow == null) {
			mContactPopupWindow = new ContactPopupWindow(this);
			mContactPopupWindow.initPopupWindow();
		}
		if (mGood.getSellor() != null) {
			mContactPopupWindow.setSellor(mGood.getSellor());
			if (!mContactPopupWindow.isShowing()) {
				mContactPopupWindow.showAtLocation(mContactButton,
						Gravity.BOTTOM, 0, 0);
			}
		}
	}

	// 点击按钮"收藏"/"取消收藏"
	private void collectGood() {
		// Logged-out users get a login prompt; otherwise the button label decides between adding
		// and removing the favorite.
		if (TextUtils.isEmpty((String) SPUtils.get(this, "memberId", ""))) {
			RequestLoginDialog dialog = new RequestLoginDialog();
			dialog.setMessage("要登录后才能收藏哦～");
			dialog.show(getSupportFragmentManager(), null);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			String url;
			map.put("memberId", (String) SPUtils.get(this, "memberId", ""));
			map.put("favoriteType", "1");
			map.put("assocId", mGood.getId());
			if (mCollectButton.getText().toString().equals("收藏")) {
				url = "http://www.market.example/mapi/favorite/add";
			} else {
				url = "http://www.market.example/mapi/favorite/remove";
			}
			executeRequest(new MyJsonObjectRequest(url, map,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.i("MyNetResul", response.toString(2));
								// errno 1004 shows the server's error text; errno 0 flips the
								// label, which holds the favorite state. Any other errno shows
								// nothing.
								if (response.getInt("errno") == 1004) {
									MyToast.showText(GoodsDetailAty.this, response.getString("error"));
								} else if (response.getInt("errno") == 0) {
									if (mCollectButton.getText().toString()
											.equals("收藏")) {
										MyToast.showText(GoodsDetailAty.this, "收藏成功");
										mCollectButton.setText("取消收藏");
									} else {
										MyToast.showText(GoodsDetailAty.this, "取消收藏成功");
										mCollectButton.setText("收藏");
									}
								}
							} catch (JSONException e) {
                                e.printStackTrace();
                            }
						}
					}, errorListener()));
		}
	}

}
