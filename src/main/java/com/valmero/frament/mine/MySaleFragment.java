/*
 * Shows one seller's goods for a single status, chosen by the byte argument "my_sale", as a paged
 * pull-to-refresh list, and runs per-item status changes against the server. onCreateView reads
 * the type, initListView picks a matching adapter and listeners, then loadMySaleInfo requests a
 * page. The response listener fills mGoodsList and posts a message, and mUiHandler copies that
 * buffer into the adapter. offSale, deleteGoods and haveSaled post a change for the item at an
 * adapter position and remove that row when errno is 0. offSale can also ask the host activity,
 * through OnMySaleDataUpdate, to reload another tab.
 */
package com.valmero.frament.mine;

import android.app.Activity;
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
import com.valmero.activity.GoodsDetailAty;
import com.valmero.activity.PublishAty;
import com.valmero.activity.R;
import com.valmero.adapter.CommonAdapter;
import com.valmero.adapter.MyHaveSaleAdpater;
import com.valmero.adapter.MyOffSaleGoodAdapter;
import com.valmero.adapter.MyOnSaleGoodAdapter;
import com.valmero.bean.Goods;
import com.valmero.frament.BaseFragment;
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

/**
 * this is the 出售中，已出售，已下架
 */
public class MySaleFragment extends BaseFragment {
	
    /**
     * Created in onCreateView; the refresh listeners and mUiHandler all end its spinner through
     * onRefreshComplete.
     */
    private PullToRefreshListView mGoodsListView;
    /**
     * Set once in initListView from mMySaleFragmentType; every position-based action reads items
     * from it.
     */
    private CommonAdapter<Goods> mAdapter;   //定义适配器，不同的状态的商品用不同的
    /**
     * Holds the goods of one response only: it is cleared before each request and appended to the
     * adapter on success.
     */
    private List<Goods> mGoodsList = new ArrayList<Goods>();
    /**
     * Next page to request; loadMySaleInfo sends it and then increments it, so after page 1 is
     * requested it holds 2.
     */
    private int mCurPage = 1;
    /**
     * Stays 0 until a successful response sets it, and the pull-up check treats 0 as unknown and
     * keeps loading.
     */
    private int mTotalPage = 0;
    /**
     * 0 on sale, 1 sold, 2 off sale, matching the adapter switch; the server status sent is this
     * value plus one.
     */
    private byte mMySaleFragmentType;
    
