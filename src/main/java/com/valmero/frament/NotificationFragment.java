/*
 * Shows the logged-in member's system notifications in a pull-to-refresh list, fetched page by
 * page from the server. loadNotification sends the stored memberId and current page, and the
 * response callback parses that page into mDatas, records the page total and signals mUiHandler.
 * The handler ends the refresh, appends the page to the adapter and advances mCurPage. Pull-up
 * repeats this until the page total is passed, updateData restarts from page 1, and tapping an
 * unread row marks it read on the server before its detail opens.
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
import com.valmero.activity.MainActivity;
import com.valmero.activity.NotificationAty;
import com.valmero.activity.R;
import com.valmero.adapter.NotificationAdapter;
import com.valmero.bean.Notification;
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

public class NotificationFragment extends BaseFragment {
    /**
     * Message codes sent to mUiHandler by the load callbacks; a non-zero errno, a JSON error and a
     * Volley error all map to the failure code.
     */
    private static final int FAIL_LOAD_NOTIFICATION = 0;//网络连接状态不好
    private static final int SUCCEED_LOAD_NOTIFICATION = 1;//加载通知成功

    private PullToRefreshListView mPullRefreshListView;
    private NotificationAdapter mAdapter;
    /**
     * Staging buffer for the page being parsed: the response callback clears and fills it, and the
     * handler copies it into the adapter only on success, so a page that fails halfway through
     * parsing is never shown.
     */
    private List<Notification>  mDatas = new ArrayList<>();
    /**
     * Next page to request, starting at 1 and advanced only after a successful load; a value of 1
     * also tells loadNotification to clear the list first.
     */
    private int mCurPage = 1;
    /**
     * Page count reported by the server, 0 until the first successful response, so pull-up keeps
     * loading while the total is still unknown.
     */
    private int mTotalPage = 0;

    private Handler mUiHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The pull-up spinner is stopped for both outcomes before the message is handled.
            mPullRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case FAIL_LOAD_NOTIFICATION://网络状态不好
                    MyToast.showText(getActivity(), "亲，网络不是特别给力喔");
                    break;

                case SUCCEED_LOAD_NOTIFICATION://加载通知成功
                    // Advancing here rather than in the request callback means a failed page is
                    // requested again on the next pull-up.
                    mCurPage ++;
                    mAdapter.addAll(mDatas);
                    mAdapter.notifyDataSetChanged();
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullRefreshListDynamic);
        initEvent();
        loadNotification();
        return view;
    }

    /**注册监听事件*/
    private void initEvent() {
        mAdapter = new NotificationAdapter(getActivity());
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                // Stop once every page is loaded: with a page total of 3, loading pages 1 to 3
                // leaves mCurPage at 4, so the spinner is closed without a request.
                if (mTotalPage != 0 && mCurPage > mTotalPage) {
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    loadNotification();
                }
            }
        });
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setNotificationRead(position);
            }
        });
    }

    /**转到通知详情页面*/
    private void changeToNotification(int position) {
        Intent intent = new Intent(getActivity(), NotificationAty.class);
        intent.putExtra("notificationTitle", mAdapter.getItem(position).getName());
        intent.putExtra("notification", mAdapter.getItem(position).getContent());
        getActivity().startActivity(intent);
    }

    /**设置通知为已读状态*/
    private void setNotificationRead(final int position) {
        // Read items open straight away; unread ones are opened only after the server accepts the
        // read update.
        if (mAdapter.getItem(position).getIsRead()) {
            changeToNotification(position);
        } else {
            // The new-message dot on the main activity is hidden as soon as the request is sent,
            // before the server answers.
            MainActivity.mPointNew.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("memberId", SPUtils.get(getActivity(), "memberId", "").toString());
            map.put("ids", mAdapter.getItem(position).getId());
            executeRequest(new MyJsonObjectRequest("http://www.secondhand.example/mapi/SysMessages/UpdateIsRead", map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d("MyNetResult", "SetAsMessage:" + response.toString(2));
                        // On a non-zero errno or a JSON error nothing opens and the row keeps its
                        // unread state, so tapping it again retries.
                        if (response.getInt("errno") == 0) {
                            changeToNotification(position);
                            mAdapter.setIsRead(position);
                            mAdapter.notifyDataSetChanged();
                            NotifyService.mIsUpdate = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, errorListener()));
        }
    }

    /**向服务器加载通知*/
    private void loadNotification() {
        // The first page replaces the list, so it is emptied before the request; later pages are
        // appended by the handler.
        if (mCurPage == 1) {//新加载时清空列表
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", SPUtils.get(getActivity(), "memberId", "").toString());
        map.put("page", ""+mCurPage);
        executeRequest(new MyJsonObjectRequest("http://www.secondhand.example/mapi/MemberCenter/MySysMessages", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("errno") == 0) {//加载成功
                        Log.d("MyNetResult", "InNotificationFragment" + response.toString(2));
                        mDatas.clear();
                        JSONArray dataJsonArray = response.getJSONArray("data");
                        for (int i = 0; i < dataJsonArray.length(); i++) {
                            JSONObject notificationJsonObject = dataJsonArray.getJSONObject(i);
                            Notification notification = new Notification();
                            notification.setId(notificationJsonObject.getString("id"));
                            notification.setData(notificationJsonObject.getString("createTime"));
                            // isRead of 1 means read; any other value is treated as unread.
                            notification.setIsRead(notificationJsonObject.getInt("isRead") == 1);//1-已读
                            JSONObject mesBodyJsonObject = notificationJsonObject.getJSONObject("messageBody");
                            notification.setName(mesBodyJsonObject.getString("title"));
                            notification.setContent(mesBodyJsonObject.getString("contents"));
                            mDatas.add(notification);
                        }
                        // Without a pagination object the result is taken as a single page, so
                        // after it loads mCurPage becomes 2 and pull-up stops.
                        if (response.isNull("pagination")) {
                            mTotalPage = 1;
                        } else {
                            JSONObject pageNination = response.getJSONObject("pagination");
                            mTotalPage = pageNination.getInt("pageTotal");
                        }
                        mUiHandler.sendEmptyMessage(SUCCEED_LOAD_NOTIFICATION);//获取数据成功
                    } else {
                        mUiHandler.sendEmptyMessage(FAIL_LOAD_NOTIFICATION);//网络状态不好
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mUiHandler.sendEmptyMessage(FAIL_LOAD_NOTIFICATION);//网络状态不好
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mUiHandler.sendEmptyMessage(FAIL_LOAD_NOTIFICATION);//网络状态不好
            }
        }));
    }

    /**判断数据是否为空*/
    public boolean getIsDataEmpty() {
        // Returns false before onCreateView has created the adapter, so a fragment whose view was
        // never built never counts as empty.
        return (mAdapter != null) && mAdapter.isEmpty();
    }

    /**刷新列表数据*/
    public void updateData() {
        // Resetting to 1 makes loadNotification clear the list and fetch the first page again;
        // mTotalPage is kept until the new response replaces it.
        mCurPage = 1;
        loadNotification();
    }
}
