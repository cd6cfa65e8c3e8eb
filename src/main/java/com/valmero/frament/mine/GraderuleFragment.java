/*
 * Shows the scoring rules as a list of rule name, points and detail, fetched from the RuleDetail
 * endpoint with no parameters. The first onCreateView starts a thread that posts progress ticks to
 * handle and then sends the request. The listener hides the progress views, appends each rule to
 * listitems and binds them through getInfo. A recreated view finds state at 1 and rebinds the
 * cached rules without fetching. The title's back button goes to the host activity through Back.
 */
package com.valmero.frament.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraderuleFragment extends BaseFragment implements
android.view.View.OnClickListener{

    TextView progressTv;
    ProgressBar progressBar;
    ListView list;

    /**
     * Bar value that grows by 5 per tick. Ticks keep arriving after the bar is hidden, but
     * setProgress clamps the shown value to the max of 100.
     */
    int count = 0;
    /**
     * Stays 0 until the first onCreateView. Because the field outlives the view, a recreated view
     * takes the cached-data branch.
     */
    int state = 0;

    /**
     * Map keys read back by getInfo. "RuleName" here is only a map key and is separate from the
     * JSON field "ruleName" read in the listener.
     */
    String ruleName = "RuleName";
    String grade = "grade";
    String detaile = "detail";
    /**
     * Rules accumulate here across responses; nothing in this class clears the list.
     */
    List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_graderule, container, false);
        View titleView=rootView.findViewById(R.id.titleInGraderule);
        ImageButton backIv=(ImageButton)titleView.findViewById(R.id.iBtnBackInTitle);
        backIv.setOnClickListener(this);
        TextView text=(TextView)titleView.findViewById(R.id.tvTitleInTitle);
        text.setText("积分规则");
        list=(ListView)rootView.findViewById(R.id.listView_gradRule);
        progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar_gredeRule);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressTv=(TextView)rootView.findViewById(R.id.progressInfoTv_gredeRule);
        if(state == 0){
            state++;
            // Posts a progress tick every 200 ms while the page is added. At 5 per tick the bar
            // reaches its max of 100 after 20 ticks, about 4 s.
            new Thread(){

                @Override
                public void run() {
                    // isAdded is checked before each sleep, so after detachment at most one more
                    // tick is posted before the thread ends.
                    while(isAdded()){
                        try {
                            Thread.sleep(200);
                            Message mess=new Message();
                            mess.what = 1;
                            handle.sendMessage(mess);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }.start();
            JsonObjectRequest jsorr=new JsonObjectRequest("http://www.campus-market.example/mapi/ScoreRecord/RuleDetail", null, rulelistener(), errorListener());
            executeRequest(jsorr);
        }else{
            Message msg=new Message();
            msg.what = 2;
            handle.sendMessage(msg);
            getInfo();
        }
        return rootView;
    }

    private Response.Listener<JSONObject> rulelistener() {
        return new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                Log.i("rule",response.toString());
                Message msg=new Message();
                msg.what = 2;
                // Hiding happens before parsing, so the loading views go away even if the body
                // cannot be parsed.
                handle.sendMessage(msg);
                JSONArray arr;
                try {
                    arr = response.getJSONArray("data");
                    for(int i=0;i<arr.length();i++){
                        JSONObject json=arr.getJSONObject(i);
                        Map<String, Object> listeItem=new HashMap<String, Object>();
                        // Each rule entry must have ruleName, score and detail; JSONObject.get
                        // throws JSONException on a missing field.
                        listeItem.put(ruleName, json.get("ruleName"));
                        listeItem.put(grade, json.get("score"));
                        listeItem.put(detaile, json.get("detail"));
                        listitems.add(listeItem);
                    }
                    getInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        };
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iBtnBackInTitle:
                if(getActivity() instanceof Back){
                    ((Back)getActivity()).onClickBack();
                }
        }
    }

    /**
     * Handles what=1 as a progress step and what=2 as hiding the bar and its label; other codes
     * are ignored.
     */
    final Handler handle =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    count += 5;
                    progressBar.setProgress(count);
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    progressTv.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Reuses the grade-detail row layout: the rule name goes into the time view, points into the
     * grade view and detail into the reason view.
     */
    public void getInfo() {
        SimpleAdapter ad = new SimpleAdapter(getActivity(), listitems, R.layout.item_gradedetaile_grade,
                new String[]{ruleName,grade,detaile},
                new int[]{R.id.timeTv_gra_gra,R.id.gradeTv_gra_gra,R.id.reasonTv_gra_gra});
        list.setAdapter(ad);
    }
}
