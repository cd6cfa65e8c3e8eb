/*
 * Lets the user pick one of five fixed report reasons for a goods listing or a purchase request,
 * then posts the report to the server. A list click stores the chosen row in mSelection and
 * highlights it through ReportAdapter. The report button refuses to send until a row is chosen.
 * The "publish_type" extra picks which id field and endpoint the request uses. The JSON reply
 * decides between showing the server's error text, closing the page, or showing a failure toast.
 */
package com.valmero.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.valmero.adapter.ReportAdapter;
import com.valmero.utils.MyToast;
import com.valmero.utils.SPUtils;
import com.valmero.volley.MyJsonObjectRequest;
import com.valmero.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报的界面
 * 包括“非法商品”，“垃圾广告”等举报类别的选择
 */
public class ReportAty extends Activity {

    /**
     * Index of the selected reason row; -1 means nothing is chosen yet and blocks the submit.
     */
    private int mSelection=-1;
    /**
     * True to report a listed good, false to report a purchase request; defaults to true when the
     * extra is absent.
     */
    private boolean mIsGoodReport=true;
    private String mGoodId;
    private ListView mList;
    private ReportAdapter mAdapter;
    private Button reportBut;

    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        mRequestQueue= Volley.newRequestQueue(this);
        mGoodId = getIntent().getStringExtra("good_id");
        mIsGoodReport=getIntent().getBooleanExtra("publish_type",true);

        final View bar = findViewById(R.id.reportTitle);
        TextView tv = (TextView) bar.findViewById(R.id.tvTitleInTitle);
        tv.setText("举报");
        ImageButton backbut = (ImageButton)bar.findViewById(R.id.iBtnBackInTitle);
        backbut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mList= (ListView) findViewById(R.id.reportListView);
        // The row text itself is sent as the reason, so changing these strings changes what the
        // server receives.
        List<String> datas=new ArrayList<String>();
        datas.add("非法商品");
        datas.add("垃圾广告");
        datas.add("疑似欺诈");
        datas.add("人生攻击");
        datas.add("泄漏信息");
        mAdapter=new ReportAdapter(this,datas);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mSelection=i;
                mAdapter.setSelection(mSelection);
                // Redrawing every row lets the previously selected row lose its highlight.
                mAdapter.notifyDataSetChanged();
            }
        });

        reportBut= (Button) findViewById(R.id.reportBut);
        reportBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(mSelection==-1){
                    Toast.makeText(ReportAty.this,"请选择举报内容！",Toast.LENGTH_LONG).show();
                }else {
                    Map<String, String> params = new HashMap<String, String>();
                    // memberId comes from shared preferences with an empty-string default, so a
                    // missing stored id is sent as an empty value.
                    params.put("memberId", SPUtils.get(ReportAty.this, "memberId", "").toString());
                    String reportUrl="";
                    // Goods reports send goodsId to the goods endpoint; purchase request reports
                    // send the same id as goodsInNeedId to the GoodsInNeed endpoint.
                    if (mIsGoodReport) {
                        params.put("goodsId", mGoodId);
                        reportUrl="http://www.market.example/mapi/goods/Jubao";
                    }
                    else{
                        params.put("goodsInNeedId", mGoodId);
                        reportUrl="http://www.market.example/mapi/GoodsInNeed/Jubao";
                    }
                    // Example: tapping row 1 sets mSelection to 1, so the reason sent is "垃圾广告".
                    params.put("reason",mAdapter.getItem(mSelection));
                    MyJsonObjectRequest request=new MyJsonObjectRequest(reportUrl,
                            params,
                            reponseListener(), new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A failed request only shows a toast and keeps the page open, so the
                            // user can try again.
                            Toast.makeText(ReportAty.this, "举报失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    RequestManager.addRequest(request,this);
                }
            }

            private Response.Listener<JSONObject> reponseListener() {
                return new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("MyNetResult:Report:", response.toString(2));
                            // errno 1004 shows the server's error text and errno 0 confirms and
                            // closes the page; any other errno does nothing visible.
                            if(response.getInt("errno")==1004){
                               MyToast.showText(ReportAty.this, response.getString("error"));
                            }
                            else if(response.getInt("errno")==0){
                                MyToast.showText(ReportAty.this,
                                        "举报成功");
                                finish();
                            }
                        } catch (JSONException e) {
                            // A reply missing errno, or a 1004 reply missing error, lands here and
                            // shows the failure toast instead.
                            e.printStackTrace();
                            MyToast.showText(ReportAty.this, "举报失败");
                        }
                    }
                };
            }
        });

    }
}
