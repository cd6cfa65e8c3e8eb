/*
 * Shows a two-level goods category picker as a popup: one list holds the big categories and the
 * other holds the subcategories of whichever big category is selected. The host Context must
 * implement OnDetailCatalogSelectedListener. Callers construct the window, then call one of the
 * initPopupWindow overloads to find the lists and create the detail adapter, then call initData to
 * fill the big list. Tapping a big category refills the detail list and marks it selected. Tapping
 * a detail item sends its id and name to the host and dismisses the window.
 */
package com.valmero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valmero.activity.R;
import com.valmero.adapter.MenuBigCatalogAdapter;
import com.valmero.adapter.MenuDetailsCatalogAdapter;
import com.valmero.bean.GoodsCategory;

import java.util.List;

/**
 * 商品分类选择弹出窗口
 */
public class CatalogMenuPopupWindow extends PopupWindow {

	/**
	 * Set only when the constructing Context implements the interface. Otherwise it stays null and
	 * an error is logged.
	 */
	private OnDetailCatalogSelectedListener mDetailCatalogSelectedListener;
	private View mRootView;
	private ListView mDetailListView;
	private ListView mBigListView;
	/**
	 * Becomes true once initData receives a non-empty list. Nothing in this class resets it.
	 */
	private boolean mIsDataInit = false;

	private MenuDetailsCatalogAdapter mDetailAdapter;
	private MenuBigCatalogAdapter mBigAdapter;

	private Context mContext;

	/**
	 * 当点击了详情栏中的item时的回调接口
	 */
	public interface OnDetailCatalogSelectedListener {
		public void onDetailCatalogSelected(String id, String name);
	}

	public boolean getIsDataInit() {
		return mIsDataInit;
	}
	

	public CatalogMenuPopupWindow(Context context) {
		super(context);
		mContext = context;
		// Inflated without a parent. The view is attached later by setContentView in
		// initPopupWindow.
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.ppw_catalog, null, false);

		if(context instanceof OnDetailCatalogSelectedListener){
			mDetailCatalogSelectedListener = (OnDetailCatalogSelectedListener) context;	
		}else{
			Log.e("Error", "**************请在相应类中实现接口***************");
		}
	}

	//初始化方法必须要的配置
	public void initPopupWindow() {
		setContentView(mRootView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A BitmapDrawable with a null bitmap gives the window a non-null but empty background,
		// which PopupWindow relies on to handle outside touches and the back key.
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
				(Bitmap) null));

		// initView must run first, because initAdapter attaches the adapter and click listeners to
		// the list views it finds.
		initView();
		initAdapter();	
	}

	//初始化方法必须要的配置
	public void initPopupWindow(int width,int height) {
		setContentView(mRootView);
		setHeight(height);
		setWidth(width);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
				(Bitmap) null));

		initView();
		initAdapter();	
	}

	//初始化数据
	public void initData(List<GoodsCategory> mData,int curCatalogId){
		// Must be called after initPopupWindow, since it uses mBigListView and mDetailAdapter. A
		// null or empty list changes nothing and leaves mIsDataInit false.
		if ( mData != null && mData.size() !=0 ) {

			mIsDataInit = true;
			mBigAdapter = new MenuBigCatalogAdapter(mContext, mData);
			mBigListView.setAdapter(mBigAdapter);

			// A curCatalogId of 0 selects the first category. Otherwise the first category whose
			// numeric id matches is selected. For example, with ids "3" and "7" and curCatalogId
			// 7, index 1 is selected and its subcategories are shown. If no id matches, nothing is
			// selected.
			if (curCatalogId != 0) {
				// 选中当前的商品分类
				for (int i = 0; i < mBigAdapter.getCount(); ++i) {
					// Integer.parseInt throws NumberFormatException if an id is not a decimal
					// integer string.
					int id  = Integer.parseInt(mBigAdapter.getItem(i).getId());
					if (id == curCatalogId) {
						mDetailAdapter
								.addAll(mBigAdapter.getItem(i).getSubCategories());
						mDetailAdapter.notifyDataSetChanged();
						mBigAdapter.seleteBigCategory(i);
						mBigAdapter.notifyDataSetChanged();
						// Stops at the first matching category.
						return;
					}
				}
			}else {
				mDetailAdapter.addAll(mBigAdapter.getItem(0).getSubCategories());
				mDetailAdapter.notifyDataSetChanged();
				mBigAdapter.seleteBigCategory(0);
				mBigAdapter.notifyDataSetChanged();
			}

		}
	}
	

	private void initAdapter() {
		// Starts empty and is filled by initData or by taps on the big list.
		mDetailAdapter = new MenuDetailsCatalogAdapter(mContext);
		mDetailListView.setAdapter(mDetailAdapter);
		mDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position indexes the detail adapter directly, so the id and name sent
				// belong to the tapped row.
				mDetailCatalogSelectedListener.onDetailCatalogSelected(
						mDetailAdapter.getItem(position).getId(),
						mDetailAdapter.getItem(position).getName());

				dismiss();
			}
		});

		mBigListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing first means only the tapped category's subcategories are shown.
				mDetailAdapter.clear();
				mDetailAdapter.addAll(mBigAdapter.getItem(position)
						.getSubCategories());
				mBigAdapter.seleteBigCategory(position);
				mBigAdapter.notifyDataSetChanged();
				mDetailAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initView() {

		mDetailListView = (ListView) mRootView
				.findViewById(R.id.lvDetailCatalog);
		mBigListView = (ListView) mRootView.findViewById(R.id.lvBigCatalog);

	}

}
