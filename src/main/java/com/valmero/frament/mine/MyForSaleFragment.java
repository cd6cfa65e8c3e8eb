/*
 * Shows one status group of the user's wanted-to-buy posts in a pull-to-refresh list that pages
 * through a server endpoint. The group is chosen by the "my_forsale" byte argument: 0 on-buying, 1
 * bought, 2 stopped. loadMySaleInfo posts memberId, page and status. The response is parsed into
 * mGoodsList, and a Handler message then either appends that batch to the adapter or shows a
 * network toast; either way it ends the refresh animation. mCurPage and mTotalPage are shared by
 * the refresh listener and the loader to decide when paging stops. Public methods called by the
 * container change a post's status, delete it or open it for editing. Status moves report which
 * sibling page must reload through the host activity's OnMyForSaleDataUpdate.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmero.activity.BuyCommentAty;
import com.valmero.activity.PublishAty;
import com.valmero.activity.R;
import com.valmero.adapter.CommonAdapter;
import com.valmero.adapter.MyBoughtForSaleAdapter;
import com.valmero.adapter.MyOnBuyingForSaleAdapter;
import com.valmero.adapter.MyStopForSaleAdapter;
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

/*
* 我的求购中正在求购， 已买到， 停止求购的fragment
* */

public class MyForSaleFragment extends BaseFragment{

    /**
     * Message codes for mUiHandler: one for any load failure (network, errno not 0, or parse
     * error), one for a parsed page.
     */
    private static final int FAIL_LOAD_MYFORSALE = 0;
    private static final int SUCCEED_LOAD_MYFORSALE = 1;

    private PullToRefreshListView mGoodsListView;

    private CommonAdapter<Goods> mAdapter;
    private List<Goods> mGoodsList = new ArrayList<>();

    /**
     * Defaults to 0 (on-buying) when no arguments are set. It picks both the adapter class and the
     * status sent to the server.
     */
    private byte mMyForSaleFragmentType;

    /**
     * mCurPage is the next page to request, starting at 1. mTotalPage stays 0 until a response
     * reports it, which means the page count is still unknown.
     */
    private int mCurPage = 1, mTotalPage = 0;


