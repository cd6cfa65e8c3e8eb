/*
 * Lists the member's comment messages page by page in a pull-to-refresh list and opens the related
 * screen when one is tapped. loadCommentMessage requests page mCurPage. The response parses that
 * page into mDatas and posts to mUiHandler, which appends it to the adapter and advances mCurPage.
 * Pulling up loads the next page until mTotalPage is passed, and updateData restarts at page 1.
 * Tapping an unread message first marks it read on the server and opens it only after that
 * succeeds.
 */
package com.valmero.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmero.activity.BuyCommentAty;
import com.valmero.activity.GoodsDetailAty;
import com.valmero.activity.MainActivity;
import com.valmero.activity.R;
import com.valmero.adapter.MessageCommentAdapter;
import com.valmero.bean.MessageComment;
import com.valmero.service.NotifyService;
import com.valmero.utils.MyToast;
import com.valmero.utils.SPUtils;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCommentFragment extends BaseFragment {
	private PullToRefreshListView mPullRefreshListView;
	private MessageCommentAdapter mAdapter;

	/**
	 * Message codes for mUiHandler: a success appends mDatas to the adapter, and a failure shows a
	 * toast.
	 */
	private static final int SUCCEED_LOAD_MESSAGE = 1;
	private static final int FAIL_LOAD_MESSAGE = 0;

	/**
	 * Holds only the most recently parsed page; the adapter holds the accumulated list.
	 */
	private List<MessageComment> mDatas = new ArrayList<MessageComment>();
	/**
	 * Next page to request, starting at 1. An mTotalPage of 0 means no page count is known yet.
	 */
	private int mCurPage = 1;
	private int mTotalPage = 0;

	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Stops the refresh indicator for both outcomes.
			mPullRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case SUCCEED_LOAD_MESSAGE: {
				// mCurPage advances only after a successful page, so a failed load requests the
				// same page again on the next pull.
				mCurPage++;
				mAdapter.addAll(mDatas);
				mAdapter.notifyDataSetChanged();
				break;
			}
			case FAIL_LOAD_MESSAGE: {
				MyToast.showText(getActivity(), "亲，网络不是特别给力喔");
				break;
			}
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dynamic, container,
				false);
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pullRefreshListDynamic);
		initEvent();
		loadCommentMessage();
		return rootView;
	}

	private void initEvent() {
		mAdapter = new MessageCommentAdapter(getActivity());
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.getRefreshableView().setOverScrollMode(
				View.OVER_SCROLL_NEVER);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						// Loading stops once every page has loaded; with pageTotal 3, after pages
						// 1, 2 and 3 succeed mCurPage is 4, so the pull just completes. Before the
						// first response mTotalPage is 0, so loading always proceeds.
						if (mTotalPage != 0 && mCurPage > mTotalPage) {
							mPullRefreshListView.onRefreshComplete();
						} else {
							loadCommentMessage();
						}
					}
				});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setMessageRead(position);
			}
		});
	}

	private void changeToComment(final int position) {
		// Goods-type messages open GoodsDetailAty and the others open BuyCommentAty; both receive
		// the goods id and the review id.
		if (mAdapter.getItem(position).getIsGoodType()) {
			Intent intent = new Intent(getActivity(), GoodsDetailAty.class);
			intent.putExtra("good_id", mAdapter.getItem(position)
					.getGoodId());
			intent.putExtra("reviewId", mAdapter.getItem(position)
					.getReviewId());
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), BuyCommentAty.class);
			intent.putExtra("good_id", mAdapter.getItem(position)
					.getGoodId());
			intent.putExtra("reviewId", mAdapter.getItem(position)
					.getReviewId());
			startActivity(intent);
		}

	}

	protected void setMessageRead(final int position) {
		// Read messages open at once. For an unread one, the badge view on MainActivity is hidden
		// and the screen opens only after the server answers errno 0; on any other errno or a
		// failed request, nothing opens.
		if (mAdapter.getItem(position).getIsRead()) {
			changeToComment(position);
		} else {
			MainActivity.mPointNew.setVisibility(View.GONE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("memberId", SPUtils.get(getActivity(), "memberId", "")
					.toString());
			map.put("messageId", mAdapter.getItem(position).getId());

			executeRequest(new MyJsonObjectRequest(
					"http://www.market.example/mapi/message/SetAsRead", map,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								Log.d("MyNetResult",
										"SetAsMessage" + response.toString(2));
								if (response.getInt("errno") == 0) {
									changeToComment(position);
									mAdapter.setIsRead(position);
									mAdapter.notifyDataSetChanged();
									// Raised only after the server confirmed the mark-read and the
									// row was updated locally.
									NotifyService.mIsUpdate = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, errorListener()));
		}
	}

	protected void loadCommentMessage() {
		// A first-page load empties the list before the request, so a refresh replaces the
		// contents instead of appending to them.
		if (mCurPage == 1) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", SPUtils.get(getActivity(), "memberId", "")
				.toString());
		map.put("page", "" + mCurPage);
		executeRequest(new MyJsonObjectRequest(
				"http://www.market.example/mapi/MemberCenter/MyMessages", map,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getInt("errno") == 0) {
								// Cleared for each page so the handler appends only this page's
								// rows.
								mDatas.clear();
								JSONArray dataJsonArray = response
										.getJSONArray("data");
								Log.d("MyNetResult",
										"MessageComment:"
												+ dataJsonArray.toString(2));
								for (int i = 0; i < dataJsonArray.length(); i++) {
									JSONObject messageJsonObject = dataJsonArray
											.getJSONObject(i);
									MessageComment messageComment = new MessageComment();
									messageComment.setId(messageJsonObject
											.getString("id"));
									messageComment
											.setData(messageJsonObject
													.getString("createTime"));
									// goodsType 0 marks a goods message, which changeToComment
									// sends to GoodsDetailAty; a hasRead of 1 marks a read
									// message.
									messageComment
											.setIsGoodType(messageJsonObject
													.getInt("goodsType") == 0);
									messageComment
											.setIsRead(messageJsonObject
													.getInt("hasRead") == 1);
									messageComment
											.setReviewId(messageJsonObject
													.getString("contentId"));

									JSONObject mesBodyJsonObject = messageJsonObject
											.getJSONObject("messageBody");
									messageComment.setName(mesBodyJsonObject
											.getString("title"));
									messageComment.setContent(mesBodyJsonObject
											.getString("contents"));
									messageComment.setGoodId(mesBodyJsonObject
											.getString("goodsId"));
									JSONArray imagesJsonArray = mesBodyJsonObject
											.getJSONArray("goodsImages");
									// With an empty goodsImages array, the goods image is left
									// unset.
									if (imagesJsonArray.length() != 0) {
										messageComment
												.setGoodImage(imagesJsonArray
														.getString(0));
									}

									messageComment
											.setCommenterHeadImage(messageJsonObject
													.getJSONObject("author")
													.getString("avatar"));

									mDatas.add(messageComment);
								}

								// A null pagination counts as a single page, so the next pull-up
								// stops after page 1.
								if (response.isNull("pagination")) {
									mTotalPage = 1;
								} else {
									JSONObject pageNination = response
											.getJSONObject("pagination");
									mTotalPage = pageNination
											.getInt("pageTotal");
								}

								mUiHandler
										.sendEmptyMessage(SUCCEED_LOAD_MESSAGE);
							} else {
								mUiHandler.sendEmptyMessage(FAIL_LOAD_MESSAGE);
							}
						} catch (JSONException e) {
							// A parse error reports failure; rows parsed before it stay in mDatas
							// but are not added to the adapter, and mCurPage does not advance.
							e.printStackTrace();
							mUiHandler.sendEmptyMessage(FAIL_LOAD_MESSAGE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mUiHandler.sendEmptyMessage(FAIL_LOAD_MESSAGE);
					}
				}));
	}

	/**
	 * Returns false before onCreateView has created the adapter.
	 */
	public boolean getIsDataEmpty() {
		if (mAdapter != null && mAdapter.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Restarts from the first page; loadCommentMessage then clears the current rows before
	 * requesting.
	 */
	public void updateData() {
		mCurPage = 1;
		loadCommentMessage();
	}

}
