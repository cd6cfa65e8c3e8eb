/*
 * Lets the user choose a school from hot schools loaded on open or from suggestions fetched while
 * typing, and returns it as result code 1 with "schoolId" and "schoolName" extras. Both lists hold
 * maps with "id" and "name", filled by server callbacks that then post to handler: 1 refreshes the
 * hot list, 2 installs a new suggestion adapter, 0 reports a failure. Each text change sends a new
 * search request, so replies can arrive in any order, and the last to arrive decides the
 * suggestions. The loading dialog opened in onCreate is dismissed by the first message handled.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.valmero.dialog.LoadingDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectSchoolActivity extends Activity {
	
	private ImageView backBtn;
	private ImageView search;
	private ListView listview;
	private AutoCompleteTextView keywordView;
	private String keyword;
	private List<Map<String, Object>> hotSchoolList;
	private List<Map<String, Object>> schoolList;
	private SimpleAdapter hotSchoolAdapter, schoolAdapter;
	private LoadingDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_school);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		search = (ImageView) findViewById(R.id.search);
		keywordView = (AutoCompleteTextView) findViewById(R.id.keyword);
		listview = (ListView) findViewById(R.id.list);
		// Suggestions can drop down after a single character.
		keywordView.setThreshold(1);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		hotSchoolList = new ArrayList<Map<String,Object>>();
		schoolList = new ArrayList<Map<String,Object>>();
		hotSchoolAdapter = new SimpleAdapter(SelectSchoolActivity.this, hotSchoolList,
				R.layout.select_school_item, new String[] { "name" },
				new int[] { R.id.name });
		schoolAdapter = new SimpleAdapter(SelectSchoolActivity.this, schoolList,
				R.layout.select_school_item, new String[] { "name" },
				new int[] { R.id.name });
		listview.setAdapter(hotSchoolAdapter);
		keywordView.setAdapter(schoolAdapter);
		
		loading = new LoadingDialog(this);
		loading.show();
		loadHotSchool();
		
		// Every change fires a request, including the setText("") below, which sends one with an
		// empty keyword.
		keywordView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				keyword = keywordView.getText().toString();
				loadSchool();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		keywordView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The suggestion shown at this position, not the same index of the unfiltered list.
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				// Clearing the field makes the text watcher send one more search, with an empty
				// keyword, before the activity finishes.
				keywordView.setText("");
				Intent data = new Intent();
				data.putExtra("schoolId", (String)map.get("id"));
				data.putExtra("schoolName", (String)map.get("name"));
				SelectSchoolActivity.this.setResult(1, data);
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// The hot list is never filtered, so the clicked position is also the index in
				// hotSchoolList.
				Map<String, Object> map = hotSchoolList.get(position);
				data.putExtra("schoolId", (String)map.get("id"));
				data.putExtra("schoolName", (String)map.get("name"));
				SelectSchoolActivity.this.setResult(1, data);
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the current suggestions without sending a new request.
				keywordView.showDropDown();
			}
		});
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(loading.isShowing()) loading.dismiss();
			switch(msg.what){
			case 0:
				Toast.makeText(SelectSchoolActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Rows were added straight into the list this adapter wraps, so a notify is
				// enough.
				hotSchoolAdapter.notifyDataSetChanged();
				break;
			case 2:
				// A SimpleAdapter filters the copy it took when it first filtered, so the matches
				// that just arrived get a fresh adapter and are filtered for the typed text.
				schoolAdapter = new SimpleAdapter(SelectSchoolActivity.this, schoolList,
						R.layout.select_school_item, new String[] { "name" }, new int[] { R.id.name });
				keywordView.setAdapter(schoolAdapter);
				// Passing the text view as the filter listener lets it show or hide the dropdown
				// when filtering ends. SimpleAdapter keeps a row when its name, or any
				// space-separated word in it, starts with the typed text, ignoring case.
				schoolAdapter.getFilter().filter(keywordView.getText(), keywordView);
				break;
			}
		}
	};
	
	private void loadHotSchool(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// searchType "1" asks for hot schools; "2" below runs a keyword search with kw.
		map.put("searchType", "1");
		AsyncRunner.getInstance().request("http://203.0.113.1:8001/mapi/school/search", "POST",
				map.entrySet(), new AsyncListener() {
					
					@Override
					public void onException(Object exceptionInfo) {
						handler.sendEmptyMessage(0);
					}
					
					@Override
					public void onComplete(String values) {
						try{
							JSONObject json = new JSONObject(values);
							if (json.getString("errno").equals("0")) {
								JSONArray jsonArr = json.getJSONArray("data");
								JSONObject obj;
								Map<String, Object> map;
								for(int i = 0; i < jsonArr.length(); i++){
									obj = jsonArr.getJSONObject(i);
									map = new HashMap<String, Object>();
									map.put("id", obj.getString("id"));
									// The server's schoolName is stored under "name", the key the
									// adapters display.
									map.put("name", obj.getString("schoolName"));
									// Rows are appended without clearing; this runs once per
									// onCreate.
									hotSchoolList.add(map);
								}
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						}catch(Exception e){
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}
				});
	}
	
	private void loadSchool(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("searchType", "2");
		map.put("kw", keyword);
		AsyncRunner.getInstance().request("http://203.0.113.1:8001/mapi/school/search", "POST",
				map.entrySet(), new AsyncListener() {
					
					@Override
					public void onException(Object exceptionInfo) {
						handler.sendEmptyMessage(0);
					}
					
					@Override
					public void onComplete(String values) {
						try{
							JSONObject json = new JSONObject(values);
							if (json.getString("errno").equals("0")) {
								JSONArray jsonArr = json.getJSONArray("data");
								JSONObject obj;
								Map<String, Object> map;
								// Cleared only after a successful reply, so each reply replaces
								// the previous matches.
								schoolList.clear();
								for(int i = 0; i < jsonArr.length(); i++){
									obj = jsonArr.getJSONObject(i);
									map = new HashMap<String, Object>();
									map.put("id", obj.getString("id"));
									map.put("name", obj.getString("schoolName"));
									schoolList.add(map);
								}
								handler.sendEmptyMessage(2);
							} else {
								// A non-zero errno and a parse failure both show the same failure
								// toast.
								handler.sendEmptyMessage(0);
							}
						}catch(Exception e){
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}
				});
	}
}
