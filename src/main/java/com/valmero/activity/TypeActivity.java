/*
 * Shows the goods categories and lets the user search or change school. onCreate builds empty
 * lists and adapters, then loadType posts one request and fills the hot and normal category lists
 * in its callback before messaging the handler. On message 1 the handler runs initList, which cuts
 * the hot list into pager pages of four, and refreshes both adapters. Any tapped category opens
 * GoodsListActivity with its id. The search button opens the same screen with the trimmed keyword,
 * and the change button picks a school that is saved to preferences and Constants.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.valmero.adapter.HomeViewPagerAdapter;
import com.valmero.adapter.HotTypeAdapter;
import com.valmero.bean.Type;
import com.valmero.dialog.LoadingDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;
import com.valmero.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类列表
 */
public class TypeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Hot categories, shown four per pager page; each page's click listener maps a tap back into
	 * this list with page * 4 + position.
	 */
	private List<Type> hotTypeList;
	/**
	 * Normal categories for the custom grid; loadType appends a blank entry when their count is
	 * odd, so the size is always even after a successful load.
	 */
	private List<Type> customTypeList;
	/**
	 * One GridView per pager page, appended by initList and handed to the pager adapter in
	 * onCreate.
	 */
	private List<View> viewList;
	private HotTypeAdapter hotTypeAdapter;
	private HotTypeAdapter customTyepAdapter;
	private HomeViewPagerAdapter viewpagerAdater;
	private MyGridView customTypeGridView;
	private ImageView changeBtn;
	private EditText keywordView;
	private ImageButton searchBtn;
	private ViewPager viewPager;
	private LoadingDialog loading;
	private String errmsg;
	private Intent intent;
	private String keyword;
	private int vp_page = 0;
	private int vp_postion = 0;
	/**
	 * Created as a field on the main thread, so its messages are handled there. It receives
	 * loadType's outcome: 0 for a failed or unparsable request, 1 after both lists are filled. The
	 * loading dialog is dismissed first for every code, including 2, which has no case of its own.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(TypeActivity.this, "获取分类失败", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				// Pages must be added to viewList before the pager adapter is notified, or the
				// pager would still see an empty list.
				initList();
				customTyepAdapter.notifyDataSetChanged();
				viewpagerAdater.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type);

		changeBtn = (ImageView) findViewById(R.id.change);
		keywordView = (EditText) findViewById(R.id.keyword);
		searchBtn = (ImageButton) findViewById(R.id.search);
		customTypeGridView = (MyGridView) findViewById(R.id.custom_type);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		changeBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		customTypeGridView.setOnItemClickListener(this);

		// The lists start empty, so both grids show nothing until loadType's result arrives.
		hotTypeList = new ArrayList<Type>();
		customTypeList = new ArrayList<Type>();
		viewList = new ArrayList<View>();

		hotTypeAdapter = new HotTypeAdapter(this);
		hotTypeAdapter.setLayoutInflater(getLayoutInflater());
		hotTypeAdapter.update(hotTypeList);

		customTyepAdapter = new HotTypeAdapter(this);
		customTyepAdapter.setLayoutInflater(getLayoutInflater());
		customTyepAdapter.update(customTypeList);

		viewpagerAdater = new HomeViewPagerAdapter(this, viewList);
		viewPager.setAdapter(viewpagerAdater);
		customTypeGridView.setAdapter(customTyepAdapter);

		loading = new LoadingDialog(this);
		// Shown before the request starts; every handler message dismisses it.
		loading.show();

		loadType();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.change:
			Intent intent = new Intent(TypeActivity.this,
					SelectSchoolActivity.class);
			// Request code 1 is the one onActivityResult checks for the school pick.
			startActivityForResult(intent, 1);
			break;
		case R.id.search:
			keyword = keywordView.getText().toString().trim();
			Intent listIntent = new Intent(TypeActivity.this,
					GoodsListActivity.class);
			listIntent.putExtra("from", "search");
			listIntent.putExtra("keyword", keyword);
			startActivity(listIntent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the school picker is handled; any other result leaves the stored
		// school unchanged.
		if (requestCode == 1) {
			if (resultCode == 1) {
				String schoolId = data.getStringExtra("schoolId");
				String schoolName = data.getStringExtra("schoolName");
				// 保存sharePreferance
				SharedPreferences prefs = getSharedPreferences(
						"jmchn_com", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("schoolId", schoolId);
				editor.putString("schoolName", schoolName);
				// commit writes the preferences synchronously; the Constants fields are then set
				// so later reads of them get the new school at once.
				editor.commit();
				Constants.schoolId = schoolId;
				Constants.schoolName = schoolName;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		intent = new Intent(TypeActivity.this, GoodsListActivity.class);
		// A blank id belongs to the padding entry that loadType adds, so tapping that filler cell
		// opens nothing.
		String id = customTypeList.get(position).getId();
		if (id != null && !"".equals(id)) {
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

	private void loadType() {
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		// The body map stays empty: the whole category tree is fetched in one POST with no
		// parameters.
		AsyncRunner
				.getInstance()
				.request("http://203.0.113.1:8001/mapi/GoodsCategory/ListAll", "POST",
						mHashMap.entrySet(), new AsyncListener() {
							@Override
							public void onException(Object exceptionInfo) {
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onComplete(String values) {
								try {
									JSONObject jsonObject = new JSONObject(
											values);
									// errno "0" means success; a missing key throws JSONException
									// and ends in message 0.
									if (jsonObject.getString("errno").equals(
											"0")) {
										JSONArray hotJsonArr = jsonObject
												.getJSONObject("data")
												.getJSONArray("hotCategories");
										for (int i = 0; i < hotJsonArr.length(); i++) {
											JSONObject hotJson = hotJsonArr
													.getJSONObject(i);
											Type hotType = new Type();
											hotType.setId(hotJson
													.getString("id"));
											hotType.setName(hotJson
													.getString("name"));
											hotType.setImg(hotJson
													.getString("icon"));
											hotTypeList.add(hotType);
										}

										JSONArray customJsonArr = jsonObject
												.getJSONObject("data")
												.getJSONArray(
														"normalCategories");
										for (int i = 0; i < customJsonArr
												.length(); i++) {
											JSONObject hotJson = customJsonArr
													.getJSONObject(i);
											Type customType = new Type();
											customType.setId(hotJson
													.getString("id"));
											customType.setName(hotJson
													.getString("name"));
											customType.setImg(hotJson
													.getString("icon"));
											JSONArray childrenArr = hotJson
													.getJSONArray("subCategories");
											// Subcategory names are joined with single spaces into
											// the description: names A, B and C give "A B C", with
											// no trailing space because the separator is skipped
											// when j == len - 1.
											int len = childrenArr.length();
											String childrenStr = "";
											for (int j = 0; j < len; j++) {
												childrenStr += childrenArr
														.getJSONObject(j)
														.getString("name");
												if (j != (len - 1)) {
													childrenStr += " ";
												}
											}
											customType.setDesc(childrenStr);
											customTypeList.add(customType);
										}
										// 补1个view
										if (customJsonArr.length() % 2 != 0) {
											// With 5 categories, for example, a sixth blank entry
											// is added with img "none" and an empty id.
											Type customType = new Type();
											customType.setId("");
											customType.setName("");
											customType.setImg("none");
											customType.setDesc("");
											customTypeList.add(customType);
										}
										// Sent only after both lists have been filled.
										handler.sendEmptyMessage(1);
									} else {
										errmsg = jsonObject.getString("error");
										handler.sendEmptyMessage(2);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Entries parsed before the exception stay in the lists, but
									// message 0 skips initList, so they are not shown.
									handler.sendEmptyMessage(0);
								}
							}
						});
	}

	/**
	 * Splits hotTypeList into pages of four by ceiling division: 9 hot categories give 9 / 4 + 1 =
	 * 3 pages holding 4, 4 and 1. Each page gets its own adapter over its slice and a
	 * transparent-selector, four-column GridView, which is appended to viewList. An empty list
	 * adds no pages.
	 */
	public void initList() {
		if (hotTypeList.size() != 0) {
			int sum = 0;
			if (hotTypeList.size() % 4 == 0) {
				sum = hotTypeList.size() / 4;
			} else {
				sum = hotTypeList.size() / 4 + 1;
			}
			for (int i = 0; i < sum; i++) {
				hotTypeAdapter = new HotTypeAdapter(this);
				hotTypeAdapter.setLayoutInflater(getLayoutInflater());
				hotTypeAdapter.update(getListPosition(hotTypeList, 4 * i,
						4 * i + 4));
				GridView gridview = new GridView(this);
				gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridview.setNumColumns(4);
				// 当前页的序号，用于算出在 hotTypeList 中的位置
				final int page = i;
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int newPosition, long rowId) {
						vp_postion = newPosition;
						intent = new Intent(TypeActivity.this,
								GoodsListActivity.class);
						// page is a final copy of the loop index, so the tap maps back to the full
						// list: page 2, position 1 reads index 9.
						intent.putExtra(
								"id",
								hotTypeList.get(
										page * 4 + newPosition).getId());
						startActivity(intent);
					}
				});
				gridview.setAdapter(hotTypeAdapter);
				viewList.add(gridview);
			}
		}

	}

	/**
	 * Returns a new list from startPosition up to but not including endPosition, stopping early at
	 * the end of the list. Asking for 8 to 12 on a 9-element list gives only index 8, and a start
	 * past the end gives an empty list.
	 */
	public List<Type> getListPosition(List<Type> list, int startPosition,
			int endPosition) {
		List<Type> newList = new ArrayList<Type>();

		for (int i = startPosition; (i < endPosition)
				&& (i <= list.size() - 1); i++) {
			newList.add(list.get(i));
		}

		return newList;
	}

}
