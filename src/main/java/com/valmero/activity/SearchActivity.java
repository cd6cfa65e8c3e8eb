/*
 * Lets the user type a keyword or pick one from stored history or from server hot keywords, and
 * returns it to the caller as result code 1 with a "keyword" extra. History lives in private
 * SharedPreferences named by channel, under the key type, as one string with entries joined by AND
 * and the newest first. onCreate must set sp, channel and type before reading history. array
 * mirrors the loaded entries so search can prepend to them and history clicks can look them up.
 * Hot keywords are fetched asynchronously into hotList and bound by handler when they arrive.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener {
	
	private ImageView backBtn;
	private EditText keywordView;
	private Button clear;
	private ListView historyListView;
	private ListView hotListView;
	/**
	 * History entries in stored order; null when nothing was stored and after a clear.
	 */
	private String[] array;
	private List<Map<String, Object>> historyList;
	private List<Map<String, Object>> hotList;
	private Map<String, Object> map;
	private String keyword = "";
	private String type;
	private String channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		keywordView = (EditText) findViewById(R.id.keyword);
		clear = (Button) findViewById(R.id.clear);
		historyListView = (ListView) findViewById(R.id.history);
		hotListView = (ListView) findViewById(R.id.hot);
		
		keywordView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Hides the soft keyboard before the screen closes. Returning false leaves the key
				// event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				return false;
			}
		});
		backBtn.setOnClickListener(this);
		clear.setOnClickListener(this);
		// channel names the preferences file and type is the key inside it; both are fixed here.
		channel = "txxe";
		type = "goods";
		
		sp = getSharedPreferences(channel, Activity.MODE_PRIVATE);
		String history = sp.getString(type, "");
		
		historyList = new ArrayList<Map<String,Object>>();
		hotList = new ArrayList<Map<String, Object>>();
		// "a<=>b<=>c" splits into ["a","b","c"] and gives three rows in that order.
		if(history.contains(AND)){
			array = history.split(AND);
			for(int i = 0; i < array.length; i++){
				map = new HashMap<String, Object>();
				map.put("keyword",array[i]);
				historyList.add(map);
			}
		} else {
			// An empty stored value means no history, so the list stays empty and array stays
			// null.
			if("".equals(history))
				;
			else {
				array = new String[1];
				array[0] = history;
				map = new HashMap<String, Object>();
				map.put("keyword",array[0]);
				historyList.add(map);
			}
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this, historyList,
				R.layout.search_history_item, new String[] { "keyword" },
				new int[] { R.id.keyword });
		historyListView.setAdapter(adapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Intent data = new Intent();
				data.putExtra("type", type);
				// array has the same order as historyList, so position indexes both.
				data.putExtra("keyword", array[position]);
				SearchActivity.this.setResult(1, data);
				finish();
			}
		});
		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Intent data = new Intent();
				data.putExtra("type", type);
				data.putExtra("keyword", hotList.get(position).get("keyword").toString());
				SearchActivity.this.setResult(1, data);
				finish();
			}
		});
		
		loadHotKeyword();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.clear:
			// clear removes every key in this preferences file, not only type. array is set to
			// null so the next search stores just the new keyword, and the list is hidden rather
			// than emptied.
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
			array = null;
			historyListView.setVisibility(View.GONE);
			break;
		}
	}

	private void search() {
		// The new keyword goes first, followed by up to 9 older entries, so at most 10 are kept.
		// With "x" typed and 12 stored entries a…l, the result is "x<=>a<=>…<=>i". An existing
		// keyword is added again, not moved.
		keyword = keywordView.getText().toString().trim();
		String history = keyword;
		if(array != null){
			int len = array.length;
			if(len >= 10) len = 9;
			for(int i = 0; i < len; i++){
				// With an empty keyword the first old entry starts the string, so it gets no
				// leading separator.
				if(!"".equals(history)){
					history += AND + array[i];
				} else {
					history = array[i];
				}
			}
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(type, history);
		editor.commit();
		Intent data = new Intent();
		data.putExtra("keyword", keyword);
		// Unlike the list clicks, this result carries no "type" extra.
		this.setResult(1, data);
		finish();
	}
	
	/**
	 * Assigned in onCreate before any read or write.
	 */
	private SharedPreferences sp;
	/**
	 * A keyword containing this separator splits into separate entries when history is reloaded.
	 */
	private static final String AND = "<=>";
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Any message rebuilds the adapter over hotList, which the callback filled before
			// sending.
			SimpleAdapter hotAdapter = new SimpleAdapter(SearchActivity.this, hotList,
					R.layout.search_hot_item, new String[] { "keyword" },
					new int[] { R.id.keyword });
			hotListView.setAdapter(hotAdapter);
		}
	};
	
	private void loadHotKeyword(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		AsyncRunner.getInstance().request("http://203.0.113.1:8001/mapi/HotKeyword/List", "POST",
				map.entrySet(), new AsyncListener() {
					
					// Failures are ignored, so the hot list simply stays empty.
					@Override
					public void onException(Object exceptionInfo) {
						
					}
					
					@Override
					public void onComplete(String values) {
						try{
							JSONObject json = new JSONObject(values);
							// errno is not checked here. A reply without a "data" array throws
							// into the catch, and the list is never bound.
							JSONArray jsonArr = json.getJSONArray("data");
							Map<String, Object> map;
							for(int i = 0; i < jsonArr.length(); i++){
								map = new HashMap<String, Object>();
								map.put("keyword", jsonArr.getJSONObject(i).getString("keyword"));
								hotList.add(map);
							}
							handler.sendEmptyMessage(1);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
	}
}