    private OnMyForSaleDataUpdate mOnMyForSaleDataUpdate;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnMyForSaleDataUpdate; otherwise this cast throws
        // ClassCastException on attach.
        mOnMyForSaleDataUpdate = (OnMyForSaleDataUpdate) activity;
    }

    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the pull-to-refresh spinner for both outcomes, so a failed load never leaves it
            // spinning.
            mGoodsListView.onRefreshComplete();
            switch (msg.what) {
                case FAIL_LOAD_MYFORSALE:
                    MyToast.showText(getActivity(), "亲，网络不是特别给力喔");
                    break;

                case SUCCEED_LOAD_MYFORSALE:
                    // mGoodsList holds only the latest page, so this appends. For page 1, the list
                    // was already emptied in loadMySaleInfo.
                    mAdapter.addAll(mGoodsList);
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myforsale, container, false);

        // Reset each time the view is rebuilt, since the fragment object can outlive its view
        // inside the pager.
        mCurPage = 1;
        mTotalPage = 0;
        Log.d("MySale", "mAdapter is null");
        if (getArguments() != null) {
            mMyForSaleFragmentType = getArguments().getByte("my_forsale");
        }

        mGoodsListView = (PullToRefreshListView) rootView.findViewById(R.id.pullRefreshListMyForSale);


        initListView();

        loadMySaleInfo();
        return rootView;
    }


    private void initListView() {
        // Any type other than 0, 1 or 2 leaves mAdapter unset.
        switch (mMyForSaleFragmentType) {
            case 0://正在求购
                mAdapter = new MyOnBuyingForSaleAdapter(getActivity());
                break;

            case 1://已买到
                mAdapter = new MyBoughtForSaleAdapter(getActivity());
                break;

            case 2://停止求购
                mAdapter = new MyStopForSaleAdapter(getActivity());
                break;

            default:
                break;
        }

        mGoodsListView.setAdapter(mAdapter);
        mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only on-buying rows open the comment screen; taps on bought or stopped rows do
                // nothing.
                if (mMyForSaleFragmentType == 0) {
                    //进入到commentAty界面
                    Intent intent = new Intent(getActivity(), BuyCommentAty.class);
                    intent.putExtra("good_id", mAdapter.getItem(i).getId());
                    getActivity().startActivity(intent);
                }
            }
        });

        mGoodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Restarting at page 1 makes loadMySaleInfo clear the list before fetching.
                mCurPage = 1;
                loadMySaleInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Stops paging once past the last page. For example, with mTotalPage 3, loading
                // page 3 leaves mCurPage at 4, so 4 > 3 just ends the refresh. With mTotalPage 0,
                // it always loads.
                if (0 != mTotalPage && mCurPage > mTotalPage) {
                    mGoodsListView.onRefreshComplete();
                } else {
                    loadMySaleInfo();
                }
            }
        });
    }

    private void loadMySaleInfo() {
        Map<String, String> map = new HashMap<>();
        // The member id comes from shared preferences, with an empty string when none is stored.
        map.put("memberId", (String) SPUtils.get(getActivity(), "memberId", ""));
        map.put("page", "" + mCurPage);
        // The server status is the type plus one: 0 gives 1 (on-buying), 1 gives 2 (bought), 2
        // gives 3 (stopped). These match the status codes used by deletePosition and haveBought.
        map.put("status", "" + (mMyForSaleFragmentType + 1));

        // Post-increment sends the current page, then advances. With mCurPage 1, page=1 is sent,
        // the list is cleared, and mCurPage becomes 2 for the next pull-up.
        if (mCurPage++ == 1) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        Request<JSONObject> loadMySaleInfoRequest = new MyJsonObjectRequest("http://www.market.example/mapi/MemberCenter/MyGoodsInNeed", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Drops the previous batch so the handler appends only this page's rows.
                mGoodsList.clear();

                try {
                    if (jsonObject.getInt("errno") == 0) {
                        Log.d("MyNetResult:", jsonObject.toString(1));
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A missing field in any item throws JSONException, and the whole page is
                        // reported as a failure rather than partly shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject good = new JSONObject();
                            good = jsonArray.getJSONObject(i);
                            Goods goods = new Goods();
                            goods.setId(good.getString("id"));
                            goods.setName(good.getString("title"));
                            goods.setDesc(good.getString("description"));
                            goods.setPrice(good.getString("price"));

                            //图片url数组
                            JSONArray images = good.getJSONArray("images");
                            List<String> imageList = new ArrayList<String>();
                            for (int j = 0; j < images.length(); j++) {
                                imageList.add(images.getString(j));
                            }
                            goods.setImagesList(imageList);

                            mGoodsList.add(goods);
                        }

                        // A null or absent pagination object is treated as a single page, so
                        // pull-up stops after page 1.
                        if (jsonObject.isNull("pagination")) {
                            mTotalPage = 1;
                        } else {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("pagination");
                            mTotalPage = jsonObject1.getInt("pageTotal");
                        }

                        mUiHandler.sendEmptyMessage(SUCCEED_LOAD_MYFORSALE);
                    } else {
                        mUiHandler.sendEmptyMessage(FAIL_LOAD_MYFORSALE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mUiHandler.sendEmptyMessage(FAIL_LOAD_MYFORSALE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mUiHandler.sendEmptyMessage(FAIL_LOAD_MYFORSALE);
            }
        });

        executeRequest(loadMySaleInfoRequest);
    }

    /**
     * Moves a post to a new server status and removes its row on success. Status 1 (back to
     * on-buying) asks the container to reload pager index 0. Status 3 (to stopped) reloads pager
     * index 1, where the stopped page sits. Any other status reloads nothing.
     */
    public void deletePosition(int position, int status) {
        Map<String, String > map = new HashMap<String, String>();
        map.put("memberId", (String) SPUtils.get(getActivity(), "memberId", ""));
        map.put("goodsInNeedId", mAdapter.getItem(position).getId());
        map.put("status", "" + status);

        int updatePos = -1;
        if (status == 1) { //移到正在求购
            updatePos = 0;
        } else if (status == 3) {//移到停止求购
            updatePos = 1;
        }

        Request<JSONObject> deletePositionRequest = new MyJsonObjectRequest("http://www.market.example/mapi/GoodsInNeed/SetStatus"
                , map
                , ignoreListener(position, updatePos)
                , errorListener());

        executeRequest(deletePositionRequest);
    }


    /**
     * Shared success handler. On errno 0, it removes the row at position and, if updatePos is not
     * -1, tells the host activity which page to reload. Any other errno leaves the list unchanged
     * without a message.
     */
    private Response.Listener<JSONObject> ignoreListener(final int position, final int updatePos) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.d("MyNetResult:MyForSaleFragment:", jsonObject.toString(2));
                    if (jsonObject.getInt("errno") == 0) {
                        mAdapter.remove(position);
                        mAdapter.notifyDataSetChanged();

                        if (updatePos != -1) {
                            mOnMyForSaleDataUpdate.onMyForSaleDataUpdate(updatePos);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sets status 2 (bought) and removes the row on success. Errno 1004 shows the server's own
     * error text. No sibling page is told to reload.
     */
    public void haveBought(final int position, String account) {
        String mGoodsId = mAdapter.getItem(position).getId();

        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", (String) SPUtils.get(getActivity(), "memberId", ""));

        map.put("goodsInNeedId", mGoodsId);
        map.put("status", "2");

        Request<JSONObject> haveBoughtRequest = new MyJsonObjectRequest("http://www.market.example/mapi/GoodsInNeed/SetStatus", map
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Log.d("MyNetResult:ForSaleFragment:HaveBought", jsonObject.toString(2));
                    if (jsonObject.getInt("errno") == 1004) {
                        MyToast.showText(getActivity(), jsonObject.getString("error"));
                    } else if (jsonObject.getInt("errno") == 0) {
                        mAdapter.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener());

        executeRequest(haveBoughtRequest);
    }

    /**
     * Only the post id is sent. updatePos -1 means the row is removed without reloading another
     * page.
     */
    public void deleteInNeed(final int position) {
        String goodsInneedId = mAdapter.getItem(position).getId();

        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsInNeedId", goodsInneedId);

        Request<JSONObject> deleteInNeedRequest = new MyJsonObjectRequest("http://www.market.example/mapi/MemberCenter/DeleteGoodsInNeed", map
                , ignoreListener(position, -1), errorListener());
        executeRequest(deleteInNeedRequest);
    }


    /**
     * Opens the publish screen prefilled with the row's id, name, description, price and images.
     * publish_type false marks it as editing an existing post.
     */
    public void editMyForSale(int position) {
        Intent intent = new Intent(getActivity(), PublishAty.class);
        intent.putExtra("good_id", mAdapter.getItem(position).getId());
        intent.putExtra("goods_name", mAdapter.getItem(position).getName());
        intent.putExtra("goods_desc", mAdapter.getItem(position).getDesc());
        intent.putExtra("goods_price", mAdapter.getItem(position).getPrice());
        intent.putStringArrayListExtra("image_list", (ArrayList<String>) mAdapter.getItem(position).getImageList());

        intent.putExtra("publish_type", false);

        getActivity().startActivity(intent);
    }

    /**
     * Reloads from page 1, which clears the current rows first.
     */
    public void updateData() {
        mCurPage = 1;
        loadMySaleInfo();
    }


    /**
     * The argument is the pager index in the container whose page should reload (0 on-buying, 1
     * stopped).
     */
    public interface OnMyForSaleDataUpdate {
        void onMyForSaleDataUpdate(int position);
    }
}
