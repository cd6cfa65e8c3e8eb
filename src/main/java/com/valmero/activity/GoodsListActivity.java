/*
 * Shows a paged, filterable list of goods fetched from a remote endpoint, with controls for
 * category, keyword, sort order, the benxiao filter and a price range. Each control rewrites some
 * of the shared filter fields (id, keyword, time, price, hits, benxiao, min, max) and then calls
 * loadGoods, which sends all of them, plus page and pageSize, in one POST request. The request
 * callbacks fill goodsList or typeList and post a numbered message to the handler. The handler
 * dismisses the loading dialog, ends any pull-to-refresh, and then updates the list or shows a
 * toast. Pulling down reloads page one, and pulling up appends the next page until page times
 * pageSize reaches the server's record total.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmero.activity.R;
import com.valmero.adapter.GoodsListAdapter;
import com.valmero.bean.ErJi;
import com.valmero.bean.GoodsList;
import com.valmero.bean.PopOneList;
import com.valmero.dialog.LoadingDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;
import com.valmero.util.TwoListPopWindow;
import com.valmero.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends Activity implements View.OnClickListener {
	
	private ImageView backBtn, benxiaoBtn, jiageBtn, sortHitsIcon,  sortTimeIcon, sortPriceIcon;
	private TextView schoolNameView, sortTimeText, sortPriceText, sortHitsText, sortMoreText, typeText;
	private EditText keywordView, minPrice, maxPrice;
	private Button priceSubmit;
	private LinearLayout sortTimeLayout, sortHitsLayout, sortPriceLayout, sortMoreLayout, moreDetailLayout, typeLayout;
	private ListView listview;
	private GoodsListAdapter goodsAdapter;
	private List<GoodsList> goodsList;
	private PullToRefreshView refreshView;
	private LoadingDialog loading;
	/**
	 * isBenxiao and isJiage hold the states of the two toggle buttons. isJiage starts true, so the
	 * first press of the jiage button clears the price range instead of applying it.
	 */
	private boolean isShowMoreLayout = false, isBenxiao = false, isJiage = true;
	/**
	 * id is sent as categoryId. errmsg carries the server's error text from a callback to the
	 * handler's case 2, and both request methods share it.
	 */
	private String id = "", errmsg="";
	/**
	 * page counts from 1 and is reset to 1 by every clearing load. totalSize is updated only from
	 * a non-empty answer and drives the footer's end-of-list check.
	 */
	private int page = 1, pageSize = 10, totalSize = 0;
	//排序条件   1:降序   0:升序
	private String time = "", price = "", hits = "";
	//排序条件   0:默认    1:降序    2:升序
	private int timeStatus = 0, priceStatus = 0, hitsStatus = 0, moreStatus = 0;
	//只看本校时为本校id，否则为空
	private String benxiao = "";
	/**
	 * min and max are copied from the price fields only when the jiage or priceSubmit button is
	 * pressed, so typing a price alone changes nothing.
	 */
	private String min = "", max = "", keyword = "";
	
	//二次菜单栏
	private TwoListPopWindow typeView;
	/**
	 * Filled by loadType. While it is still empty, each press of the category button asks for it
	 * again.
	 */
	private List<ErJi> typeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		backBtn = (ImageView)findViewById(R.id.back_btn);
		schoolNameView = (TextView)findViewById(R.id.schoolName);
		keywordView = (EditText)findViewById(R.id.keyword);
		benxiaoBtn = (ImageView)findViewById(R.id.benxiao);
		jiageBtn = (ImageView)findViewById(R.id.jiage);
		sortTimeLayout = (LinearLayout)findViewById(R.id.sort_time);
		sortPriceLayout = (LinearLayout)findViewById(R.id.sort_price);
		sortHitsLayout = (LinearLayout)findViewById(R.id.sort_hits);
		sortMoreLayout = (LinearLayout)findViewById(R.id.sort_more);
		moreDetailLayout = (LinearLayout)findViewById(R.id.more_detail_layout);
		typeLayout = (LinearLayout)findViewById(R.id.typeLayout);
		sortTimeText = (TextView)findViewById(R.id.sort_time_text);
		sortPriceText = (TextView)findViewById(R.id.sort_price_text);
		sortHitsText = (TextView)findViewById(R.id.sort_hits_text);
		sortMoreText = (TextView)findViewById(R.id.sort_more_text);
		sortTimeIcon = (ImageView)findViewById(R.id.sort_time_icon);
		sortPriceIcon = (ImageView)findViewById(R.id.sort_price_icon);
		sortHitsIcon = (ImageView)findViewById(R.id.sort_hits_icon);
		typeText = (TextView)findViewById(R.id.typeText);
		listview = (ListView)findViewById(R.id.list);
		refreshView = (PullToRefreshView)findViewById(R.id.refreshView);
		minPrice = (EditText)findViewById(R.id.minPrice);
		maxPrice = (EditText)findViewById(R.id.maxPrice);
		priceSubmit = (Button)findViewById(R.id.priceSubmit);
		
		backBtn.setOnClickListener(this);
		keywordView.setOnClickListener(this);
		benxiaoBtn.setOnClickListener(this);
		jiageBtn.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		sortTimeLayout.setOnClickListener(this);
		sortPriceLayout.setOnClickListener(this);
		sortHitsLayout.setOnClickListener(this);
		sortMoreLayout.setOnClickListener(this);
		priceSubmit.setOnClickListener(this);
		
		schoolNameView.setText(Constants.schoolName);
		// A launch from search supplies a keyword and leaves id empty. Any other launch supplies a
		// category id and keeps the keyword empty.
		if("search".equals(getIntent().getStringExtra("from"))) {
			keyword = getIntent().getStringExtra("keyword");
		} else {
			id = getIntent().getStringExtra("id");
		}
		goodsList = new ArrayList<GoodsList>();
		goodsAdapter = new GoodsListAdapter(this);
		goodsAdapter.setLayoutInflater(getLayoutInflater());
		goodsAdapter.update(goodsList);
		listview.setAdapter(goodsAdapter);
		// The click handler reads goodsList by position, so it relies on the adapter's rows being
		// in goodsList order.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GoodsListActivity.this, GoodsDetailActivity.class);
				intent.putExtra("id", goodsList.get(position).getId());
				startActivity(intent);
			}
		});
		
		//二级菜单栏
		typeList = new ArrayList<ErJi>();
		// Picking an entry in the two-level menu makes its id the category filter and reloads from
		// page one, leaving the other filters as they are.
		typeView = new TwoListPopWindow(this, new TwoListPopWindow.TCallback() {
			
			@Override
			public void pop_Select(PopOneList yiji, String id, String name) {
				typeText.setText(name);
				GoodsListActivity.this.id = id;
				loading.show();
				loadGoods(true);
			}
		});
		
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				page = 1;
				loading.show();
				loadGoods(true);
			}
		});
		
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// With pageSize 10 and totalSize 25: page 1 gives 10 < 25, so page 2 loads; page 2
				// gives 20 < 25, so page 3 loads; page 3 gives 30 >= 25, so the toast shows and
				// the footer closes without a request.
				if (page*pageSize >= totalSize) {
					Toast.makeText(GoodsListActivity.this, "没有更多商品", Toast.LENGTH_LONG).show();
					refreshView.onFooterRefreshComplete();
				} else {
					// The increment comes before the call because loadGoods(false) sends whatever
					// page currently holds.
					page++;
					loading.show();
					loadGoods(false);
				}
			}
		});
		
		// The dialog is created after the listeners are registered but before the first load. The
		// listeners only touch loading when they fire, which happens after onCreate returns.
		loading = new LoadingDialog(this);
		loading.show();
		loadGoods(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.keyword:
			Intent intent = new Intent(this, SearchActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.sort_time:
			isShowMoreLayout = false;
			moreDetailLayout.setVisibility(View.GONE);
			sortTimeText.setTextColor(getResources().getColor(R.color.goods_sort));
			sortPriceText.setTextColor(getResources().getColor(R.color.black));
			sortHitsText.setTextColor(getResources().getColor(R.color.black));
			sortMoreText.setTextColor(getResources().getColor(R.color.black));
			// Each press cycles timeStatus from 0 to 1 to 2 and back to 0, sending time as "1",
			// then "0", then empty. On the third press the time sort is dropped, and the text and
			// icon return to their unsorted look.
			if (timeStatus == 0) {
				timeStatus = 1;
				time = "1";
			} else if (timeStatus == 1) {
				timeStatus = 2;
				time = "0";
				sortTimeIcon.setImageResource(R.drawable.sort_up);
			} else if (timeStatus == 2) {
				timeStatus = 0;
				time = "";
				sortTimeText.setTextColor(getResources().getColor(R.color.black));
				sortTimeIcon.setImageResource(R.drawable.sort_down);
			}
			// Choosing a time sort clears the other two sort keys, the price range and benxiao,
			// and restores id from the launching intent. The benxiao and jiage button images and
			// flags are left unchanged.
			price = "";
			hits = "";
			id = getIntent().getStringExtra("id");
			benxiao = "";
			min = "";
			max = "";
			loading.show();
			loadGoods(true);
			break;
		case R.id.sort_price:
			isShowMoreLayout = false;
			moreDetailLayout.setVisibility(View.GONE);
			sortTimeText.setTextColor(getResources().getColor(R.color.black));
			sortPriceText.setTextColor(getResources().getColor(R.color.goods_sort));
			sortHitsText.setTextColor(getResources().getColor(R.color.black));
			sortMoreText.setTextColor(getResources().getColor(R.color.black));
			// Uses the same three-step cycle as the time sort, applied to price.
			if (priceStatus == 0) {
				priceStatus = 1;
				price = "1";
			} else if (priceStatus == 1) {
				priceStatus = 2;
				price = "0";
				sortPriceIcon.setImageResource(R.drawable.sort_up);
			} else if (priceStatus == 2) {
				priceStatus = 0;
				price = "";
				sortPriceText.setTextColor(getResources().getColor(R.color.black));
				sortPriceIcon.setImageResource(R.drawable.sort_down);
			}
			time = "";
			hits = "";
			id = getIntent().getStringExtra("id");
			benxiao = "";
			min = "";
			max = "";
			loading.show();
			loadGoods(true);
			break;
		case R.id.sort_hits:
			isShowMoreLayout = false;
			moreDetailLayout.setVisibility(View.GONE);
			sortTimeText.setTextColor(getResources().getColor(R.color.black));
			sortPriceText.setTextColor(getResources().getColor(R.color.black));
			sortHitsText.setTextColor(getResources().getColor(R.color.goods_sort));
			sortMoreText.setTextColor(getResources().getColor(R.color.black));
			// Uses the same three-step cycle again, applied to hits.
			if (hitsStatus == 0) {
				hitsStatus = 1;
				hits = "1";
			} else if (hitsStatus == 1) {
				hitsStatus = 2;
				hits = "0";
				sortHitsIcon.setImageResource(R.drawable.sort_up);
			} else if (hitsStatus == 2) {
				hitsStatus = 0;
				hits = "";
				sortHitsText.setTextColor(getResources().getColor(R.color.black));
				sortHitsIcon.setImageResource(R.drawable.sort_down);
			}
			time = "";
			price = "";
			id = getIntent().getStringExtra("id");
			benxiao = "";
			min = "";
			max = "";
			loading.show();
			loadGoods(true);
			break;
		case R.id.sort_more:
			// Opens or closes the extra filter panel. Each press also clears all three sort keys,
			// sets benxiao again from isBenxiao and reloads, while id and the price range stay as
			// they are.
			if (isShowMoreLayout) {
				moreDetailLayout.setVisibility(View.GONE);
			} else {
				moreDetailLayout.setVisibility(View.VISIBLE);
			}
			sortTimeText.setTextColor(getResources().getColor(R.color.black));
			sortPriceText.setTextColor(getResources().getColor(R.color.black));
			sortHitsText.setTextColor(getResources().getColor(R.color.black));
			sortMoreText.setTextColor(getResources().getColor(R.color.goods_sort));
			isShowMoreLayout = isShowMoreLayout==false?true:false;
			time = "";
			price = "";
			hits = "";
			if (isBenxiao) {
				benxiao = Constants.schoolId;
			} else {
				benxiao = "";
			}
			loading.show();
			loadGoods(true);
			break;
		case R.id.typeLayout:
			// The category list loads asynchronously, so on the first press the drop-down opens
			// before its data arrives. Handler case 11 passes the data to it once it is parsed.
			if(typeList.size()==0) {
				loadType();
			}
			typeView.showAsDropDown(typeLayout);
			break;
		case R.id.benxiao:
			// The image is chosen from the state before the flip below, and benxiao then follows
			// the new state.
			if (isBenxiao) {
				benxiaoBtn.setImageResource(R.drawable.goods_sort_close);
			} else {
				benxiaoBtn.setImageResource(R.drawable.goods_sort_open);
			}
			isBenxiao = isBenxiao==false?true:false;
			if (isBenxiao) {
				benxiao = Constants.schoolId;
			} else {
				benxiao = "";
			}
			loading.show();
			loadGoods(true);
			break;
		case R.id.jiage:
			// When isJiage is true, the press turns the price filter off and clears min and max.
			// When it is false, the press reads both fields. isJiage then flips.
			if (isJiage) {
				jiageBtn.setImageResource(R.drawable.goods_sort_unselect);
				min = "";
				max = "";
			} else {
				jiageBtn.setImageResource(R.drawable.goods_sort_selected);
				min = minPrice.getText().toString().trim();
				max = maxPrice.getText().toString().trim();
			}
			isJiage = isJiage==false?true:false;
			loading.show();
			loadGoods(true);
			break;
		case R.id.priceSubmit:
			// Submit applies the typed range only while isJiage is true, so after the jiage button
			// has turned the filter off, submitting does nothing until that button is pressed
			// again.
			if (isJiage) {
				min = minPrice.getText().toString().trim();
				max = maxPrice.getText().toString().trim();
				loading.show();
				loadGoods(true);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 1 matches the search screen started in onClick. Only a result code of 1 that
		// comes with data carries a keyword back, and a back press without it changes nothing.
		if(requestCode == 1 && resultCode == 1 && data != null) {
			keyword = data.getStringExtra("keyword");
			keywordView.setText(keyword);
			loading.show();
			loadGoods(true);
		}
	}
	
	/**
	 * Requests the category tree with an empty parameter map. Each top-level entry's id and name
	 * become a yiji, and the entries in its list array become its erji items.
	 */
	protected void loadType() {
		Map<String, Object> mHashMap = new HashMap<String, Object>();
		
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/mapi/Goods/ListCategory", "POST", mHashMap.entrySet(), new AsyncListener() {

			@Override
			public void onComplete(final String values) {
				try {
					JSONObject jsonObject = new JSONObject(values);
					if(jsonObject.getString("errno").equals("0")) {
						JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
						// Clearing before adding keeps a repeated load from duplicating
						// categories.
						typeList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							ErJi ej = new ErJi();
							PopOneList yiji = new PopOneList();
							yiji.setId(jsonArray.getJSONObject(i).getString("id"));
							yiji.setName(jsonArray.getJSONObject(i).getString("name"));
							ej.setYiji(yiji);
							List<PopOneList> erjiList = new ArrayList<PopOneList>();
							for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("list").length(); j++) {
								JSONObject ejJson = (JSONObject)jsonArray.getJSONObject(i).getJSONArray("list").getJSONObject(j);
								PopOneList erji = new PopOneList();
								erji.setId(ejJson.getString("id"));
								erji.setName(ejJson.getString("name"));
								erjiList.add(erji);
							}
							ej.setErji(erjiList);
							typeList.add(ej);
						}
						// Message 11 hands the parsed list to the pop-up on the handler's thread.
						// Failures send 2 with errmsg, or 0.
						handler.sendEmptyMessage(11);
					} else {
						errmsg = jsonObject.getString("error");
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	//获取校园商品列表
	private void loadGoods(final boolean isClear) {
		// A clearing load always restarts at page one, whatever page the caller left set.
		if (isClear) {
			page = 1;
		}
		// Every filter is sent on every request, empty strings included, so the server always
		// receives the full current state.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("schoolId", Constants.schoolId);
		map.put("categoryId", id);
		map.put("title", keyword);
		map.put("time", time);
		map.put("price", price);
		map.put("hits", hits);
		map.put("schoolId", benxiao);
		map.put("minPrice", min);
		map.put("maxPrice", max);
		// page and pageSize are put in the map as Integer values, while the other parameters are
		// Strings.
		map.put("page", page);
		map.put("pageSize", pageSize);
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/mapi/Goods/List", "POST", map.entrySet(), new AsyncListener() {
			
			@Override
			public void onException(Object exceptionInfo) {
				if (!isClear) page--; // a failed next page is asked for again
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onComplete(String values) {
				System.out.println(values);
				try {
					JSONObject jsonObject = new JSONObject(values);
					if(jsonObject.getString("errno").equals("0")) {
						// The list is cleared only after a successful answer, so a failed reload
						// keeps the rows already on screen.
						if (isClear) {
							goodsList.clear();
						}
						JSONArray jsonArr = jsonObject.getJSONArray("data");
						// An empty data array sends message 3, which shows a toast and refreshes
						// the view. With isClear this leaves an empty list; without it the earlier
						// pages stay. totalSize is not touched in either case.
						if (jsonArr.length() == 0) {
							handler.sendEmptyMessage(3);
						} else {
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject json = (JSONObject)jsonArr.getJSONObject(i);
								GoodsList goods = new GoodsList();
								goods.setId(json.getString("id"));
								JSONArray imgArr = json.getJSONArray("images");
								// Only the first image is kept, and an item with no images leaves
								// the image unset.
								if (imgArr.length() > 0) {
									goods.setImg(imgArr.getString(0));
								}
								goods.setTitle(json.getString("title"));
								goods.setCreateTime(json.getString("createTime"));
								goods.setNickname(json.getJSONObject("sellerInfo").getString("nickName"));
								goods.setAccount(json.getJSONObject("sellerInfo").getString("account"));
								goods.setClassName(json.getJSONObject("sellerInfo").getString("memberTypeName"));
								String schoolName = json.getJSONObject("sellerInfo").getString("schoolName");
								// A seller whose school name equals Constants.schoolName is shown
								// with a fixed label instead of the name.
								if(schoolName.equals(Constants.schoolName)) {
									schoolName = "本校";
								}
								goods.setSchoolName(schoolName);
								// The price text is kept as the server sent it, with a currency
								// sign in front: "12.5" becomes "￥12.5".
								goods.setPrice("￥" + json.getString("price"));
								goodsList.add(goods);
							}
							if (jsonArr.length() != 0) {
								totalSize = Integer.valueOf(jsonObject.getJSONObject("pagination").getString("recordTotal"));
							}
							handler.sendEmptyMessage(1);
						}
					} else {
						errmsg = jsonObject.getString("error");
						// Each failure path steps page back only for an appended page, because a
						// clearing load is already at page one.
						if (!isClear) page--;
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (!isClear) page--;
					handler.sendEmptyMessage(0);
				}
			}
		});
	}
	
	/**
	 * Created as a field with no Looper argument, so it binds to the main thread that constructs
	 * the activity and runs handleMessage there. The request callbacks reach the views only
	 * through these messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			// every answer, failed or empty too, ends a pull
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			// Message codes: 0 is a request or parse failure, 1 means rows were added, 2 carries
			// the server error in errmsg, 3 is an empty page, and 11 means the category list is
			// ready.
			switch (msg.what) {
			case 0:
				Toast.makeText(GoodsListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				goodsAdapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(GoodsListActivity.this, errmsg, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(GoodsListActivity.this, "没有相关数据", Toast.LENGTH_SHORT).show();
				goodsAdapter.notifyDataSetChanged();
				break;
			// Category data only fills the drop-down and never touches the goods list.
			case 11:
				typeView.setData(typeList);
				break;
			default:
				break;
			}
		}
	};
}
