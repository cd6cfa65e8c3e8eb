/*
 * Shows one wanted-item request with its images, poster and paged comment list, and lets the user
 * comment, reply, collect, contact the poster or report the item. onCreate reads the item id, an
 * optional review id and the collected flag from the intent, builds the views, then loads the
 * detail; a successful detail message renders it and starts loading comment pages. Network
 * callbacks only parse JSON into mGood or the shared mCommentDatas buffer and post a message code
 * to mUiHandler, which updates the views. mItemPosition picks the comment a reply targets, with -1
 * meaning a plain comment, and a second handler shows or hides the input bar when the root layout
 * is resized.
 */
package com.valmero.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valmero.adapter.CommentAdapter;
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
import com.valmero.view.ItemButton;
import com.valmero.view.ItemImageButton;
import com.valmero.view.ListViewForScrollView;
import com.valmero.view.NineGridlayout;
import com.valmero.view.NineGridlayout.OnImageClickedInNineLayoutListener;
import com.valmero.view.ResizeLayout;
import com.valmero.view.ResizeLayout.OnResizeListener;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the nine-grid image click callback, which opens a full-size image, and one shared
 * click listener that onClick routes by view id.
 */
public class BuyCommentAty extends BaseAty implements OnImageClickedInNineLayoutListener, OnClickListener {
	/**
	 * Direction codes carried in arg1 of a MSG_RESIZE message: SMALLER when the root layout height
	 * shrank, BIGGER otherwise, including when the height is unchanged.
	 */
	private static final int BIGGER = 1, SMALLER = 2;
	/**
	 * Message codes for mUiHandler; they only need to be distinct among themselves because resize
	 * messages go to mHandler.
	 */
	private static final int MSG_SUCCEED_LOAD_COMMENT = 4, MSG_FAIL_LOAD_COMMENT = 3;
	private static final int MSG_SUCCEED_LOAD_DETAIL = 5, MSG_EMPTY_DETAIL = 6, MSG_FAIL_LOAD_DETAIL = 7;
	/**
	 * Only message code of InputHandler; it shares the value 1 with BIGGER, but one travels in
	 * what and the other in arg1.
	 */
	private static final int MSG_RESIZE = 1;
	/**
	 * Shown when the detail request starts and dismissed only by the comment-load messages, so it
	 * stays up through the detail and the first comment page.
	 */
	private LoadDialog mLoadDialog;
	private ResizeLayout mGoodDetailResizeLayout;
	private ContactPopupWindow mContactPopupWindow;
	private TextView mGoodTitleTextView, mGoodDescTextView, mGoodPriceTextView, mGoodLocationTextView;
	private TextView mPersonNameTextView, mPersonLevelTextView;
	private CustomRoundImageView mPersonAvator;
	private Goods mGood;
	private NineGridlayout mCommentNineGridlayout;
	private EditText mCommentEditText;
	private Button mCommentButton;
	private ListViewForScrollView mCommentListView;
	/**
	 * Buffer for the page just parsed: each successful review response clears and refills it, then
	 * MSG_SUCCEED_LOAD_COMMENT appends it to the adapter.
	 */
	private List<Comment> mCommentDatas = new ArrayList<Comment>();
	private CommentAdapter mAdapter;
	private View mLineView;
	private LinearLayout mCommentLayout;
	/**
	 * Adapter position of the comment being replied to; -1 makes the next send a top-level
	 * comment. It is reset by the detail load, each comment page load, the comment button and the
	 * layout growing back.
	 */
	private int mItemPosition = -1;
	private PullToRefreshScrollView mScrollView;
	private ImageButton mBackImageButton;
	private ItemImageButton mReportItemButton;
	private ItemButton mCommentItemButton, mCollectItemButton, mContactItemButton;
	private RelativeLayout mPersonInfoLayout;
	/**
	 * Review id from the intent to locate after loading; it is set to null once found so later
	 * page loads do not select it again.
	 */
	private String mCommenterId;
	/**
	 * Next comment page to request, starting at 1; loadReviews post-increments it when sending.
	 */
	private int mCurReviewsPage = 1;
	/**
	 * Page count from the last comment response; 0 means not yet known, and in that case refresh
	 * and search keep loading.
	 */
	private int mTotalReviewPages = 0;
	private PopupWindow mReportMenuPpw;
	/**
	 * Whether the item was already collected when opened; it only sets the initial collect button
	 * label.
	 */
	private boolean mIsInCollect = false;