    private static final int FAIL_LOAD_MYSALE = 0x00;
    private static final int SUCCEED_LOAD_MYSALE = 0x01;
    /**
     * Stays null when the host activity does not implement the interface.
     */
    private OnMySaleDataUpdate mOnMySaleDataUpdate;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	if(activity instanceof OnMySaleDataUpdate){
    		mOnMySaleDataUpdate = (OnMySaleDataUpdate) activity;
    	}
    }
    
    //主要的做网络请求任务，定义了两种message，一种成功一种失败，之后可以根据需要添加
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the spinner for both message kinds, so a pull gesture finishes whether loading
            // worked or not.
            mGoodsListView.onRefreshComplete();
            switch (msg.what) {
                case FAIL_LOAD_MYSALE:
                    MyToast.showText(getActivity(), "亲，网络不是特别给力喔");
                    break;
                case SUCCEED_LOAD_MYSALE:
                	// addAll appends, so successive pages accumulate; the adapter is emptied only
                	// when page 1 is requested.
                	mAdapter.addAll(mGoodsList);
                	mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /*
     * 入口函数，这个函数主要做一些view的初始化和调用后台的函数
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_mysale, container, false);
        // Reset whenever the view is built, so a recreated view starts again from page 1 rather
        // than continuing an old count.
        mCurPage = 1;
        mTotalPage = 0;
        Log.d("MySale", "mAdapter is null");
        if(getArguments() != null){
        	// Without arguments the field keeps its default 0, the on-sale type.
        	mMySaleFragmentType = getArguments().getByte("my_sale");
        }
        mGoodsListView = (PullToRefreshListView) layout.findViewById(R.id.pullRefreshListMySale);
        initListView();
        loadMySaleInfo();
        return layout;
    }

    /*
     * 初始化列表，主要设置适配和监听事件
     */
    private void initListView() {
    	// A type outside 0 to 2 matches no case and sets no adapter.
    	switch (mMySaleFragmentType) {
		case 0x00: //出售中的适配器
			mAdapter = new MyOnSaleGoodAdapter(getActivity());
			break;
		case 0x01://已出售的适配器
			mAdapter = new MyHaveSaleAdpater(getActivity());
			break;
		case 0x02://已下架的适配器
			mAdapter = new MyOffSaleGoodAdapter(getActivity());
			break;
		}
        mGoodsListView.setAdapter(mAdapter);
        
        mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	// Only on-sale items open the detail screen; taps in the sold and off-sale lists
            	// do nothing.
            	if(mMySaleFragmentType == 0x00){
            		Intent intent = new Intent(getActivity(),
                            GoodsDetailAty.class);
                    intent.putExtra("good_id", mAdapter.getItem(position).getId());
                    getActivity().startActivity(intent);
            	}
            }
        });
        mGoodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes loadMySaleInfo clear the adapter before the new first
                // page arrives.
                mCurPage = 1;
                loadMySaleInfo();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Example: with two pages in total, after pages 1 and 2 are requested mCurPage is
                // 3, and 3 > 2, so the pull only ends the spinner.
                if (mTotalPage != 0 && mCurPage > mTotalPage) { // 加载完之后的操作
                    mGoodsListView.onRefreshComplete();
                } else
                    loadMySaleInfo();
            }
        });
    }

    /*
     * 调用后台任务
     * 调用MybJsonObjectRequest 函数，返回JSONObject数据
     */
    private void loadMySaleInfo() {
        Map<String, String> params = new HashMap<String, String>();
        
        // The member id comes from shared preferences and is an empty string when none is stored.
        params.put("memberId", (String) SPUtils.get(getActivity(), "memberId", ""));
        params.put("page", mCurPage + "");//第几页
        // Example: type 0 sends "1", type 1 sends "2" and type 2 sends "3", the same codes that
        // offSale and haveSaled send.
        params.put("status", (1+mMySaleFragmentType)+"");//0表示出售中，1表示已出售 2表示已下架的
        // The post-increment compares the old value, so only a page-1 request clears the list, and
        // the counter advances before the response arrives, whether or not it succeeds.
        if (mCurPage++ == 1) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        mGoodsList.clear();
        Log.i("state", params.toString());
        MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest(
        		"http://www.shop.example/mapi/MemberCenter/MyGoods", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("MyNetResult:", response.toString(2));
                            // Any errno other than 0 is reported with the same network toast as a
                            // failed request.
                            if (response.getInt("errno") == 0) {
                                JSONArray data = response.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject good = new JSONObject();
                                    good = data.getJSONObject(i);
                                    Goods goods = new Goods();
                                    goods.setId(good.getString("id"));
                                    goods.setName(good.getString("title"));
                                    goods.setDesc(good.getString("description"));
                                    goods.setPrice(good.getString("price"));
                                    //多张图片
                                    JSONArray array = new JSONArray();
                                    array = good.getJSONArray("images");
                                    // Uses the first image as the cover; an empty images array
                                    // throws JSONException here, and the whole page is reported as
                                    // a failure.
                                    goods.setImg(array.getString(0));  //  获取第一张图片
                                    List<String> imageList = new ArrayList<String>();
                                    for (int j=0; j<array.length(); j++) {
										imageList.add(array.getString(j));
									}
                                    goods.setImagesList(imageList);
                                    
                                    mGoodsList.add(goods);
                                }
                                // A missing or null pagination object means the result is a single
                                // page.
                                if(response.isNull("pagination")){
                                	mTotalPage = 1;
                                }else{
                                    JSONObject pagination = response
                                            .getJSONObject("pagination");
                                    mTotalPage = pagination.getInt("pageTotal");
                                }
                                // The adapter is updated in handleMessage, which runs on the
                                // handler's thread.
                                mUiHandler
                                        .sendEmptyMessage(SUCCEED_LOAD_MYSALE);
                            } else {
                                mUiHandler.sendEmptyMessage(FAIL_LOAD_MYSALE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mUiHandler.sendEmptyMessage(FAIL_LOAD_MYSALE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mUiHandler.sendEmptyMessage(FAIL_LOAD_MYSALE);
                    }
                });
        // Requests go out through the base fragment's executeRequest.
        executeRequest(myJsonObjectRequest);
    }
    
    /**
     * 下架操作
     * @param curItem
     * @param status
     */
    public void offSale(int curItem, String status){
    	// curItem is an adapter position, read as the list stands when the call is made.
    	String goodId = mAdapter.getItem(curItem).getId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", (String) SPUtils.get(getActivity(), "memberId", ""));
        params.put("goodsId", goodId);
        params.put("status", status);
        Log.i("cuowu", params.toString());
        
        // Example: status "1" puts the item back on sale, so tab 0 reloads; "3" takes it off sale,
        // so tab 1 reloads; any other status asks for no reload.
        int updatePosition = -1;
        if(status.equals("1")){
        	updatePosition = 0;
        }else if(status.equals("3")){
        	updatePosition = 1;
        }
        MyJsonObjectRequest objectRequest = new MyJsonObjectRequest(
        		"http://www.shop.example/mapi/Goods/SetStatus", params, ignorereponseListener(curItem, updatePosition), errorListener());
        executeRequest(objectRequest);
    }
    
    /**
     * 删除商品
     * @param curItem
     */
    public void deleteGoods(int curItem){
    	String goodId = mAdapter.getItem(curItem).getId();
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("goodsId", goodId);
    	// Sends only the goods id; passing -1 removes the row without asking for any tab to
    	// reload.
    	MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest("http://www.shop.example/mapi/MemberCenter/DeleteGoods", params, ignorereponseListener(curItem, -1), errorListener());
    	executeRequest(jsonObjectRequest);
    }

    /**
     * Shared success handler: on errno 0 it removes the row at the position captured when the
     * request was built, then passes updatePosition to the host activity unless it is -1. Other
     * errno values and parse errors change nothing on screen.
     */
    private Response.Listener<JSONObject> ignorereponseListener(final int curItem,final int updatePosition) {
		return new Response.Listener<JSONObject>() {
		  @Override
		  public void onResponse(JSONObject response) {
			  try {
		          Log.i("MyNetResult:MySale", "there--->"+response.toString(2));
		          if (response.getInt("errno") == 0) {
		              mAdapter.remove(curItem);
		              mAdapter.notifyDataSetChanged();
		              if(updatePosition != -1){
		            	  mOnMySaleDataUpdate.onMySaleDataUpdate(updatePosition);
		              }
		          }
		        } catch (JSONException e) {
		          e.printStackTrace();
		        }
		  }
		};
	}
    /**
     * 标记为已出售
     */
    public void haveSaled(final int curItem, String number) {
    	String goodId =  mAdapter.getItem(curItem).getId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", SPUtils.get(getActivity(), "memberId", "").toString());
        params.put("goodsId", goodId);
        // Status "2" marks the goods as sold; no other tab is asked to reload on success.
        params.put("status", "2");
        MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest("http://www.shop.example/mapi/Goods/SetStatus", params, new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {
            	  try {
        		        Log.d("MyNetResult:ForSaleFragment:HaveSale", response.toString(2));
        		        // errno 1004 shows the server's own error text; errno 0 removes the row;
        		        // other codes are ignored.
        		        if (response.getInt("errno") == 1004) {
        		          MyToast.showText(getActivity(), response.getString("error"));
        		        }else if(response.getInt("errno") == 0){
        		            mAdapter.remove(curItem);
        		            mAdapter.notifyDataSetChanged();
        		        }
            	  } catch (JSONException e) {
        		        e.printStackTrace();
        		  }
            	  
              }
		}, errorListener());
        executeRequest(myJsonObjectRequest);
    }

    /**
     * 修改商品
     * @param position
     */
	public void editMySale(int position) {
		Intent intent = new Intent(getActivity(), PublishAty.class);
		intent.putExtra("good_id", mAdapter.getItem(position).getId());
		intent.putExtra("goods_name", mAdapter.getItem(position).getName());
		intent.putExtra("goods_desc", mAdapter.getItem(position).getDesc());
		intent.putExtra("goods_price", mAdapter.getItem(position).getPrice());
		// Goods built in onResponse hold an ArrayList, so this cast succeeds for items loaded by
		// this fragment.
		intent.putStringArrayListExtra("image_list", (ArrayList<String>) mAdapter.getItem(position).getImageList());
		// true tells PublishAty to edit the existing goods instead of publishing new ones.
		intent.putExtra("publish_type", true);  // 编辑
		getActivity().startActivity(intent);

	}

	
	/**
	 * The argument is a tab index, 0 or 1, as chosen in offSale.
	 */
	public interface OnMySaleDataUpdate{
		public void onMySaleDataUpdate(int sate);
	}

	/**
	 * Reloads from page 1, so loadMySaleInfo replaces the list instead of appending to it.
	 */
	public void updateData() {
		mCurPage = 1;
		loadMySaleInfo();
	}
}
