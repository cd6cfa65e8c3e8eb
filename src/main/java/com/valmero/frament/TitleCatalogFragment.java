/*
 * Drives a four-cell filter bar: a school cell that swaps between two labels through a small
 * drop-down, price and credit cells that each cycle through three sort states, and a catalog cell
 * that opens a category menu loaded from the server. The host activity is cast to
 * OnTitleMenuSelectedListener in onAttach. It receives the school flag and both sort states after
 * each school, price or credit change. Both pop-ups are built lazily on first click, and clicking
 * a cell while its pop-up is showing dismisses that pop-up instead.
 */
package com.valmero.frament;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.valmero.activity.R;
import com.valmero.bean.GoodsCategory;
import com.valmero.view.CatalogMenuPopupWindow;
import com.valmero.volley.MyJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleCatalogFragment extends BaseFragment implements View.OnClickListener{
	private RelativeLayout mSchoolRelativeLayout;
	private RelativeLayout mPriceRelativeLayout;
	private RelativeLayout mCatalogRelativeLayout;
	private RelativeLayout mCreditRelativeLayout;
	private PopupWindow mSchoolPopupWindow;
	private TextView mSchoolTextView;
	private TextView mSchoolMenuTextView;
	private ImageView mCreditArrowImageView;
	private ImageView mPriceArrowImageView;
	private CatalogMenuPopupWindow mCatalogPopupWindow;
	/**
	 * Flipped each time the user picks the entry in the school pop-up. Starts true.
	 */
	private boolean mIsLocalSchool=true;
	/**
	 * Sort state for the price cell: 0 means no arrow, 1 a down arrow, 2 an up arrow. mCreditOrder
	 * follows the same scheme.
	 */
	private int mPriceOrder=0;
	private int mCreditOrder=0;
	private OnTitleMenuSelectedListener mOnTitleMenuSelected;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_title_catalog, container, false);
		initView(rootView);
		return rootView;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnTitleMenuSelectedListener, or this cast throws
		// ClassCastException at attach time.
		mOnTitleMenuSelected=(OnTitleMenuSelectedListener)activity;
	}
	private void initView(View rootView){
		mSchoolRelativeLayout=(RelativeLayout) rootView.findViewById(R.id.rlSchool);
		mPriceRelativeLayout=(RelativeLayout) rootView.findViewById(R.id.rlPrice);
		mCatalogRelativeLayout=(RelativeLayout) rootView.findViewById(R.id.rlCatalog);
		mCreditRelativeLayout=(RelativeLayout) rootView.findViewById(R.id.rlCredit);
		mSchoolTextView=(TextView) rootView.findViewById(R.id.tvSchool);
		mCreditArrowImageView=(ImageView) rootView.findViewById(R.id.ivCreditArrow);
		mPriceArrowImageView=(ImageView) rootView.findViewById(R.id.ivPriceArrow);
		mSchoolRelativeLayout.setOnClickListener(this);
		mPriceRelativeLayout.setOnClickListener(this);
		mCatalogRelativeLayout.setOnClickListener(this);
		mCreditRelativeLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rlSchool:
				if(mSchoolPopupWindow==null){
					initSchoolPopupWindow();
				}
				if(mSchoolPopupWindow.isShowing()){
					mSchoolPopupWindow.dismiss();
				}
				else{
					//让他显示另外一个属性
					if(mSchoolTextView.getText().toString().equals("本校")){
						mSchoolMenuTextView.setText("外校");
					}
					else {
						mSchoolMenuTextView.setText("本校");
					}
					mSchoolPopupWindow.showAsDropDown(v,0,0);
				}

				break;
			case R.id.rlPrice:
				// Incrementing before the switch means clicks starting from 0 go to 1, then 2,
				// then 3. The value 3 is reset to 0 and hides the arrow, so the listener only ever
				// sees 0, 1 or 2.
				mPriceOrder++;
				switch(mPriceOrder){
					case 0:
						mPriceArrowImageView.setVisibility(View.GONE);
						break;
					case 1:
						mPriceArrowImageView.setVisibility(View.VISIBLE);
						mPriceArrowImageView.setImageResource(R.drawable.arrow_down);
						break;
					case 2:
						mPriceArrowImageView.setVisibility(View.VISIBLE);
						mPriceArrowImageView.setImageResource(R.drawable.arrow_up);
						break;
					case 3:
						mPriceOrder=0;
						mPriceArrowImageView.setVisibility(View.GONE);
						break;
				}
				// Each price click sends the host the full current filter, not only the value that
				// changed.
				mOnTitleMenuSelected.onTitleMenuSelected(mIsLocalSchool, mPriceOrder, mCreditOrder);
				break;
			case R.id.rlCatalog:
				if(mCatalogPopupWindow==null){
					// The first click builds the window and starts loading categories. Later
					// clicks reload only if the window reports its data as not initialised. The
					// load is asynchronous, so the menu can show before its data arrives.
					mCatalogPopupWindow=new CatalogMenuPopupWindow(getActivity());
					mCatalogPopupWindow.initPopupWindow();
					initCatalogMenuData();
				}
				else if(mCatalogPopupWindow.getIsDataInit()==false){
					initCatalogMenuData();
				}
				if(mCatalogPopupWindow.isShowing()){
					mCatalogPopupWindow.dismiss();
				}
				else{
					mCatalogPopupWindow.showAsDropDown(v, 0, 0);
				}
				break;
			case R.id.rlCredit:
				// Same three-step cycle as price: 1 gives a down arrow, 2 an up arrow, and then it
				// returns to 0 with no arrow.
				mCreditOrder++;
				switch(mCreditOrder){
					case 0:
						mCreditArrowImageView.setVisibility(View.GONE);
						break;
					case 1:
						mCreditArrowImageView.setVisibility(View.VISIBLE);
						mCreditArrowImageView.setImageResource(R.drawable.arrow_down);
						break;
					case 2:
						mCreditArrowImageView.setVisibility(View.VISIBLE);
						mCreditArrowImageView.setImageResource(R.drawable.arrow_up);
						break;
					case 3:
						mCreditOrder=0;
						mCreditArrowImageView.setVisibility(View.GONE);
						break;
				}
				mOnTitleMenuSelected.onTitleMenuSelected(mIsLocalSchool, mPriceOrder, mCreditOrder);
				break;

		}
	}

	private void initCatalogMenuData() {
		MyJsonObjectRequest jsonObjectRequest=new MyJsonObjectRequest("http://www.market.example/mapi/GoodsCategory/ListAll", null,new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response) {
				dealResponse(response);
			}
		}, errorListener());
		executeRequest(jsonObjectRequest);
	}
	
	private void dealResponse(JSONObject response){
		List<GoodsCategory> categoryList=new ArrayList<>();
		try {
			// Only errno 0 fills the menu. Any other value leaves the window's data as it was, so
			// the next catalog click reloads if getIsDataInit is still false.
			if (response.getInt("errno")==0) {
				// Builds a two-level tree. Each entry of data.normalCategories becomes a
				// GoodsCategory with an id and a name, and its subCategories array becomes its
				// child list.
				JSONArray normalCatalogArray=response.getJSONObject("data").getJSONArray("normalCategories");
				for (int i = 0; i < normalCatalogArray.length(); i++) {
					JSONObject bigCategory=normalCatalogArray.getJSONObject(i);
					Log.d("MyNetResult:BigCatalog:", bigCategory.toString(1));
					GoodsCategory goodsCategory=new GoodsCategory();
					goodsCategory.setId(bigCategory.getString("id"));
					goodsCategory.setName(bigCategory.getString("name"));
					List<GoodsCategory> subCategoryList=new ArrayList<>();
					JSONArray subCategoriesArray=bigCategory.getJSONArray("subCategories");
					for (int j = 0; j < subCategoriesArray.length(); j++) {
						JSONObject subCategoryJsonObject=subCategoriesArray.getJSONObject(j);
						GoodsCategory subCategory=new GoodsCategory();
						subCategory.setId(subCategoryJsonObject.getString("id"));
						subCategory.setName(subCategoryJsonObject.getString("name"));
						subCategoryList.add(subCategory);
					}
					goodsCategory.setSubCatagories(subCategoryList);
					categoryList.add(goodsCategory);
				}
				// Reached only after every entry has parsed. A JSONException midway drops the
				// partial list.
				mCatalogPopupWindow.initData(categoryList,0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void initSchoolPopupWindow() {
		// The menu text view must exist before the window is built, because it is the window's
		// content.
		initSchoolMenu();
		mSchoolPopupWindow = new PopupWindow(mSchoolMenuTextView,
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//设置获取焦点，点击屏幕时，弹出取消
		mSchoolPopupWindow.setFocusable(true);
		mSchoolPopupWindow.setOutsideTouchable(true);
		// The window is focusable and outside-touchable and has a background drawable set, so a
		// tap outside dismisses it. On older platform releases PopupWindow needs a background for
		// outside taps to work.
		mSchoolPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
		
	}
	private void initSchoolMenu() {
		mSchoolMenuTextView=new TextView(getActivity());
		mSchoolMenuTextView.setGravity(Gravity.CENTER);
		// Matches the school cell's size as measured at the first click, so the pop-up lines up
		// under the cell.
		mSchoolMenuTextView.setWidth(mSchoolRelativeLayout.getWidth());
		mSchoolMenuTextView.setHeight(mSchoolRelativeLayout.getHeight());
		mSchoolMenuTextView.setTextColor(getResources().getColor(R.color.green));
		mSchoolMenuTextView.setBackgroundResource(R.drawable.shape_no_corner_with_grayline);
		mSchoolMenuTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSchoolPopupWindow.dismiss();
				// The label and the flag change together. The host then receives the new flag with
				// the unchanged sort states.
				mSchoolTextView.setText(mSchoolMenuTextView.getText());
				mIsLocalSchool=!mIsLocalSchool;
				mOnTitleMenuSelected.onTitleMenuSelected(mIsLocalSchool, mPriceOrder, mCreditOrder);
			}
		});
	}
	/**
	 * Callback for the host activity. priceOrder and creditOrder are each 0, 1 or 2, as cycled by
	 * their cells.
	 */
	public interface OnTitleMenuSelectedListener{
		void onTitleMenuSelected(boolean isLocalSchool,int priceOrder,int creditOrder);
	}
	
}
