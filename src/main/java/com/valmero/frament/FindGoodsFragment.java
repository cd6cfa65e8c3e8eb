/*
 * Shows a paged grid of goods loaded over the network in one of several modes taken from the
 * arguments: title search, recommendations by category, one member's published goods, or the
 * general list filtered by category, price order and school. Each load first builds mRequestMap in
 * initRequestData, then loadGoods posts it to one of three endpoints. dealGoodsResponse parses one
 * page into mDatas and signals mUiHandler, which appends that page to the adapter and advances
 * mCurPage. Pulling down, the public update methods and a new search restart at page 1, which
 * empties the grid; pulling up requests the next page until mTotalPage is passed.
 */
package com.valmero.frament;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.valmero.activity.R;
import com.valmero.adapter.GoodsGridViewAdapter;
import com.valmero.bean.Goods;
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

public class FindGoodsFragment extends BaseFragment {
	
	//接口结果参数
	private final static int FAIL_LOAD_GOODS = 0;
	/**
	 * Message codes sent to mUiHandler by dealGoodsResponse and by the error listener.
	 */
	private final static int SUCCEED_LOAD_GOODS = 1;
	
	//Callback接口
	private FindGoodsCallbackInterface findGoodsCallbackInterface;
	
	//View
	private PullToRefreshGridView mPullRefreshListView;
	private TextView mTotalGoodTextView;
	
	//Adapter
	private GoodsGridViewAdapter mAdapter;
	
	//请求参数
	private String mSearchGoodTitle;
	private String mCurMemberId;
	private String mDetailCatalog;
	/**
	 * Paging state: mCurPage is the next page to request, and mTotalPage stays 0 until a response
	 * reports a page count, which is taken as unknown so that loading continues.
	 */
	private int mPageSize = 20;
	private int mCurPage = 1;
	private int mTotalPage = 0;
	private Map<String, String> mRequestMap;
	
	/**
	 * Set from the "publish_type" argument; it picks the recommendation endpoint unless a member
	 * id is set, and the recommendation parameters unless a search title is set.
	 */
	private boolean mIsRecommend = false;
	/**
	 * Holds only the goods of the latest response; it is cleared for each response and copied into
	 * the adapter by mUiHandler.
	 */
	private List<Goods> mDatas = new ArrayList<Goods>();
	
