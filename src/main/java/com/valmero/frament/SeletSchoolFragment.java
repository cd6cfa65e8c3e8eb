/*
 * Lets the user pick a school, either from a hot-school list fetched once when the view is created
 * or from suggestions fetched as the user types in the auto-complete field. Both lists hold maps
 * with school_name and id keys, and both item clicks end in finishSchoolSelect. Two launch
 * arguments steer that end: save_school stores the choice through SPUtils, and isFirstIn opens the
 * main screen instead of returning a result to the caller. Typing hides the hot list and shows the
 * cancel button, and cancel clears the text and brings the hot list back.
 */
package com.valmero.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.valmero.activity.MainActivity;
import com.valmero.activity.R;
import com.valmero.utils.SPUtils;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeletSchoolFragment extends BaseFragment{
	private AutoCompleteTextView mSearchSchoolEditTextView;
	private Button mCancelSearchButton;
	private ListView mHotSchoolListView;
	private SimpleAdapter mSearchAdapter;
	private SimpleAdapter mHotSchoolAdapter;
	private LinearLayout mHotSchoolLayout;
	private ImageView mFailToSearchImageView;
	//区分从哪个界面跳转进来的，如果是更新个人信息那么保存选中的学校
	private boolean mSaveSchool=false;
	//是否是第一次打开app
	private boolean mIsFirstIn=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_school,
				container, false);
		// Arguments are optional. Without them both flags stay false, so the choice is not stored
		// and the screen returns a result to its caller.
		if(getArguments()!=null){
			mSaveSchool=getArguments().getBoolean("save_school",false);
			mIsFirstIn=getArguments().getBoolean("isFirstIn",false);
		}
		mSearchSchoolEditTextView = (AutoCompleteTextView) view
				.findViewById(R.id.etSearchSchool);
		mCancelSearchButton=(Button) view.findViewById(R.id.btnCancelInSearchSchool);
		// The cancel button and the no-result image start hidden. The text watcher and the search
		// response reveal them later.
		mCancelSearchButton.setVisibility(View.GONE);
		mHotSchoolListView=(ListView) view.findViewById(R.id.lvHotSchool);
		mHotSchoolLayout=(LinearLayout) view.findViewById(R.id.llHotSchool);
		mFailToSearchImageView=(ImageView) view.findViewById(R.id.ivFailToSearchSchool);
		mFailToSearchImageView.setVisibility(View.GONE);
		loadHotSchool();
		initEvent();
		return view;
	}

	private void loadHotSchool() {
		Map<String, String> map = new HashMap<String, String>();
		// searchType 1 asks for hot schools, while the typed search below sends 2 together with a
		// kw keyword.
		map.put("searchType", "1");
		MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(
				"http://www.market.example/mapi/school/search", map, hotSchoolreponseListener(),
				errorListener());
		executeRequest(jsonObjectRequest);
	}

	private Response.Listener<JSONObject> hotSchoolreponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("net-hotschool", response.toString());
				List<Map<String, String>> listitem = new ArrayList<Map<String, String>>();
				JSONArray arr;
				try {
					// Expects data.hotSchools to be an array of objects with schoolName and id. A
					// missing key throws, and the list is then left without an adapter.
					arr = response.getJSONObject("data").getJSONArray("hotSchools");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject js = arr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("school_name", js.getString("schoolName"));
						map.put("id", js.getString("id").toString());
						listitem.add(map);
					}
					// Only school_name is bound to the row view. The id rides along in the same
					// map and is read back on click.
					mHotSchoolAdapter = new SimpleAdapter(getActivity(),
							listitem, R.layout.item_hot_school,
							new String[] { "school_name"}, new int[] {
							R.id.tvHotSchool});
					mHotSchoolListView.setAdapter(mHotSchoolAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

	private void initEvent() {
		mCancelSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the text watcher, whose beforeTextChanged shows the
				// cancel button and hides the hot list. The visibility changes must come after
				// setText so that they win. Empty text sends no search.
				mSearchSchoolEditTextView.setText("");
				mCancelSearchButton.setVisibility(View.GONE);
				mHotSchoolLayout.setVisibility(View.VISIBLE);
				mFailToSearchImageView.setVisibility(View.GONE);
			}
		});
		mSearchSchoolEditTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			private Response.Listener<JSONObject> myreponseListener() {
				return new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
						try {

							JSONArray array = response.getJSONObject("data").getJSONArray("searchResults");
							// 添加数据
							for (int i = 0; i < array.length(); i++) {
								JSONObject js = array.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", js.getString("id").toString());
								map.put("school_name", js.getString("schoolName"));
								listItems.add(map);
								Log.i("testItem", map.toString());
							}

							mSearchAdapter = new SimpleAdapter(getActivity(),
									listItems, R.layout.item_select_school,
									new String[] { "school_name"}, new int[] {
									R.id.tvSchoolInSelectSchool });
							mSearchSchoolEditTextView
									.setAdapter(mSearchAdapter);
							mSearchAdapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						} finally{
							// Runs both on success and after a parse failure. After a failure
							// mSearchAdapter still holds the previous result set, or null before
							// any search, so the image reflects that set.
							if (mSearchAdapter == null
									|| mSearchAdapter.isEmpty()) {
								mFailToSearchImageView
										.setVisibility(View.VISIBLE);
							} else {
								mFailToSearchImageView
										.setVisibility(View.GONE);
							}
						}
					}
				};
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Fires on every edit, including clearing, so each change first switches the
				// screen into search mode.
				mCancelSearchButton.setVisibility(View.VISIBLE);
				mHotSchoolLayout.setVisibility(View.GONE);

			}

			@Override
			public void afterTextChanged(Editable s) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("searchType", "2");
				map.put("kw", mSearchSchoolEditTextView.getText().toString());
				// A request goes out for each non-empty edit. Typing abc sends three searches, for
				// a, ab and abc, and each response replaces the adapter.
				if (!TextUtils.isEmpty(mSearchSchoolEditTextView.getText()
						.toString())) {
					MyJsonObjectRequest jsonObjectRequest = new MyJsonObjectRequest(
							"http://www.market.example/mapi/school/search", map, myreponseListener(),
							errorListener());
					executeRequest(jsonObjectRequest);
				}
			}
		});
		mSearchSchoolEditTextView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The position indexes whichever adapter is current. getItem returns the
						// map that was built in the search response.
						Map<String, String> map = (Map<String, String>) mSearchAdapter
								.getItem(position);
						finishSchoolSelect(map);
					}
				});
		mHotSchoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = (Map<String, String>) mHotSchoolAdapter.getItem(position);
				finishSchoolSelect(map);
			}
		});
	}
	private void finishSchoolSelect(Map<String, String> map){
		// Showing the chosen name also fires the text watcher, so one more search for that name is
		// sent before the screen closes.
		mSearchSchoolEditTextView
				.setText(map.get("school_name"));
		// The save_school flag decides whether both id and name are stored under schoolId and
		// schoolName.
		if(mSaveSchool){
			SPUtils.put(getActivity(), "schoolId", map.get("id"));
			SPUtils.put(getActivity(), "schoolName", map.get("school_name"));
		}
		// On first launch the main screen replaces this one and no result is returned. Otherwise
		// the caller receives schoolName and schoolId with RESULT_OK.
		if(mIsFirstIn){
			getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
			getActivity().finish();
			// The fade transition is applied after finish so that it animates this screen's exit.
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else{
			Intent backintent = new Intent();
			backintent.putExtra("schoolName",
					map.get("school_name"));
			backintent.putExtra("schoolId",
					map.get("id"));
			getActivity().setResult(Activity.RESULT_OK,
					backintent);
			getActivity().finish();
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
