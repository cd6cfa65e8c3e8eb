/*
 * Lists the member's favorited goods page by page in a pull-to-refresh list and lets an item be
 * removed from favorites. mCurPage holds the next page to request. loadMySaleInfo sends it and
 * advances it, then steps it back if the request or parsing fails. Pull-down resets it to 1, and
 * pull-up stops once it passes the server's page total. Each response is parsed into mGoodsList
 * and appended to the adapter, which is cleared only when page 1 is requested. Tapping an item
 * opens its detail screen by id.
 */
package com.valmero.frament.mine;

import android.content.Intent;
import android.os.Bundle;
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
import com.valmero.activity.R;
import com.valmero.adapter.MyHaveSaleAdpater;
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
 * 我收藏的商品界面的fragment
 */
public class MyCollectGoodFragment extends BaseFragment {

    private PullToRefreshListView mGoodsListView;
    private MyHaveSaleAdpater mAdapter;
    /**
     * Staging list for one page's parsed items; cleared before each request and appended to the
     * adapter after the response.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Next page to request, starting at 1.
     */
    private int mCurPage = 1;
    /**
     * Page count reported by the server; it stays 0 until a response supplies it, and while it is
     * 0 pull-up always loads.
     */
    private int mTotalPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mysale, container, false);
        Log.d("MySale", "mAdapter is null");
        mGoodsListView = (PullToRefreshListView) rootView.findViewById(R.id.pullRefreshListMySale);
        initListView();
        loadMySaleInfo();
        return rootView;
    }

    private void initListView() {
        mAdapter = new MyHaveSaleAdpater(getActivity());
        mAdapter.setIsCollect(true);
        mGoodsListView.setAdapter(mAdapter);
        mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), GoodsDetailAty.class);
                // Passes the tapped item's id under "good_id" to the detail screen.
                intent.putExtra("good_id", mAdapter.getItem(i).getId());
                getActivity().startActivity(intent);
            }
        });
        mGoodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                mCurPage = 1;
                loadMySaleInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Example: with pageTotal 3, once page 3 has loaded mCurPage is 4, so further
                // pulls only end the refresh indicator.
                if (mTotalPage != 0 && mCurPage > mTotalPage) {
                    mGoodsListView.onRefreshComplete();
                } else {
                    loadMySaleInfo();
                }
            }
        });
    }

    /**
     * 从服务器上加载我收藏的商品列表，注意分页
     */
    private void loadMySaleInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("memberId", (String) SPUtils.get(getActivity(), "memberId", ""));
        params.put("page", "" + mCurPage);
        params.put("favoriteType", "1");
        // Post-increment: page 1 is sent and the counter moves to 2 before the response arrives.
        // Only a page-1 load clears the adapter, so pull-down replaces the list while pull-up
        // appends to it.
        if (mCurPage++ == 1) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();// 下拉刷新的时候，让适配器不显示数据
        }
        mGoodsList.clear();
        MyJsonObjectRequest volleyRequest = new MyJsonObjectRequest("http://www.market.example/mapi/MemberCenter/MyFavorites", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.d("MyNetResult:", jsonObject.toString(1));
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataJsonObject = new JSONObject();
                        dataJsonObject = jsonArray.getJSONObject(i);
                        Goods goods = new Goods();
                        goods.setId(dataJsonObject.getString("id"));
                        goods.setName(dataJsonObject.getString("title"));
                        goods.setDesc(dataJsonObject.getString("description"));
                        goods.setPrice(dataJsonObject.getString("price"));
                        JSONArray jsonArray1 = new JSONArray();
                        jsonArray1 = dataJsonObject.getJSONArray("images");
                        // Only the first image is kept; an item with an empty images array throws
                        // here and goes to the catch.
                        goods.setImg(jsonArray1.getString(0));
                        mGoodsList.add(goods);
                    }
                    JSONObject paginationJsonObject = jsonObject.getJSONObject("pagination");
                    mTotalPage = paginationJsonObject.getInt("pageTotal");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Steps back so the same page is requested again next time.
                    mCurPage--;
                } finally {
                    // Runs even after a parse error, so items parsed before the failure are still
                    // appended.
                    mGoodsListView.onRefreshComplete();
                    mAdapter.addAll(mGoodsList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoes the post-increment from loadMySaleInfo, so the failed page is requested
                // again.
                mCurPage--;
                mGoodsListView.onRefreshComplete();
            }
        });
        executeRequest(volleyRequest);
    }

    /**
     * 取消收藏
     *
     * @param itemPositon 取消收藏商品在列表中的位置
     */
    public void cancelCollectGood(final int itemPositon) {
        // Sends the item's id with the same favorite type as the list request; on errno 0 the row
        // is removed locally instead of reloading, so the paging counters stay as they are.
        Map<String, String> params = new HashMap<>();
        params.put("memberId", (String) SPUtils.get(getActivity(), "memberId", ""));
        params.put("favoriteType", "1");
        params.put("assocId", mAdapter.getItem(itemPositon).getId());
        MyJsonObjectRequest volleyRequest = new MyJsonObjectRequest("http://www.market.example/mapi/favorite/remove", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.i("MyNetResult:In Good Cancel Collect", jsonObject.toString(2));
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        MyToast.showText(getActivity(), "取消收藏成功");
                        mAdapter.remove(itemPositon);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        MyToast.showText(getActivity(), "取消收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener());
        executeRequest(volleyRequest);
    }
}
