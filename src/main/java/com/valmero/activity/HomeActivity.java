/*
 * Builds a home screen for the chosen school, with a paged three-per-page grid of the newest
 * goods, a rotating banner of activity images, and a paginated goods list below. loadData and
 * loadGoods send POST requests, parse the JSON in their callbacks, refill shared lists, then send
 * a message code to handler. Because handler is created on the main thread, all adapter and view
 * updates happen there. The school ID is read from two preference files and mirrored into
 * Constants. onResume and doUpdate compare the local copy with Constants and reload when another
 * screen has changed it. Pull-down reloads everything from page 1, and pull-up appends the next
 * goods page.
 */
package com.valmero.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valmero.adapter.GoodsListAdapter;
import com.valmero.adapter.HomeGridviewAdapter;
import com.valmero.adapter.HomeViewPagerAdapter;
import com.valmero.bean.GoodsList;
import com.valmero.bean.HomeGridviewGoods;
import com.valmero.dialog.LoadingDialog;
import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;
import com.valmero.util.E3Util;
import com.valmero.view.ADViewPager;
import com.valmero.view.ADViewPager.PageViewOnClickListener;
import com.valmero.view.ListViewForScrollView;
import com.valmero.view.PullToRefreshView;
import com.valmero.view.PullToRefreshView.OnFooterRefreshListener;
import com.valmero.view.PullToRefreshView.OnHeaderRefreshListener;
import com.weibo.android.tools.ImageLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements OnClickListener {
	private ImageView changeView,moreActivityView;
	
	private TextView schoolnameView;
	private ViewPager viewPager;
	private ADViewPager adview;
	
	private ListViewForScrollView listview;
	private ScrollView scrollview;
	private PullToRefreshView xxview;
	
	private List<View> list;
	private List<HomeGridviewGoods> goodsList,activityList;
	private List<GoodsList> bottomGoodsList;
	private HomeGridviewAdapter gridviewAdapter;
	private GoodsListAdapter goodsAdapter;
	private HomeViewPagerAdapter viewpagerAdater;
	/**
	 * vp_page is the grid pager's current page, set by onPageSelected, and vp_postion is the
	 * tapped cell on that page. Together they index goodsList as vp_page*3+vp_postion, so page 2,
	 * cell 1 gives item 7.
	 */
	private int vp_page=0,vp_postion=0;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private String schoolId,schoolName;
	
	private SharedPreferences sp,sp2;
	
	/**
	 * page is 1-based and is sent with the fixed pageSize of 10. totalSize holds recordTotal from
	 * the last non-empty goods response.
	 */
	private int page=1,pageSize=10,totalSize;
	/**
	 * True only while appending a footer page, so case 3 skips scrolling back to the top and the
	 * user stays at the new rows.
	 */
	private boolean isReadMore=false;
	
	private LoadingDialog loading;
	private String errmsg;
	
	/**
	 * Snapshot of Constants.addCount; onResume reloads both requests whenever the global value
	 * differs from it.
	 */
	private int addCount = Constants.addCount;
	
	private TextView readMore;
	
	/**
	 * The delayed Timer task runs off the main thread, so it posts here to show the toast and open
	 * the school picker on the UI thread. Request code 1 matches onActivityResult.
	 */
	private Handler tsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(HomeActivity.this, "请选择学校", Toast.LENGTH_LONG).show();
			startActivityForResult(new Intent(HomeActivity.this,SelectSchoolActivity.class), 1);
		}
	};
	/**
	 * Codes: 0 request or parse failure, 1 home grid and banner data ready, 2 server error text in
	 * errmsg, 3 goods page ready. The loading dialog is dismissed first for every code.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loading.isShowing()){
				loading.dismiss();
			}
			switch(msg.what){
				case 0:
					Toast.makeText(HomeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// Returns before rebuilding, so the grid pages and banner are not rebuilt for
					// an empty response.
					if(goodsList.size()==0){
						Toast.makeText(HomeActivity.this, "没有相关数据", Toast.LENGTH_SHORT).show();
						return;
					}
					// initList refills list in place; notifying viewpagerAdater then lets the
					// pager pick up the new page count.
					initList();
					gridviewAdapter.notifyDataSetChanged();
					viewpagerAdater.notifyDataSetChanged();
					List<ImageView> imgList=new ArrayList<ImageView>();
					// One full-size, centre-cropped ImageView per activity, with its image loaded
					// asynchronously by the shared loader.
					for(int i=0;i<activityList.size();i++){
						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			                    ViewGroup.LayoutParams.FILL_PARENT);
						ImageView iv = new ImageView(HomeActivity.this);
						iv.setLayoutParams(lp);
						iv.setScaleType(ScaleType.CENTER_CROP);
						imageLoader.displayImage(activityList.get(i).getImg(), iv, E3Util.getOptionsInstance());
						imgList.add(iv);
					}
					// The last argument is true only when there are two or more activities. A
					// tapped activity whose id is empty opens nothing.
					adview.setAdapter(imgList, 6000, new PageViewOnClickListener(){
						@Override
						public void onClick(ViewPager ad_Pager, int position) {
							if(!"".equals(activityList.get(position).getId())){
								Intent intent = new Intent(HomeActivity.this,ActivityGoodsListDetailActivity.class);
								intent.putExtra("from", "home");
								intent.putExtra("id", activityList.get(position).getId());
								startActivity(intent);
							}
						}
					}, (activityList.size()<=1 ? false:true));
					break;
				case 2:
					Toast.makeText(HomeActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					goodsAdapter.notifyDataSetChanged();
					// Example: page 3 × 10 = 30 ≥ totalSize 25, so the all-loaded toast shows and
					// readMore is hidden if present.
					if(page*pageSize>=totalSize){
						Toast.makeText(HomeActivity.this, "已加载全部商品", Toast.LENGTH_SHORT).show();
						if(readMore!=null){
							readMore.setVisibility(View.GONE);
						}
					}
					if(!isReadMore){
						// Posted rather than run directly, so the scroll to top runs after this
						// message has finished handling the adapter change.
						handler.post(new Runnable() {
					        public void run() {
					        	scrollview.fullScroll(ScrollView.FOCUS_UP);
					        }
					   	});
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		changeView=(ImageView)findViewById(R.id.change);
		schoolnameView=(TextView)findViewById(R.id.schoolname);
		moreActivityView=(ImageView)findViewById(R.id.moreActivity);
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		adview=(ADViewPager)findViewById(R.id.adview);
		listview=(ListViewForScrollView)findViewById(R.id.list);
		scrollview=(ScrollView)findViewById(R.id.scrollview);
		xxview=(PullToRefreshView)findViewById(R.id.xx);
		
		// Both pagers stop their parents from intercepting the touch, so horizontal swipes are not
		// taken by the enclosing scroll view. Returning false still lets the pager handle the
		// event itself.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		adview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		// Must run before any displayImage call, which first happens in handler case 1.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		changeView.setOnClickListener(this);
		moreActivityView.setOnClickListener(this);
		
		goodsList=new ArrayList<HomeGridviewGoods>();
		activityList = new ArrayList<HomeGridviewGoods>();
		bottomGoodsList = new ArrayList<GoodsList>();
		
		goodsAdapter = new GoodsListAdapter(this);
		goodsAdapter.setLayoutInflater(getLayoutInflater());
		goodsAdapter.update(bottomGoodsList);
		
		// The list's adapter is built over bottomGoodsList; loadGoods later changes that list and
		// case 3 notifies the adapter.
		listview.setAdapter(goodsAdapter);
		
		list=new ArrayList<View>();
		
		// list starts empty; initList fills it with one GridView per page.
		viewpagerAdater=new HomeViewPagerAdapter(this,list);
		viewPager.setAdapter(viewpagerAdater);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				vp_page=position;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(HomeActivity.this,GoodsDetailActivity.class);
				// position indexes bottomGoodsList directly. Rows with a null or empty id do
				// nothing when tapped.
				String goodsId = bottomGoodsList.get(position).getId();
				if(goodsId==null || "".equals(goodsId)) return;
				intent.putExtra("id", goodsId);
				intent.putExtra("qq", bottomGoodsList.get(position).getQq());
				intent.putExtra("mobile", bottomGoodsList.get(position).getMobile());
				HomeActivity.this.startActivity(intent);
			}
		});
		
		// The school is looked up in CONFIG first and falls back to the second file only when that
		// is empty. onActivityResult writes to the second file alone.
		sp=getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
		sp2 = getSharedPreferences("jmchn_com", Context.MODE_PRIVATE);
		
		schoolId=sp.getString("schoolId", "");
		schoolName=sp.getString("schoolName", "");
		if(schoolId.equals("")){
			schoolId=sp2.getString("schoolId", "");
			schoolName=sp2.getString("schoolName", "");
		}
		schoolnameView.setText(schoolName);
		// A quick double tap on the school name scrolls the page back to the top.
		schoolnameView.setOnTouchListener(new onDoubleClick());
		loading=new LoadingDialog(this);
		// With a known school the home data loads at once. Otherwise the picker is opened after a
		// 3000 ms delay. loadGoods(true) below runs either way, with an empty schoolId when none
		// is chosen.
		if(!"".equals(schoolId)){
			loadData();
		}else{
			// no school chosen yet: ask for one after a short delay
			Timer timer = new Timer();
			timer.schedule(new TimerTask(){
				@Override
				public void run() {
					tsHandler.sendEmptyMessage(1);
				}
			}, 3000);
		}
		// Publishing to Constants makes the first onResume comparison equal, so it does not reload
		// a second time.
		Constants.schoolId=schoolId;
		Constants.schoolName=schoolName;
		loadGoods(true);
		xxview.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The pull indicator is closed at once, and the loading dialog covers the wait
				// instead.
				xxview.onHeaderRefreshComplete();
				loading.show();
				loadData();
				loadGoods(true);
			}
		});
		xxview.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				xxview.onFooterRefreshComplete();
				// page is advanced before the request; loadGoods decrements it on any failure, so
				// the next pull asks for the same page again.
				isReadMore=true;
				page++;
				loading.show();
				loadGoods(false);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 from the picker is acted on. Constants is updated too, so the
		// onResume that follows finds equal IDs and does not load again.
		if(requestCode==1 && resultCode==1){
			schoolId = data.getStringExtra("schoolId");
			schoolName = data.getStringExtra("schoolName");
			schoolnameView.setText(schoolName);
			loading.show();
			loadData();
			loadGoods(true);
			Editor et2 = sp2.edit();
			et2.putString("schoolId", schoolId);
			et2.putString("schoolName", schoolName);
			et2.commit();
			Constants.schoolId=schoolId;
			Constants.schoolName=schoolName;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen may change Constants.schoolId. A different value reloads both requests,
		// and an empty one reopens the picker.
		if(!schoolId.equals(Constants.schoolId)){
			schoolId=Constants.schoolId;
			schoolName=Constants.schoolName;
			if("".equals(schoolId)){
				Toast.makeText(HomeActivity.this, "请选择学校", Toast.LENGTH_LONG).show();
				startActivityForResult(new Intent(HomeActivity.this,SelectSchoolActivity.class), 1);
			}else{
				schoolnameView.setText(schoolName);
				loading.show();
				loadData();
				loadGoods(true);
			}
		}
		if(addCount != Constants.addCount){
			loadData();
			loadGoods(true);
		}
		
		ImageLoad image = new ImageLoad(this);
		image.onResume();
		
    	// Paired with StatService.onPause in onPause so the statistics service sees each visible
    	// period.
    	StatService.onResume(this);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.change:
			startActivityForResult(new Intent(HomeActivity.this,SelectSchoolActivity.class), 1);
			break;
		case R.id.moreActivity:
			startActivity(new Intent(HomeActivity.this,ActivityListActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Page count is the ceiling of size / 3, so 7 items give 3 pages. After loadData's padding the
	 * size is a multiple of 3. Each page gets its own adapter and a 3-column grid, and the grey
	 * background showing through 1-pixel spacing forms divider lines. gridviewAdapter ends up
	 * pointing at the last page's adapter.
	 */
	public void initList(){
		list.clear();
		int sum;
		if(goodsList.size()%3==0){
			sum=goodsList.size()/3;
		}else{
			sum=goodsList.size()/3+1;
		}
		for(int i=0;i<sum;i++){
			gridviewAdapter=new HomeGridviewAdapter(this);
			gridviewAdapter.setLayoutInflater(getLayoutInflater());
			gridviewAdapter.update(getListPosition(goodsList,i*3,i*3+3));
			GridView gridview=new GridView(this);
			gridview.setBackgroundColor(Color.parseColor("#CCCCCC"));
			gridview.setVerticalSpacing(1);
			gridview.setHorizontalSpacing(1);
			gridview.setNumColumns(3);
			gridview.setAdapter(gridviewAdapter);
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					vp_postion=position;
					Intent intent = new Intent(HomeActivity.this,GoodsDetailActivity.class);
					// Maps the cell back to goodsList using the page last reported by the pager
					// listener. Padding cells have an empty id and open nothing.
					String goodsId = goodsList.get(vp_page*3+vp_postion).getId();
					if(goodsId==null || "".equals(goodsId)) return;
					intent.putExtra("id", goodsId);
					HomeActivity.this.startActivity(intent);
				}
			});
			gridview.setAdapter(gridviewAdapter);
			list.add(gridview);
		}
	}
	/**
	 * Returns a new list holding items from start up to, but not including, end, clipped at the
	 * list's end. For example, start 6 and end 9 on 7 items returns only item 6.
	 */
	public List<HomeGridviewGoods> getListPosition(List<HomeGridviewGoods> list,int start,int end){
		List<HomeGridviewGoods> newList=new ArrayList<HomeGridviewGoods>();
		for(int i=start;i<end && i<=list.size()-1;i++){
			newList.add(list.get(i));
		}
		return newList;
	}
	
	
	/**
	 * On errno "0" both grid lists are replaced and code 1 is sent. Any other errno stores the
	 * server text and sends 2. A transport failure sends 0, while a parse exception is only
	 * printed.
	 */
	public void loadData(){
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("schoolId", schoolId);
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/mapi/Home/LoadData", "POST", map.entrySet(), new AsyncListener(){
			@Override
			public void onException(Object exceptionInfo) {
				handler.sendEmptyMessage(0);
			}
			@Override
			public void onComplete(String values) {
				try {
					JSONObject jsonObject = new JSONObject(values);
					if(jsonObject.getString("errno").equals("0")){
						goodsList.clear();
						activityList.clear();
						JSONObject jsonData = jsonObject.getJSONObject("data");
						JSONArray goodsJsonArr = jsonData.getJSONArray("newestGoods");
						JSONArray activityJsonArr = jsonData.getJSONArray("hotFunctions");
						for(int i=0;i<goodsJsonArr.length();i++){
							JSONObject json = goodsJsonArr.getJSONObject(i);
							HomeGridviewGoods goods = new HomeGridviewGoods();
							goods.setId(json.getString("id"));
							goods.setName(json.getString("title"));
							goods.setDesc(json.getString("categoryName"));
							goods.setImg(json.getString("image"));
							goodsList.add(goods);
						}
						// pad with empty items so every grid page holds three
						if(goodsList.size()%3!=0){
							int count = 3-goodsList.size()%3;
							for(int j=0;j<count;j++){
								HomeGridviewGoods goods = new HomeGridviewGoods();
								goods.setId("");
								goods.setName("");
								goods.setDesc("");
								goods.setImg("none");
								goodsList.add(goods);
							}
						}
						for(int i=0;i<activityJsonArr.length();i++){
							JSONObject json = activityJsonArr.getJSONObject(i);
							HomeGridviewGoods activity = new HomeGridviewGoods();
							activity.setId(json.getString("id"));
							activity.setName(json.getString("name"));
							activity.setDesc("");
							activity.setImg(json.getString("image"));
							activityList.add(activity);
						}
						handler.sendEmptyMessage(1);
					}else{
						errmsg = jsonObject.getString("error");
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	

	/**
	 * isClear true restarts at page 1 and replaces bottomGoodsList, while false appends the
	 * current page to it.
	 */
	private void loadGoods(final boolean isClear) {
		if(isClear) {
			page=1;
			isReadMore=false;
		}
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("page", page);
		map.put("pageSize", pageSize);
		map.put("schoolId", schoolId);
		AsyncRunner.getInstance().request("http://203.0.113.10:8001/mapi/Goods/List", "POST", map.entrySet(), new AsyncListener(){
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
					if(jsonObject.getString("errno").equals("0")){
						if(isClear){
							bottomGoodsList.clear();
						}
						JSONArray jsonArr = jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArr.length();i++){
							JSONObject json = jsonArr.getJSONObject(i);
							GoodsList goods = new GoodsList();
							goods.setId(json.getString("id"));
							JSONArray imgArr = json.getJSONArray("images");
							// Only the first image is kept; goods with an empty images array get
							// no image set.
							if(imgArr.length()>0) goods.setImg(imgArr.getString(0));
							goods.setTitle(json.getString("title"));
							goods.setCreateTime(json.getString("createTime"));
							goods.setNickname(json.getJSONObject("sellerInfo").getString("nickName"));
							goods.setAccount(json.getJSONObject("sellerInfo").getString("account"));
							goods.setClassName(json.getJSONObject("sellerInfo").getString("memberTypeName"));
							String schoolName = json.getJSONObject("sellerInfo").getString("schoolName");
							// A seller from the currently selected school has the school name
							// replaced by a fixed label.
							if(schoolName.equals(Constants.schoolName)) schoolName="本校";
							goods.setSchoolName(schoolName);
							goods.setPrice("￥"+json.getString("price"));
							goods.setQq(json.getJSONObject("sellerInfo").getString("qq"));
							goods.setMobile(json.getJSONObject("sellerInfo").getString("mobileNumber"));
							bottomGoodsList.add(goods);
						}
						// An empty page leaves totalSize as the previous response set it.
						if(jsonArr.length()!=0) totalSize = Integer.valueOf(jsonObject.getJSONObject("pagination").getString("recordTotal"));
						handler.sendEmptyMessage(3);
					}else{
						errmsg = jsonObject.getString("error");
						// Server-side errors roll back the page advance, the same way transport
						// failures do.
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
	 * Performs the same school-change check as onResume, so other code can trigger a reload
	 * without a resume.
	 */
	public void doUpdate(){
		if(!schoolId.equals(Constants.schoolId)){
			schoolId=Constants.schoolId;
			schoolName=Constants.schoolName;
			schoolId=Constants.schoolId;
			schoolName=Constants.schoolName;
			if("".equals(schoolId)){
				Toast.makeText(HomeActivity.this, "请选择学校", Toast.LENGTH_LONG).show();
				startActivityForResult(new Intent(HomeActivity.this,SelectSchoolActivity.class), 1);
			}else{
				schoolnameView.setText(schoolName);
				loading.show();
				loadData();
				loadGoods(true);
			}
		}
	}
	
	/**
	 * Double-tap state: count counts ACTION_DOWN events, and firClick and secClick hold their
	 * times in milliseconds.
	 */
	long firClick,secClick;
	int count=0;
	
    class onDoubleClick implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A second down within 1000 ms of the first scrolls to the top. Either way the state
			// resets after the second down, so a third tap starts a new pair. Returning true
			// consumes every touch on the name view.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {  
                count++;
                if(count==1){
                	firClick = System.currentTimeMillis();
                }else if(count==2){  
                    secClick = System.currentTimeMillis();  
                    if(secClick - firClick < 1000){  
                        //双击事件
                    	scrollview.smoothScrollTo(0, 0);
                    }  
                    count = 0;  
                    firClick = 0;  
                    secClick = 0;  
                }  
            }
			return true;
		}  
    }
}