	private Handler mUiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The pull-to-refresh spinner is stopped for every message, success or failure.
			mPullRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case FAIL_LOAD_GOODS:
				MyToast.showText(getActivity(), "亲，网络不是特别给力喔");
				break;
			case SUCCEED_LOAD_GOODS:
				if(mAdapter == null){
					mAdapter = new GoodsGridViewAdapter(getActivity());
				}
				// The page advances only after a successful load, so a failed page is requested
				// again on the next pull-up.
				mCurPage ++;
				mAdapter.addAll(mDatas);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_find_good,
				container, false);
		
		// Reading the arguments, setting up the grid and the first load happen for every new view,
		// a restored one too.
		if(getArguments() != null){
			mSearchGoodTitle = getArguments().getString("search_good_title");
			mCurMemberId = getArguments().getString("memberId");
			mDetailCatalog = getArguments().getString("good_category_id");
			mIsRecommend = getArguments().getBoolean("publish_type",false);
		}
		mTotalGoodTextView = (TextView) rootView.findViewById(R.id.tvTotalGoodsInFindGood);
		initListView(rootView);
		initRequestData();
		loadGoods();
		return rootView;
	}
	
	/**
	 * PullToRefreshGridView初始化
	 * 
	 * @param rootView
	 */
	private void initListView(View rootView) {
		mPullRefreshListView = (PullToRefreshGridView) rootView
				.findViewById(R.id.pull_refresh_grid);
		mPullRefreshListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		// The empty-view text follows the mode, checked in this order: search, member's goods,
		// then the general list.
		if(!TextUtils.isEmpty(mSearchGoodTitle)){
			tv.setText("查不到结果，请查询其他商品");
		}else if(!TextUtils.isEmpty(mCurMemberId)){
			tv.setText("这主人没有更多的商品了喔");
		} else {
			tv.setText("这里很空，下拉刷新试试");
		}
		mPullRefreshListView.setEmptyView(tv);
		mAdapter = new GoodsGridViewAdapter(getActivity());
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Resets to page 1 before building the map, so initRequestData empties the grid
				// and the reply replaces its contents.
				mCurPage = 1;
				initRequestData();
				loadGoods();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Stops once the next page is past the known total; for example with pageTotal 3,
				// three successful loads leave mCurPage at 4, so a further pull-up only ends the
				// refresh. While mTotalPage is 0 it always requests.
				if (mTotalPage != 0 && mCurPage > mTotalPage) {
					mPullRefreshListView.onRefreshComplete();
				} else {
					initRequestData();
					loadGoods();
				}
			}
		});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//回调, 执行跳转至商品详情页面
				findGoodsCallbackInterface.findGoodsCallBack(((Goods)mAdapter.getItem(position)).getId());
			}
		});
	}
	
	/**
	 * 通过网络获取商品信息
	 */
	private void loadGoods() {
		String url;
		// A member id wins over the recommendation flag when picking the endpoint; mRequestMap
		// must already be built by initRequestData for the current page.
		if(!TextUtils.isEmpty(mCurMemberId)){
			url = "http://www.secondhand.example/mapi/MemberCenter/MyGoods";
		} else if(mIsRecommend){
			url = "http://www.secondhand.example/mapi/goods/Recommand";
		} else {
			url = "http://www.secondhand.example/mapi/Goods/List";
		}
		executeRequest(new MyJsonObjectRequest(url,
				mRequestMap,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dealGoodsResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and server errors lead to the same failure message as a nonzero
						// errno or bad JSON.
						mUiHandler.sendEmptyMessage(FAIL_LOAD_GOODS);
					}
				}));
	}
	
	/**
	 * 处理商品列表返回的数据
	 * @param response
	 */
	private void dealGoodsResponse(JSONObject response) {
		try {
			// An errno of 0 marks success; any other value sends the failure message without
			// touching mDatas.
			if (response.getInt("errno") == 0) {
				mDatas.clear();
				JSONArray jsonArray = response.getJSONArray("data");
				Log.i("MyNetResult:Data", jsonArray.toString(2));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject = jsonArray.getJSONObject(i);
					Goods goods = new Goods();
					goods.setId(jsonObject.getString("id"));
					goods.setName(jsonObject.getString("title"));
					goods.setDesc(jsonObject.getString("description"));
					goods.setPrice(jsonObject.getString("price"));
					goods.setLocation(jsonObject.getString("jyLocation"));
					// Any missing key, or an empty images array at index 0, throws JSONException
					// and fails the whole page; only the first image is kept.
					goods.setIsNew(jsonObject.getInt("isNew") == 1);
					JSONArray array = new JSONArray();
					array = jsonObject.getJSONArray("images");
					goods.setImg(array.getString(0));

					mDatas.add(goods);

				}
				// Without a pagination object the result counts as a single page, so after one
				// load mCurPage is 2 and pull-up stops.
				if (response.isNull("pagination")) {
					mTotalPage = 1;
				} else {
					JSONObject pageNination = response.getJSONObject("pagination");
					Log.d("MyNetResult:PageInfo", pageNination.toString(2));
					mTotalPage = pageNination.getInt("pageTotal");
					// The record count is shown only when listing a member's goods.
					if(!TextUtils.isEmpty(mCurMemberId)){
						mTotalGoodTextView.setText(pageNination.getInt("recordTotal") + "件商品");
						mTotalGoodTextView.setVisibility(View.VISIBLE);
					}
				}
				mUiHandler.sendEmptyMessage(SUCCEED_LOAD_GOODS);
			} else {
				mUiHandler.sendEmptyMessage(FAIL_LOAD_GOODS);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mUiHandler.sendEmptyMessage(FAIL_LOAD_GOODS);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The callback is set only when the activity implements FindGoodsCallbackInterface.
		if(activity instanceof FindGoodsCallbackInterface){
			findGoodsCallbackInterface = (FindGoodsCallbackInterface) activity;
		}
	}
	
	/**
	 * 由商品分类跳转过来，需更新数据 
	 * @param detailCatalogId
	 */
	public void updateData(String detailCatalogId, String detailCatalog){
		// Stores the first argument as the category id, restarts at page 1, reloads and scrolls
		// the grid back to the top.
		mCurPage = 1;
		mDetailCatalog = detailCatalogId;
		initRequestData();
		loadGoods();
		mPullRefreshListView.getRefreshableView().setSelection(0);
	}
	
	/**
	 * Sets filters that only the general-list mode reads: priceOrder 1 sends price "1", 2 sends
	 * price "0", any other value sends no price, and isLocalSchool false adds isInSchool "-1".
	 * Then reloads from page 1 and scrolls to the top.
	 */
	public void updateDataByTitleSelected(Boolean isLocalSchool, int priceOrder, int creditOrder){
		mIsLocalSchool = isLocalSchool;
		mPriceOrder = priceOrder;
		mCreditOrder = creditOrder;
		mCurPage = 1;
		initRequestData();
		loadGoods();
		mPullRefreshListView.getRefreshableView().setSelection(0);
	}
	
	/**
	 * 需要在外部初始化参数
	 */
	private boolean mIsLocalSchool = true;
	private int mPriceOrder = 0;
	private int mCreditOrder = 0;
	/**
	 * Builds a new parameter map for the current mCurPage. On page 1 it also clears the adapter,
	 * so mAdapter must already exist, which is why onCreateView calls initListView first. Modes
	 * are checked as search, recommendation, member, then general.
	 */
	public void initRequestData(){
		mRequestMap = new HashMap<String, String>();
		// 商品（搜索、列表、展示） memberId pageSize page title=’’ price （1升序，0降序） credit（1升序，0降序）
		// schooId categoryId（大）
		if(mCurPage == 1){
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		mRequestMap.put("page", "" + mCurPage);
		mRequestMap.put("pageSize", "" + mPageSize);
		// schoolId comes from SPUtils, with an empty string as the default.
		if(!TextUtils.isEmpty(mSearchGoodTitle)){
			//搜索
			mRequestMap.put("schoolId",
					SPUtils.get(getActivity(), "schoolId", "").toString());
			mRequestMap.put("title", mSearchGoodTitle);
		} else if (mIsRecommend){
			//推荐
			mRequestMap.put("categoryId", mDetailCatalog);
			mRequestMap.put("schoolId", (String) SPUtils.get(getActivity(), "schoolId", ""));
		} else if(!TextUtils.isEmpty(mCurMemberId)){
			//查看用户发布商品
			mRequestMap.put("memberId", mCurMemberId);
			mRequestMap.put("status", "1");
		} else {
			//正常查看
			if (!TextUtils.isEmpty(mDetailCatalog)) {
				mRequestMap.put("categoryId", mDetailCatalog);
			}
			switch (mCreditOrder) {
			case 1:
				break;

			default:
				break;
			}
			switch (mPriceOrder) {
			case 1:
				mRequestMap.put("price", "1");
				break;
			case 2:
				mRequestMap.put("price", "0");
			default:
				break;
			}
			// Both branches send the stored schoolId; only the non-local branch adds isInSchool
			// "-1".
			if (mIsLocalSchool) {
				mRequestMap.put("schoolId",
						SPUtils.get(getActivity(), "schoolId", "").toString());
			} else {
				mRequestMap.put("schoolId",
						SPUtils.get(getActivity(), "schoolId", "").toString());
				mRequestMap.put("isInSchool", "-1");
			}
		}
	}

	/**
	 * 由搜索栏跳转过来，需更新数据
	 * @param title
	 */
	public void searchGood(String title) {
		// Replacing the title also switches initRequestData into search mode; the grid then
		// reloads from page 1 and scrolls to the top.
		mSearchGoodTitle = title;
		mCurPage = 1;
		initRequestData();
		loadGoods();
		mPullRefreshListView.getRefreshableView().setSelection(0);
	}
	
	/**
	 * Returns false when no adapter exists, so a grid that has not been created counts as not
	 * empty.
	 */
	public boolean getDataIsEmpty(){
		if(mAdapter != null){
			return mAdapter.isEmpty();
		} else {
			return false;
		}
	}

	/**
	 * Reloads page 1 with the current mode and filters, without scrolling.
	 */
	public void updateData(){
		mCurPage = 1;
		initRequestData();
		loadGoods();
	}
	
	/**
	 * Implemented by the hosting activity to receive the id of a clicked goods item.
	 */
	public interface FindGoodsCallbackInterface {
		void findGoodsCallBack(String goodsId);
	}

}
