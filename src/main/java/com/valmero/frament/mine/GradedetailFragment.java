/*
 * Shows the member's score history: a header with the score cached under "score", a progress bar
 * while loading, and a list of date, points and rule name. On the first view creation the fragment
 * requests GetScore for the cached memberId. The Volley listener hides the progress views through
 * handler, appends the rows to listItems and binds them with getInfo. On later view creations
 * state is already 1, so the cached listItems are rebound without a new request. The title buttons
 * forward to the host activity through the Back and TurnToOther interfaces.
 */
package com.valmero.frament.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valmero.activity.R;
import com.valmero.frament.BaseFragment;
import com.valmero.interfaces.Back;
import com.valmero.interfaces.TurnToOther;
import com.valmero.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GradedetailFragment extends BaseFragment implements android.view.View.OnClickListener {

    Button gradeRuleBut;
    ImageButton backIv;//返回
    TextView progressInfoTv;
    ProgressBar progressBar;
    ListView listVw;

    String url;
    /**
     * Progress value increased by each what=1 message in handler, 10 per tick, so 10 ticks reach
     * the bar's max of 100.
     */
    int icount = 0;
    /**
     * Stays 0 until the first onCreateView. Instance fields outlive the view, so a recreated view
     * sees 1 and reuses listItems instead of fetching again.
     */
    int state = 0;

    /**
     * Map keys shared by the rows built in the listener and the from-array in getInfo; if one side
     * changes without the other, SimpleAdapter finds no value and leaves those cells empty.
     */
    String time = "time";
    String grade = "grade";
    String reason = "reason";
    /**
     * Rows accumulate here across responses; nothing in this class clears the list.
     */
    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_gradedetaile, container, false);
        gradeRuleBut=(Button)view.findViewById(R.id.gradeRuleBut_gradeDe);
        gradeRuleBut.setOnClickListener(this);
        TextView text=(TextView)view.findViewById(R.id.gradeGotTv_goodDe);
        // Shows the locally cached score, defaulting to "0"; the GetScore response does not update
        // this text.
        text.setText(SPUtils.get(getActivity(), "score", "0").toString());
        View titleView=view.findViewById(R.id.titleInGradedetaile);
        backIv=(ImageButton)titleView.findViewById(R.id.iBtnBackInTitle);
        backIv.setOnClickListener(this);
        TextView titleTv=(TextView) titleView.findViewById(R.id.tvTitleInTitle);
        titleTv.setText("积分明细");
        progressBar=(ProgressBar)view.findViewById(R.id.processBar_gradedetail);
        progressInfoTv=(TextView) view.findViewById(R.id.processInfoTv_gradedetail);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        listVw=(ListView)view.findViewById(R.id.listView_gradedetail);
        // First creation only: start the loop thread and send the network request.
        if(state == 0){
            state++;
            new Thread(){

                @Override
                public void run() {
                    // Loops until the fragment is detached, sleeping 200 ms per pass.
                    while(isAdded()){
                        try {
                            Thread.sleep(200);
                            Message msg=new Message();
                            msg.what = 1;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }.start();
            // The memberId comes from SPUtils and falls back to its default when nothing is
            // cached.
            url="?memberId="+SPUtils.get(getActivity(), "memberId", "").toString();

            JsonObjectRequest gradeReq=new JsonObjectRequest("http://www.campus-market.example/mapi/member/GetScore"+ url, null, gradelistener(), errorListener());
            executeRequest(gradeReq);
        }else{
            Message msg=new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            getInfo();
        }
        return view;
    }

    private Response.Listener<JSONObject> gradelistener() {
        return new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                Log.i("MyNetResult:gradedetail",response.toString());
                Message me = new Message();
                me.what = 2;
                // The progress views are hidden before parsing, so they disappear even when the
                // body has no data array.
                handler.sendMessage(me);
                JSONArray arr;
                try {
                    arr = response.getJSONArray("data");
                    for(int i=0;i<arr.length();i++){
                        JSONObject json=arr.getJSONObject(i);
                        Map<String, Object> listItem=new HashMap<String, Object>();
                        // Keeps the first 10 characters of createTime; a value of the form
                        // yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd.
                        listItem.put(time, json.get("createTime").toString().subSequence(0, 10));
                        listItem.put(grade, json.get("score"));
                        listItem.put(reason, json.get("ruleName"));
                        listItems.add(listItem);
                        Log.i(i+"", listItem.toString());
                    }
                    // Rebinds the whole list once, after every row has been appended.
                    getInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };
    }

    /**
     * Runs UI changes on the looper of the thread that built the fragment: what=1 advances the
     * bar, and what=2 hides the bar and its label.
     */
    final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    icount+=10;
                    progressBar.setProgress(icount);
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    progressInfoTv.setVisibility(View.GONE);
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.gradeRuleBut_gradeDe:
                // If the host activity does not implement TurnToOther, the tap does nothing.
                if(getActivity() instanceof TurnToOther){
                    ((TurnToOther)getActivity()).onClickTuruToOther(2, 3);
                }
                break;
            case R.id.iBtnBackInTitle:
                if(getActivity() instanceof Back){
                    ((Back)getActivity()).onClickBack();
                }

        }

    }

    /**
     * Builds a new SimpleAdapter over listItems on each call and maps the time, grade and reason
     * keys to the row's three TextViews in that order. It needs listVw, which onCreateView sets.
     */
    public void getInfo() {
        SimpleAdapter ad = new SimpleAdapter(getActivity(), listItems,
                R.layout.item_gradedetaile_grade, new String[]{time,grade,reason}
        ,new int[]{R.id.timeTv_gra_gra,R.id.gradeTv_gra_gra,R.id.reasonTv_gra_gra});
        listVw.setAdapter(ad);
    }
}