	/**
	 * Applies results posted by the network callbacks to the views; as a field it binds to the
	 * looper of the thread that builds the activity.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCEED_LOAD_COMMENT:
				mScrollView.onRefreshComplete();
				mLoadDialog.dismiss();
				mItemPosition = -1;
				// Appends the new page, clears any highlight, then looks for the review from the
				// intent. A true return means searchCommenterId either highlighted and refreshed
				// the found row or started the next page request, so notifyDataSetChanged runs
				// only on false.
				mAdapter.addAll(mCommentDatas);
				mAdapter.resetSelected();
				if (!searchCommenterId())
					mAdapter.notifyDataSetChanged();
				break;
			case MSG_FAIL_LOAD_COMMENT:
				mCurReviewsPage--; // the failed page is asked for again by the next pull
				MyToast.showText(BuyCommentAty.this, "亲，网络不是挺给力喔！");
				mScrollView.onRefreshComplete();
				mLoadDialog.dismiss();
				break;
			case MSG_SUCCEED_LOAD_DETAIL:
				// Reached only when status is "1": opens the keyboard, renders the detail, then
				// starts loading comments at the current page.
				mItemPosition = -1;
				KeyBoardUtils.openKeybord(mCommentEditText, BuyCommentAty.this);
				refreshContent();
				loadReviews();
				break;
			// Any status other than "1" replaces this screen with EmptyAty showing a cancellation
			// notice.
			case MSG_EMPTY_DETAIL:
				Intent intent1 = new Intent(BuyCommentAty.this, EmptyAty.class);
				intent1.putExtra("notificationTitle", "求购详情");
				intent1.putExtra("notification", "该求购已被取消");
				startActivity(intent1);
				finish();
				break;
			// A non-zero errno, a parse failure and a network error all end here and close this
			// screen.
			case MSG_FAIL_LOAD_DETAIL:
				Intent intent = new Intent(BuyCommentAty.this, EmptyAty.class);
				intent.putExtra("notificationTitle", "求购详情");
				intent.putExtra("notification", "网络不是特别给力喔！");
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Second handler, used only for resize messages.
	 */
	private InputHandler mHandler = new InputHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_buy_comment);
		// Extras fill a new Goods that holds just the id; loadBuyGoodDetail fills the rest.
		// mCommenterId may be null when no review is to be located.
		if (getIntent() != null) {
			mGood = new Goods();
			mGood.setId(getIntent().getStringExtra("good_id"));
			mCommenterId = getIntent().getStringExtra("reviewId");
			mIsInCollect = getIntent().getBooleanExtra("is_in_collect", false);
		}
		// Order matters: initView creates the views and mLoadDialog, initEvent attaches listeners
		// to those views, and loadBuyGoodDetail shows the dialog.
		initView();
		initEvent();
		loadBuyGoodDetail();
	}

	private void initView() {
		mLoadDialog = new LoadDialog();
		View contentView = findViewById(R.id.contentBuyComment);
		mLineView = contentView.findViewById(R.id.viewLine);
		mPersonInfoLayout = (RelativeLayout) contentView.findViewById(R.id.rlPersonInfo);
		mReportItemButton = (ItemImageButton) contentView.findViewById(R.id.itemBtnMore);
		mCommentItemButton = (ItemButton) contentView.findViewById(R.id.itemBtnComment);
		mCollectItemButton = (ItemButton) contentView.findViewById(R.id.itemBtnCollect);
		mContactItemButton = (ItemButton) contentView.findViewById(R.id.itemBtnContact);
		mCommentNineGridlayout = (NineGridlayout) contentView.findViewById(R.id.iv_ngrid_layout);
		mGoodTitleTextView = (TextView) contentView.findViewById(R.id.tvGoodsNameInBuy);
		mGoodDescTextView = (TextView) contentView.findViewById(R.id.tvGoodDescInBuy);
		mGoodPriceTextView = (TextView) contentView.findViewById(R.id.tvPriceInBuy);
		mGoodLocationTextView = (TextView) contentView.findViewById(R.id.tvSchoolInBuy);
		mPersonNameTextView = (TextView) contentView.findViewById(R.id.tvPersonNameInBuy);
		mPersonLevelTextView = (TextView) contentView.findViewById(R.id.tvPersonLevelInBuy);
		mPersonAvator = (CustomRoundImageView) contentView.findViewById(R.id.ivPersonHeadInBuy);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scViewInBuyComment);
		mCommentListView = (ListViewForScrollView) findViewById(R.id.lvForBuyComment);
		View titleView = findViewById(R.id.titleBuyComment);
		mBackImageButton = (ImageButton) titleView.findViewById(R.id.iBtnBackInTitle);
		TextView titleTextView = (TextView) titleView.findViewById(R.id.tvTitleInTitle);
		titleTextView.setText("求购详情");
		View commentView = findViewById(R.id.commentEditTextInBuyComment);
		mCommentLayout = (LinearLayout) commentView.findViewById(R.id.llComment);
		mCommentEditText = (EditText) commentView.findViewById(R.id.etComment);
		mCommentButton = (Button) commentView.findViewById(R.id.btnComment);
		// collectBuyGood later reads this label to choose between add and remove, so the label
		// doubles as the collected state.
		if (mIsInCollect) {
			mCollectItemButton.setText("取消收藏");
		}
		mCommentButton.setOnClickListener(this);
		mGoodDetailResizeLayout = (ResizeLayout) findViewById(R.id.rlCommentRoot);
		mGoodDetailResizeLayout.setOnResizeListener(new OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				// The change is posted to mHandler instead of applied here, so the views are
				// changed after this resize callback returns. Example: height going from 1200 to
				// 700 is SMALLER and shows the input bar.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}

		});
		mScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Ends the pull without loading once every known page is fetched. Example: with 3
				// pages, after pages 1 to 3 mCurReviewsPage is 4, so pulling only stops the
				// spinner; with a total of 0 it always loads.
				if ((mTotalReviewPages != 0) && (mCurReviewsPage > mTotalReviewPages))
					mScrollView.onRefreshComplete();
				else
					loadReviews();
			}
		});
	}

	private void initEvent() {
		mAdapter = new CommentAdapter(this);
		mCommentListView.setAdapter(mAdapter);
		mCommentListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembers the reply target, puts its nick name in the hint and highlights it.
				// The keyboard is opened only while the input bar is hidden, because InputHandler
				// makes the bar's visibility follow the layout size.
				mItemPosition = position;
				mCommentEditText.setHint("回复：" + mAdapter.getItem(position).getNickName());
				if (!mCommentLayout.isShown()) {
					KeyBoardUtils.openKeybord(mCommentEditText, BuyCommentAty.this);
				}
				mAdapter.setSelected(mItemPosition);
				mAdapter.notifyDataSetChanged();
			}
		});
		// All these buttons share onClick, which switches on the view id.
		mBackImageButton.setOnClickListener(this);
		mCommentItemButton.setOnClickListener(this);
		mCollectItemButton.setOnClickListener(this);
		mContactItemButton.setOnClickListener(this);
		mReportItemButton.setOnClickListener(this);
		mPersonInfoLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int itemId = v.getId();
		switch (itemId) {
		// 返回按钮,结束当前Activity
		case R.id.iBtnBackInTitle:
			KeyBoardUtils.closeKeybord(mCommentEditText, BuyCommentAty.this);
			finish();
			break;
		// 联系卖家按钮，弹出一个popupWindow,显示联系方式
		case R.id.itemBtnContact:
			showContactPpw();
			break;
		// 取消收藏或收藏
		case R.id.itemBtnCollect:
			// An empty stored memberId means no login, so a login prompt replaces the request.
			if(TextUtils.isEmpty((String)SPUtils.get(this, "memberId", ""))){
				RequestLoginDialog dialog = new RequestLoginDialog();
				dialog.setMessage("要登录后才能收藏哦～");
				dialog.show(getSupportFragmentManager(), null);
			}else{
				collectBuyGood();
			}
			break;
		// 评论按钮,不对特定的人进行评论，直接打开键盘进行文字输入即可。
		case R.id.itemBtnComment:
			// Clearing the reply target makes the next send a top-level comment.
			mItemPosition = -1;
			KeyBoardUtils.openKeybord(mCommentEditText, BuyCommentAty.this);
			break;
		// 更多按钮，显示举报菜单
		case R.id.itemBtnMore:
			showReportPpw(v);
			break;
		// 进入个人详情信息Activity
		case R.id.rlPersonInfo:
			Intent intent = new Intent(BuyCommentAty.this, PersonDetailAty.class);
			// Reads the seller set by a successful detail response; this activity finishes after
			// starting the profile screen.
			intent.putExtra("memberId", mGood.getSellor().getMemberId());
			startActivity(intent);
			finish();
			break;
		// 发表评论
		case R.id.btnComment:
			commitComment();
			break;
		default:
			break;
		}
	}


	/* 评论 */
	private void commitComment() {
		// uploadReviews runs within this same call, so it reads mItemPosition before any resize
		// message caused by closing the keyboard can reset it.
		mAdapter.resetSelected();
		KeyBoardUtils.closeKeybord(mCommentEditText, BuyCommentAty.this);
		uploadReviews(mCommentEditText.getText().toString());
	}

	/* 从后台拉取求购项目的详细信息 */
	private void loadBuyGoodDetail() {
		mLoadDialog.show(getSupportFragmentManager(), null);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", mGood.getId());
		executeRequest(new MyJsonObjectRequest("http://www.market.example/mapi/GoodsInNeed/JsonDetail", map, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// errno 0 is success; any other value, or a missing field that throws
					// JSONException, posts MSG_FAIL_LOAD_DETAIL.
					if (response.getInt("errno") == 0) {
						JSONObject jsonObject = response.getJSONObject("data");
						Log.i("MyNetResult:Data", jsonObject.toString(2));
						mGood.setId(jsonObject.getString("id"));
						mGood.setName(jsonObject.getString("title"));
						mGood.setDesc(jsonObject.getString("description"));
						mGood.setPrice(jsonObject.getString("price"));
						mGood.setLocation(jsonObject.getString("jyLocation"));
						mGood.setStatus(jsonObject.getString("status"));
						JSONArray jsonImage = jsonObject.getJSONArray("images");
						List<String> imageList = new ArrayList<String>();
						for (int j = 0; j < jsonImage.length(); j++) {
							imageList.add(jsonImage.getString(j));
						}
						mGood.setImagesList(imageList);
						JSONObject sellorJsonObject = jsonObject.getJSONObject("sellerInfo");
						Member sellor = new Member();
						sellor.setHeadImage(sellorJsonObject.getString("avatar"));
						sellor.setMemberId(sellorJsonObject.getString("memberId"));
						sellor.setLevel(sellorJsonObject.getString("level"));
						sellor.setNickName(sellorJsonObject.getString("nickName"));
						sellor.setAccount(sellorJsonObject.getString("account"));
						// These two contact fields are read from the item object, not from
						// sellerInfo, and are stored on the seller for the contact popup.
						sellor.setQqNum(jsonObject.getString("qq"));
						sellor.setMobileNum(jsonObject.getString("mobileNumber"));
						mGood.setSellor(sellor);
						// Only the exact status "1" counts as active; mUiHandler performs the
						// screen change.
						if (mGood.getStatus().equals("1")) {
							mUiHandler.sendEmptyMessage(MSG_SUCCEED_LOAD_DETAIL);
						} else {
							mUiHandler.sendEmptyMessage(MSG_EMPTY_DETAIL);
						}
					} else {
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

	/* 更新界面内容，将当前的mGood的内容显示在相应的position */
	protected void refreshContent() {
		mGoodTitleTextView.setText(mGood.getName());
		mGoodDescTextView.setText(mGood.getDesc());
		mGoodLocationTextView.setText(mGood.getLocation());
		// 价格
		mGoodPriceTextView.setText("¥" + mGood.getPrice());
		mPersonNameTextView.setText(mGood.getSellor().getNickName());
		// 等级
		mPersonLevelTextView.setText("Lv " + mGood.getSellor().getLevel());
		// The grid is hidden when the image list is null or empty.
		if (mGood.getImageList() != null && !mGood.getImageList().isEmpty()) {
			mCommentNineGridlayout.setVisibility(View.VISIBLE);
			// 根据图像数据列表设置九宫格加载图片功能
			mCommentNineGridlayout.setImagesData(mGood.getImageList());
		} else {
			mCommentNineGridlayout.setVisibility(View.GONE);
		}
		// The stored head image value goes through ImageUtils.obtainAvatarPathName before it is
		// set on the round image view.
		mPersonAvator.setAvatarUrl(ImageUtils.obtainAvatarPathName(mGood.getSellor().getHeadImage()));
	}

	/* 加载留言 */
	private void loadReviews() {
		// Page 1 means a fresh load, the first one or the reload after posting, so existing rows
		// are dropped first.
		if (1 == mCurReviewsPage)
			mAdapter.clear();
		Map<String, String> getReviewsMap = new HashMap<String, String>();
		getReviewsMap.put("id", mGood.getId());
		// Post-increment: page 1 is sent and mCurReviewsPage becomes 2; MSG_FAIL_LOAD_COMMENT
		// steps it back on failure.
		getReviewsMap.put("page", mCurReviewsPage++ + "");
		executeRequest(new MyJsonObjectRequest("http://www.market.example/mapi/GoodsInNeed/GetReviews", getReviewsMap, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("errno") == 0) {
						// 成功地获取
						mCommentDatas.clear();
						JSONArray dataJsonArray = response.getJSONArray("data");
						Log.d("MyNetResult:Data:", dataJsonArray.toString(1));
						for (int i = 0; i < dataJsonArray.length(); i++) {
							JSONObject reviewJsonObject = dataJsonArray.getJSONObject(i);
							Comment comment = new Comment();
							// The comment id holds the author's memberId, which uploadReviews
							// compares with the logged-in id; reviewId identifies the review for
							// replies and for the intent lookup.
							comment.setId(reviewJsonObject.getString("memberId"));
							comment.setNickName(reviewJsonObject.getString("nickName"));
							comment.setAccount(reviewJsonObject.getString("account"));
							comment.setAvatar(reviewJsonObject.getString("avatar"));
							comment.setReviewId(reviewJsonObject.getString("reviewId"));
							// A review aimed at the seller is stored with empty target fields, so
							// only replies to other members keep a target.
							if (reviewJsonObject.getString("targetMemberId").equals(mGood.getSellor().getMemberId())) {
								comment.setTargetId("");
								comment.setTargetName("");
								comment.setTargetAccount("");
							} else {
								comment.setTargetId(reviewJsonObject.getString("targetMemberId"));
								comment.setTargetName(reviewJsonObject.getString("targetNickName"));
								comment.setTargetAccount(reviewJsonObject.getString("targetAccount"));
							}
							comment.setContent(reviewJsonObject.getString("contents"));
							comment.setCreateTime(reviewJsonObject.getString("createTime"));
							mCommentDatas.add(comment);
						}
						// A null pagination counts as a single page.
						if (response.isNull("pagination")) {
							mTotalReviewPages = 1;
						} else {
							JSONObject paginationJsonObject = response.getJSONObject("pagination");
							Log.d("MyNetResult:Pagination:", paginationJsonObject.toString(1));
							mTotalReviewPages = paginationJsonObject.getInt("pageTotal");
						}
						mUiHandler.sendEmptyMessage(MSG_SUCCEED_LOAD_COMMENT);
					} else {
						mUiHandler.sendEmptyMessage(MSG_FAIL_LOAD_COMMENT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mUiHandler.sendEmptyMessage(MSG_FAIL_LOAD_COMMENT);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mUiHandler.sendEmptyMessage(MSG_FAIL_LOAD_COMMENT);
			}
		}));

	}

	/*
	 * 获取在当前评论这个项，该评论在评论列表中的位置
	 */
	public int getTargetPostionFromComment() {
		// 当ListView数据过长时，只获取最后一页的项。
		int i = 0;
		// Scans only from the greatest multiple of 20 below the row count. Example: 45 rows give
		// (44/20)*20 = 40, so rows 40 to 44 are checked; 0 rows give 0, the loop does not run and
		// -1 is returned.
		for (i = ((mAdapter.getCount() - 1) / 20) * 20; i < mAdapter.getCount(); i++) {
			Log.d("GoodDetail", "-->getTargetPositionFromComment: position:" + i);
			if (mAdapter.getItem(i).getReviewId().equals(mCommenterId)) {
				// Clearing the id stops searchCommenterId from searching again on later page
				// loads.
				mCommenterId = null;
				return i;
			}
		}
		return -1;
	}

	/* 自定义的Handler,处理键盘开启及关闭时引发的View变化。 */
	class InputHandler extends Handler {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// When the layout grows, the input bar hides and any reply target is dropped, so a
				// reply target lasts only while the layout is shrunk.
				if (msg.arg1 == BIGGER) {
					mCommentLayout.setVisibility(View.GONE);
					// 清除掉光标
					mCommentEditText.clearFocus();
					// Well,关闭键盘时，就是不需要进行回复给人的操作之时
					mCommentEditText.setHint("");
					mItemPosition = -1;
				} else if (msg.arg1 == SMALLER) {
					// When the layout shrinks, the bar appears with empty text and focus, and the
					// view scrolls to the reply target if there is one.
					mCommentLayout.setVisibility(View.VISIBLE);
					mCommentEditText.setText("");
					mCommentEditText.requestFocus();
					mCommentEditText.requestFocusFromTouch();
					scrollToItem(mItemPosition);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/* 向网络上请求上传评论 */
	private void uploadReviews(String contents) {
		// Nothing is sent without a stored memberId.
		if(TextUtils.isEmpty((String)SPUtils.get(this, "memberId", ""))){
			RequestLoginDialog dialog = new RequestLoginDialog();
			dialog.setMessage("要登录后才能评论哦～");
			dialog.show(getSupportFragmentManager(), null);
		}else{
			Map<String, String> addReviews = new HashMap<String, String>();
			addReviews.put("memberId", (String) SPUtils.get(this, "memberId", ""));
			addReviews.put("contents", contents);
			String url;
			// A selected comment makes this a reply that carries the item id and that review's id;
			// otherwise it is a top-level review with the item id under the key "id".
			if (mItemPosition != -1) {
				// A reply to one's own comment is refused locally, before any request.
				if (SPUtils.get(this, "memberId", "").toString().equals(mAdapter.getItem(mItemPosition).getId())) {
					MyToast.showText(this, "对不起，无法对自己的评论进行回复");
					return;
				}
				url = "http://www.market.example/mapi/goodsInNeed/AjaxPostReviewReply";
				addReviews.put("goodsInNeedId", mGood.getId());
				addReviews.put("reviewId", mAdapter.getItem(mItemPosition).getReviewId());
			} else {
				url = "http://www.market.example/mapi/GoodsInNeed/AddReview";
				addReviews.put("id", mGood.getId());
			}
			executeRequest(new MyJsonObjectRequest(url, addReviews, new Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						Log.d("MyNetResult:", response.toString(1));
						// errno 1004 shows the server's error text and 0 reloads from page 1 so
						// the new comment appears; any other errno shows nothing.
						if (response.getInt("errno") == 1004) {
							MyToast.showText(BuyCommentAty.this, response.getString("error"));
						} else if (response.getInt("errno") == 0) {
							// Resetting to 1 makes loadReviews clear the adapter before fetching
							// again.
							mCurReviewsPage = 1;
							loadReviews();
							MyToast.showText(BuyCommentAty.this, "评论成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.showText(BuyCommentAty.this, "评论失败了");
					}
				}
			}, errorListener()));
		}
	}

	/*
	 * 将PullToRefreshScrollView滚动到给定的position
	 */
	@SuppressLint("NewApi")
	private void scrollToItem(final int position) {
		// -1 means there is no reply target, so nothing scrolls.
		if (position != -1) {
			// Runs after a 10 ms delay instead of at once. The target y is mLineView's y plus
			// ListViewUtils.getHeightToCurItem for the position, minus the height of that row's
			// child view.
			mScrollView.getRefreshableView().postDelayed(new Runnable() {
				@Override
				public void run() {
					((ScrollView) mScrollView.getRefreshableView()).scrollTo(0, (int) mLineView.getY() + ListViewUtils.getHeightToCurItem(mCommentListView, position)
							- mCommentListView.getChildAt(position).getHeight());
				}
			}, 10);
		}
	}

	/* 显示联系窗口 */
	private void showContactPpw() {
		// The popup is built once and reused on later taps.
		if (mContactPopupWindow == null) {
			mContactPopupWindow = new ContactPopupWindow(this);
			mContactPopupWindow.initPopupWindow();
		}
		// Without a seller, which is set only by a successful detail response, nothing is shown.
		if (mGood.getSellor() != null) {
			mContactPopupWindow.setSellor(mGood.getSellor());
			if (!mContactPopupWindow.isShowing())
				mContactPopupWindow.showAtLocation(mLineView, Gravity.BOTTOM, 0, 0);
		}
	}

	
	/* 对当前的求购项目进行收藏 */
	private void collectBuyGood() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", (String) SPUtils.get(this, "memberId", ""));
		// A fixed favoriteType is sent, with the item id as assocId.
		map.put("favoriteType", "2");
		map.put("assocId", mGood.getId());
		String url;
		// The button label is the state: the 收藏 label selects add and any other label selects
		// remove; a success response flips the label.
		if (mCollectItemButton.getText().toString().equals("收藏"))
			url = "http://www.market.example/mapi/favorite/add";
		else
			url = "http://www.market.example/mapi/favorite/remove";
		executeRequest(new MyJsonObjectRequest(url, map, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					Log.i("MyNetResult", ":In Good Cancel Collect" + response.toString(2));
					if (response.getInt("errno") == 1004) {
						MyToast.showText(BuyCommentAty.this, response.getString("error"));
					} else if (response.getInt("errno") == 0) {
						if (mCollectItemButton.getText().toString().equals("收藏")) {
							MyToast.showText(BuyCommentAty.this, "收藏成功");
							mCollectItemButton.setText("取消收藏");
						} else {
							MyToast.showText(BuyCommentAty.this, "取消收藏成功");
							mCollectItemButton.setText("收藏");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, errorListener()));
	
	}

	/* 查找指定的留言，找到则选中并打开键盘，否则继续加载下一页 */
	private boolean searchCommenterId() {
		// Returns true when it has refreshed the list itself or started another page load; false
		// tells the caller to notify the adapter.
		if (!TextUtils.isEmpty(mCommenterId)) {
			mItemPosition = getTargetPostionFromComment();
			Log.d("GoodDetail", "mItemPosition in loadReviews:" + mItemPosition);
			// 当前页找不到该留言
			if (mItemPosition == -1) {
				// Every known page is fetched and the review is not on the last one, so the search
				// stops and the caller refreshes.
				if ((mTotalReviewPages != 0) && (mCurReviewsPage > mTotalReviewPages))
					return false;
				else {
					// Fetches the next page; its success message calls this method again, so page
					// loads chain until the review is found or the pages run out.
					loadReviews();
					return true;
				}
			} else {
				// Found: highlight it and open the keyboard; the resulting shrink lets
				// InputHandler scroll to mItemPosition.
				mAdapter.setSelected(mItemPosition);
				mAdapter.notifyDataSetChanged();
				KeyBoardUtils.openKeybord(mCommentEditText, BuyCommentAty.this);
				return true;
			}
		}
		return false;
	}

	/* 显示在九宫格中的图片的大图功能 */
	@Override
	public void onImageClickedInNineLayoutListener(String imageUrl) {
		// Opens the tapped grid image full size; is_net_image marks big_image_url as a network
		// address.
		BigPictureShowDialog dialog = new BigPictureShowDialog();
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_net_image", true);
		bundle.putString("big_image_url", imageUrl);
		dialog.setArguments(bundle);
		dialog.show(getSupportFragmentManager(), null);
	}
	
	/* 显示举报菜单 */
	private void showReportPpw(View v) {
		// The menu is created on first use, and tapping the button while it shows dismisses it.
		if (mReportMenuPpw == null)
			initReportPopupWindow();
		if (mReportMenuPpw.isShowing()) {
			mReportMenuPpw.dismiss();
		} else {
			mReportMenuPpw.showAsDropDown(v, 0, 0);
		}
	}

	private void initReportPopupWindow() {
		TextView mReportMenuTextView = new TextView(this);
		mReportMenuTextView.setGravity(Gravity.CENTER);
		mReportMenuTextView.setText("举报");
		mReportMenuTextView.setTextColor(getResources().getColor(R.color.green));
		mReportMenuTextView.setBackgroundResource(R.drawable.shape_no_corner_with_grayline);
		mReportMenuTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu closes first; a user without a login gets a prompt instead of the
				// report screen.
				mReportMenuPpw.dismiss();
				//未登录则弹出登录界面
				if(TextUtils.isEmpty((String)SPUtils.get(BuyCommentAty.this, "memberId", ""))){
					RequestLoginDialog dialog = new RequestLoginDialog();
					dialog.setMessage("要登录后才能举报哦～");
					dialog.show(getSupportFragmentManager(), null);
				}else{	
					Intent intent1 = new Intent(BuyCommentAty.this, ReportAty.class);
					intent1.putExtra("good_id", mGood.getId());
					intent1.putExtra("publish_type", false);
					startActivity(intent1);
				}
			}
		});
		// A 200 by 100 pixel focusable window, so it receives touches and the back key.
		mReportMenuPpw = new PopupWindow(mReportMenuTextView, 200, 100, true);
		mReportMenuPpw.setFocusable(true);
		mReportMenuPpw.setOutsideTouchable(true);
		// Even a background without a bitmap gives the window a background, which older Android
		// versions need before outside touches dismiss a PopupWindow.
		mReportMenuPpw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
	}

}
