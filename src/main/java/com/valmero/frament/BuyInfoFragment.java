/*
 * Shows a paged, pull-to-refresh list of wanted-goods posts and lets the user act on each row.
 * onCreateView reads arguments that pick a list mode (recommended, favorites, title search, one
 * member's posts, or the general filtered list). initRequestData builds the parameters and
 * loadBuyGoods sends them to that mode's endpoint. dealBuyGoodsResponse parses the reply into
 * mDatas and posts a message; mUiHandler then appends mDatas to the adapter and advances mCurPage.
 * A reload must reset mCurPage to 1 before initRequestData, because that call is what clears the
 * adapter; row actions are called by position from the parent fragment.
 */
package com.valmero.frament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmero.activity.BuyCommentAty;
import com.valmero.activity.PersonDetailAty;
import com.valmero.activity.R;
import com.valmero.activity.ReportAty;
import com.valmero.adapter.BuyGoodsAdapter;
import com.valmero.bean.Goods;
import com.valmero.bean.Member;
import com.valmero.frament.dialog.RequestLoginDialog;
import com.valmero.utils.ListViewUtils;
import com.valmero.utils.MyToast;
import com.valmero.utils.SPUtils;
import com.valmero.view.ContactPopupWindow;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyInfoFragment extends BaseFragment{
	private PullToRefreshListView mBuyGoodsListView;
	/**
	 * Holds only the most recently parsed page, not every row shown: it is cleared on each
	 * response and appended to the adapter by mUiHandler.
	 */
	private List<Goods> mDatas=new ArrayList<>(); //数据源
	private BuyGoodsAdapter mAdapter;
	/**
	 * The page the next request asks for; it advances only after a page loads, so a failed page is
	 * requested again on the next pull-up.
	 */
	private int mCurPage=1;  //默认从first page开始
	private int mPageSize=20;  //默认一页的数量为20
	/**
	 * Page count from the last response's pagination, or 1 when it has none; 0 means not yet known
	 * and never blocks pull-up loading.
	 */
	private int mTotalPage=0;
	private TextView mTotalGoodsTextView; //显示总共有多少个商品的textview
	private Map<String,String> mRequestMap;
	private String mMemberId;      //作为创建Fragment的参数
	/**
	 * Together with mIsRecommend, mSearchGoodTitle and mMemberId this picks the list mode;
	 * mIsRecommend is checked before this flag in both the URL and the parameter choice.
	 */
	private boolean mIsInCollect=false;
	private boolean mIsRecommend=false;
	private String mSearchGoodTitle;  //查询商品的具体标题
	private PopupWindow mReportMenuPpw;  //显示"举报"的popupwindow
	/**
	 * Stays -1 until showReportPpw first opens the menu, and the report click does nothing while
	 * it is -1.
	 */
	private int mSelectItemPosition=-1; //用于标记是哪一个Item的举报按钮被点击了
	private ContactPopupWindow mContactPopupWindow;
	private String mCurGoodCategory;
	
	private static final int FAIL_LOAD_GOODS=0;
	private static final int SUCCEED_LOAD_GOODS=1;
	/**
	 * Every message first ends the refresh indicator, so a failed load does not leave the spinner
	 * running.
	 */
	private Handler mUiHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			mBuyGoodsListView.onRefreshComplete();
			switch(msg.what){
			case SUCCEED_LOAD_GOODS:
				// Advance only after a successful page: page 1 loads, so the next pull-up requests
				// page 2.
				mCurPage++;
				mAdapter.addAll(mDatas);
				mAdapter.notifyDataSetChanged();
				break;
			case FAIL_LOAD_GOODS:
				MyToast.showText(getActivity(), "亲，网络不是特别给力喔");
				break;
			}
		}
		
	};
	
	//一些查询条件
	private boolean mIsLocalSchool=true;
	/**
	 * 0 adds no price parameter, 1 sends price=1 and 2 sends price=0, and only in the general
	 * list's request.
	 */
	private int mPriceOrder=0;
	private int mCreditOrder=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_buy_info, container,false);
		Log.v("Buy", "BuyMainFragment's saveInstanceState is called");
		// Without arguments every mode field keeps its default, which gives the general list for
		// the saved school.
		if(getArguments()!=null){
			mMemberId=getArguments().getString("memberId");
			mSearchGoodTitle=getArguments().getString("search_good_title");
			mIsInCollect=getArguments().getBoolean("is_in_collect",false);  //收藏的是求购信息
			mIsRecommend=getArguments().getBoolean("publish_type", false); //是否是推荐列表的fragment
			mCurGoodCategory=getArguments().getString("good_category_id");
			Log.d("Buy","mMemberId: "+mMemberId+"\n mSearchGoodTitle: "+mSearchGoodTitle+"\n mIsRecommend:"+mIsRecommend);
		}
		// Order matters: views must exist before listeners and the adapter are attached, and the
		// adapter must exist before initRequestData, which clears it on page 1.
		initView(rootView);
		initEvent();
		initAdapter();
		initRequestData();
		loadBuyGoods();
		return rootView;
	}
	
	private void initEvent() {
		mBuyGoodsListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mBuyGoodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restart from page 1 so initRequestData empties the adapter and the fresh first
				// page replaces the old rows.
				mCurPage=1;
				initRequestData();
				loadBuyGoods();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Stop once every page is loaded: with pageTotal 3, loading page 3 leaves mCurPage
				// at 4, so this only ends the refresh animation.
				if(mTotalPage!=0&&mCurPage>mTotalPage){
					mBuyGoodsListView.onRefreshComplete();
				}else{
					initRequestData();
					loadBuyGoods();
				}
			}
			
		});
	
	}

	public void initView(View rootView){
		mBuyGoodsListView=(PullToRefreshListView)rootView.findViewById(R.id.listViewBuy);
		mTotalGoodsTextView=(TextView) rootView.findViewById(R.id.tvTotalGoodsBuyInfo);
	}
	
	private void initAdapter(){
		mAdapter=new BuyGoodsAdapter(getActivity());
		TextView tv=new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		// The empty-view text follows the mode, and a title search takes precedence over a
		// member's own list.
		if(!TextUtils.isEmpty(mSearchGoodTitle)){
			tv.setText("查不到结果，请查询其他商品");
		}else if(!TextUtils.isEmpty(mMemberId)){
			tv.setText("这主人没有更多的商品了喔");
		}else{
			tv.setText("这里很空，下拉刷新试试");
		}
		mBuyGoodsListView.setEmptyView(tv);
		mBuyGoodsListView.setAdapter(mAdapter);
		
		//除了主页显示个人信息，其余地方需要隐藏
		mAdapter.setIsPersonInfoShow(TextUtils.isEmpty(mMemberId));
	}

	//开始正式请求数据
	private void loadBuyGoods() {
		String url;
		// The URL choice follows the same priority as initRequestData, except that a title search
		// without a member id uses the general list URL.
		if(mIsRecommend){
			url="http://api.market.example/mapi/goodsInNeed/Recommand";
		}else if(mIsInCollect){
			url="http://api.market.example/mapi/MemberCenter/MyFavorites";
		}else if(TextUtils.isEmpty(mMemberId)){
			url="http://api.market.example/mapi/GoodsInNeed/List";
		}else{
			url="http://api.market.example/mapi/MemberCenter/MyGoodsInNeed";
		}
		executeRequest(new MyJsonObjectRequest(url, mRequestMap,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dealBuyGoodsResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors also go through the handler, so the refresh indicator is
						// stopped on failure too.
						mUiHandler.sendEmptyMessage(FAIL_LOAD_GOODS);
					}
					
				}));
	}

	//处理响应数据
	private void dealBuyGoodsResponse(JSONObject response) {
		// Cleared first so only rows from this response can ever be appended.
		mDatas.clear();
		try {
			if(response.getInt("errno")==0){
				JSONArray jsonArray=response.getJSONArray("data");
				Log.i("MyNetResult:Data", jsonArray.toString(2));
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=new JSONObject();
					jsonObject=jsonArray.getJSONObject(i);
					Goods goods=new Goods();
					goods.setId(jsonObject.getString("id"));
					goods.setName(jsonObject.getString("title"));
					goods.setDesc(jsonObject.getString("description"));
					goods.setPrice(jsonObject.getString("price"));
					goods.setLocation(jsonObject.getString("jyLocation"));
					// Favorites are all marked collected, and the general list takes isFavorite
					// from the server (1 means collected); recommendations and a member's own
					// posts show as not collected.
					if(mIsRecommend){
						goods.setIsCollect(false);
					}else if(mIsInCollect){
						goods.setIsCollect(true);
					}else if(TextUtils.isEmpty(mMemberId)){
						goods.setIsCollect(jsonObject.getInt("isFavorite")==1);
					}else{
						goods.setIsCollect(false);
					}
					JSONArray jsonImage=jsonObject.getJSONArray("images");
					List<String> imageList=new ArrayList<String>();
					for(int j=0;j<jsonImage.length();j++){
						imageList.add(jsonImage.getString(j));
					}
					goods.setImagesList(imageList);
					JSONObject sellorJsonObject=jsonObject.getJSONObject("sellerInfo");
					Member sellor=new Member();
					sellor.setHeadImage(sellorJsonObject.getString("avatar"));
					sellor.setMemberId(sellorJsonObject.getString("memberId"));
					sellor.setLevel(sellorJsonObject.getString("level"));
					sellor.setNickName(sellorJsonObject.getString("nickName"));
					sellor.setAccount(sellorJsonObject.getString("account"));
					// The contact numbers are read from the post object, not from sellerInfo.
					sellor.setQqNum(jsonObject.getString("qq"));
					sellor.setMobileNum(jsonObject.getString("mobileNumber"));
					goods.setSellor(sellor);
					mDatas.add(goods);
				}
				// Without pagination the list counts as one page, so after this load mCurPage
				// becomes 2, above mTotalPage 1, and pull-up stops.
				if(response.isNull("pagination")){     //并非所有的求购请求都有分页
					mTotalPage=1;
				}else{
					JSONObject pageNination=response.getJSONObject("pagination");
					Log.d("MyNetResult:PageInfo", pageNination.toString(2));
					mTotalPage=pageNination.getInt("pageTotal");
					// The total count is shown only on a member's own post list.
					if(!TextUtils.isEmpty(mMemberId)){
						mTotalGoodsTextView.setText(pageNination.getInt("recordTotal")+"件商品");
						mTotalGoodsTextView.setVisibility(View.VISIBLE);
					}
				}
				mUiHandler.sendEmptyMessage(SUCCEED_LOAD_GOODS);
			}else{
				// A non-zero errno is reported the same way as a network failure.
				mUiHandler.sendEmptyMessage(FAIL_LOAD_GOODS);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mUiHandler.sendEmptyMessage(FAIL_LOAD_GOODS);
		}
	}

	//请求前初始化所有条件
	public void initRequestData() {
		// A new map on each call, so parameters from an earlier mode or filter never carry over.
		mRequestMap=new HashMap<String, String>();
		// Page 1 means a reload, so old rows are removed before the request is sent.
		if(mCurPage==1){
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		mRequestMap.put("page", ""+mCurPage);
		mRequestMap.put("pageSize", ""+mPageSize);
		// Branches are exclusive and checked in order: recommend, favorites, title search, a
		// member's list, then the general filtered list.
		if(mIsRecommend){
			mRequestMap.put("schoolId", (String)SPUtils.get(getActivity(), "schoolId", ""));
			mRequestMap.put("categoryId", mCurGoodCategory); 
		}else if(mIsInCollect){
			// Favorites use the logged-in member id from preferences, not the memberId argument.
			mRequestMap.put("memberId", (String) SPUtils.get(getActivity(), "memberId", ""));
			mRequestMap.put("favoriteType", "2");
		}else if(!TextUtils.isEmpty(mSearchGoodTitle)){
			mRequestMap.put("schoolId", (String) SPUtils.get(getActivity(), "schoolId", ""));
			mRequestMap.put("title", mSearchGoodTitle);
		}else if(!TextUtils.isEmpty(mMemberId)){
			mRequestMap.put("memberId", mMemberId);
			mRequestMap.put("status", "1");
		}else{
			if(!TextUtils.isEmpty(mCurGoodCategory)){
				mRequestMap.put("categoryId", mCurGoodCategory); //按类别筛选
			}
			// Both branches send the saved school id; the other-schools case also adds
			// isInSchool=-1.
			if(mIsLocalSchool){
				mRequestMap.put("schoolId", (String) SPUtils.get(getActivity(), "schoolId", ""));
			}else{
				mRequestMap.put("schoolId", (String) SPUtils.get(getActivity(),"schoolId", ""));
				mRequestMap.put("isInSchool", "-1"); //全国其他学校
			}
			// The logged-in member id is sent only when one is stored.
			if(!TextUtils.isEmpty(SPUtils.get(getActivity(), "memberId", "").toString())){
				mRequestMap.put("memberId", SPUtils.get(getActivity(), "memberId", "").toString());
			}
			switch(mPriceOrder){
			 case 1:
				 mRequestMap.put("price","1");
				 break;
			 case 2:
				 mRequestMap.put("price","0");
				 break;
			}
		}
	}
	
	//改变当前选中的标签
	public void changeCurCategory(String curCategoryId){
		// A category switch always restarts at page 1 and scrolls back to the top.
		mCurPage=1;
		mCurGoodCategory=curCategoryId;
		initRequestData();
		loadBuyGoods();
		mBuyGoodsListView.getRefreshableView().setSelection(0);
	}
	
	//根据查询条件搜索商品
	public void searchGood(String title){
		// A non-empty title switches initRequestData to the search branch unless recommend or
		// favorites mode is set.
		mSearchGoodTitle=title;
		mCurPage=1;
		initRequestData();
		loadBuyGoods();
		mBuyGoodsListView.getRefreshableView().setSelection(0);
	}

	//打开评论
	public void expandComment(int position) {
		// Commenting needs a stored member id; without one a login prompt is shown instead.
		if(TextUtils.isEmpty((String)SPUtils.get(getActivity(), "memberId", "").toString())){
			RequestLoginDialog dialog=new RequestLoginDialog();
			dialog.setMessage("要登录后才能评论哦～");
			dialog.show(getFragmentManager(), null);
		}else{
			Intent intent=new Intent(getActivity(),BuyCommentAty.class);
			// The position is an index into the adapter's rows, as passed in by the parent
			// fragment.
			intent.putExtra("good_id", mAdapter.getItem(position).getId());
			intent.putExtra("is_in_collect", mIsInCollect);
			getActivity().startActivity(intent);
		}
	}

	//跳转到用户详情页面
	public void changeToPersonDetailAty(int position) {
		Intent intent=new Intent(getActivity(),PersonDetailAty.class);
		intent.putExtra("memberId", mAdapter.getItem(position).getSellor().getMemberId());
		getActivity().startActivity(intent);
	}

	//初始化显示举报的poppupwindow
	public void initReportPopupWindow() {
		// Built lazily by showReportPpw on first use, then reused for every row.
		TextView mReportMenuTextView=new TextView(getActivity());
		mReportMenuTextView.setGravity(Gravity.CENTER);
		mReportMenuTextView.setText("举报");
		mReportMenuTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The menu closes before either outcome, the login prompt or the report screen.
				mReportMenuPpw.dismiss();
				if(TextUtils.isEmpty((String)SPUtils.get(getActivity(), "memberId", ""))){
					RequestLoginDialog dialog=new RequestLoginDialog();
					dialog.setMessage("要登录后才能举报哦～");
					dialog.show(getFragmentManager(), null);
				}else{
					if(mSelectItemPosition!=-1){
						Intent intent=new Intent(getActivity(),ReportAty.class);
						intent.putExtra("good_id", mAdapter.getItem(mSelectItemPosition).getId());
						// false marks the post as a wanted-goods post, the same meaning
						// publish_type has in this fragment's arguments.
						intent.putExtra("publish_type", false);  //buy
						getActivity().startActivity(intent);
					}
				}
			}
			
		});
		mReportMenuTextView.setTextColor(getResources().getColor(R.color.green));
		mReportMenuTextView.setBackgroundResource(R.drawable.shape_no_corner_with_grayline);
		// 200 by 100 pixels and focusable, so it takes input while shown.
		mReportMenuPpw=new PopupWindow(mReportMenuTextView, 200, 100, true);  
		mReportMenuPpw.setFocusable(true);
		mReportMenuPpw.setOutsideTouchable(true);
		// Gives the popup a background drawable, which PopupWindow needs on older platform
		// versions before outside touches dismiss it.
		mReportMenuPpw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
	}

	//显示举报popupwindow
	public void showReportPpw(int position) {
		if(mReportMenuPpw==null){
			initReportPopupWindow();
		}
		// Works as a toggle: a second tap closes the menu without changing the selected row.
		if(mReportMenuPpw.isShowing()){
			mReportMenuPpw.dismiss();
		}else{
			// Anchored under the tapped row's more button; the selected row is recorded only when
			// the menu opens.
			mReportMenuPpw.showAsDropDown(ListViewUtils.getViewByPosition(position, mBuyGoodsListView.getRefreshableView()).findViewById(R.id.itemBtnMore),0,0);
			mSelectItemPosition=position;
		}
	}

	//显示希望联系者的inforpopupwindow
	public void showContactPpw(int position) {
		// Created once and reused; each tap only swaps in that row's seller.
		if(mContactPopupWindow==null){
			mContactPopupWindow=new ContactPopupWindow(getActivity());
			mContactPopupWindow.initPopupWindow();  //初始化
		}
		if(mAdapter.getItem(position).getSellor()!=null){
			mContactPopupWindow.setSellor(mAdapter.getItem(position).getSellor());
			if(!mContactPopupWindow.isShowing()){
				// Anchored to the total-count view at the bottom of the window; an already open
				// popup is not shown again.
				mContactPopupWindow.showAtLocation(mTotalGoodsTextView,Gravity.BOTTOM, 0, 0);
			}
		}
	}

	//根据标题栏的操作更新表格
	public void updateByTitleMenu(boolean is_local_school, int price_order,
			int creditOrder) {
		// New filters take effect from page 1 and replace the current rows.
		mIsLocalSchool=is_local_school;
		mPriceOrder=price_order;
		mCreditOrder=creditOrder;
		mCurPage=1;
		initRequestData();
		loadBuyGoods();
		mBuyGoodsListView.getRefreshableView().setSelection(0); //滚动到初始位置
	}

	//收藏商品
	public void collectBuyGood(final int position) {
		// Collecting needs a stored member id; without one a login prompt appears.
		if(TextUtils.isEmpty((String)SPUtils.get(getActivity(), "memberId", ""))){
			RequestLoginDialog dialog=new RequestLoginDialog();
			dialog.setMessage("要登录后才能收藏哦～");
			dialog.show(getFragmentManager(), null);
		}else{
			String url;
			// The row's current flag picks the call: a collected row is removed from favorites,
			// any other row is added.
			if(mAdapter.getItem(position).getIsCollect()){
				url="http://api.market.example/mapi/favorite/remove";
			}else{
				url="http://api.market.example/mapi/favorite/add";
			}
			Map<String,String> map=new HashMap<String,String>();
			map.put("memberId", (String) SPUtils.get(getActivity(), "memberId", ""));
			map.put("favoriteType", "2");
			// favoriteType 2 matches the value sent when listing favorites.
			map.put("assocId",mAdapter.getItem(position).getId());
			executeRequest(new MyJsonObjectRequest(url, map,new Response.Listener<JSONObject>(){

				@Override
				public void onResponse(JSONObject response) {
					try {
						Log.i("MyNetResult", "MyCollect"+response.toString(2));
						// errno 1004 shows the server's error text and leaves the row unchanged.
						if(response.getInt("errno")==1004){
							MyToast.showText(getActivity(), response.getString("error"));
						}else if(response.getInt("errno")==0){
							// The flag is read again on reply, so this branch matches the URL
							// chosen as long as the row at this position has not changed.
							if(mAdapter.getItem(position).getIsCollect()){
								MyToast.showText(getActivity(), "取消收藏成功");
								// In the favorites list an un-collected row is removed outright;
								// elsewhere only its flag is cleared.
								if(mIsInCollect){
									mAdapter.remove(position);
									mAdapter.notifyDataSetChanged();
								}else{
									mAdapter.getItem(position).setIsCollect(false);
									mAdapter.notifyDataSetChanged();
								}
							}else{
								MyToast.showText(getActivity(), "收藏成功");
								mAdapter.getItem(position).setIsCollect(true);
								mAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			},errorListener()));
		}
	}

	public boolean getIsDataEmpty() {
		// False before the adapter exists, so the parent never reloads a list that has not been
		// built.
		return mAdapter!=null&&mAdapter.isEmpty();
	}

	public void updateData() {
		// Full reload from page 1 with the current filters.
		mCurPage=1;
		initRequestData();
		loadBuyGoods();
	}
	
}
