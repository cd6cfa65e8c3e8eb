/*
 * Stacks up to three layers in one container with a fragment back stack: FindMainFragment at the
 * root, GoodsMainFragment added over it when a catalog is chosen, and FindGoodsFragment for search
 * results on top. Each new layer hides the one below and is pushed onto the back stack, so a
 * single pop removes it and shows the hidden one again. Non-null mGoodsMainFragment and
 * mSearchFragment record which layers exist, and the back handlers clear them as they pop. The
 * search button's label doubles as its state. Catalog and title-menu callbacks are forwarded to
 * the goods list, and leaving the activity goes through a confirmation dialog.
 */
package com.valmero.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valmero.frament.FindGoodsFragment;
import com.valmero.frament.FindMainFragment;
import com.valmero.frament.GoodsCatalogFragment;
import com.valmero.frament.GoodsMainFragment;
import com.valmero.frament.TitleCatalogFragment;
import com.valmero.frament.dialog.SureDialogFragment;
import com.valmero.interfaces.OnDialogItemClickedListener;
import com.valmero.receiver.NetworkChangeReceiver;
import com.valmero.utils.KeyBoardUtils;
import com.valmero.view.CatalogMenuPopupWindow;

public class FindAty extends FragmentActivity implements GoodsCatalogFragment.GoodsCatalogCallbackInterface, FindGoodsFragment.FindGoodsCallbackInterface, 
														 CatalogMenuPopupWindow.OnDetailCatalogSelectedListener, TitleCatalogFragment.OnTitleMenuSelectedListener,
														 OnDialogItemClickedListener{

	private FindMainFragment mFindMainFragment;
	private GoodsMainFragment mGoodsMainFragment;
	private FindGoodsFragment mSearchFragment;
	
	private NetworkChangeReceiver mNetworkChangeReceiver;
	
	//SearchBar
	private EditText mSearchEditText;
	private Button mSearchButton;
	private ImageButton mBackImageButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		
		mFindMainFragment = new FindMainFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if(null != savedInstanceState){
			// After recreation the restored back stack is emptied entry by entry; with s = 2,
			// popBackStackImmediate runs twice, so the fresh root below is the only layer left.
			int s = getSupportFragmentManager().getBackStackEntryCount();   //先获得返回堆栈的fragment数量
			for(int i=0;i<s;i++){  
			    getSupportFragmentManager().popBackStackImmediate(); //一次次移除并且出栈
			}
		}
		fragmentTransaction.add(R.id.containerFind, mFindMainFragment);
		// The root itself is a back-stack entry, which is why returnState pops it before calling
		// super.onBackPressed.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
		
		initView();
		initReceiver();
	}
	
	private void initReceiver(){
		
		mNetworkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkChangeReceiver, intentFilter);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetworkChangeReceiver);
	}
	
	private void initView(){
		View searchView = findViewById(R.id.etSearchInFind);
		
		mBackImageButton = (ImageButton) searchView.findViewById(R.id.iBtnBackInSearch);
		mSearchButton = (Button) searchView.findViewById(R.id.btnSearch);
		mSearchEditText = (EditText) searchView.findViewById(R.id.etSearch);
		
		mBackImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// setText("") fires onTextChanged, which makes the search button visible again, so
				// the GONE calls must come after it to stick.
				mSearchEditText.setText("");
				mSearchButton.setVisibility(View.GONE);
				mBackImageButton.setVisibility(View.GONE);
				getSupportFragmentManager().popBackStackImmediate();
				mSearchFragment = null;
			}
		});
		
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				KeyBoardUtils.closeKeybord(mSearchEditText, FindAty.this);
				// The label is the state: "搜索" starts a search, while the other label ("取消") only
				// clears the field, and that clearing resets the label to "搜索" through the text
				// watcher.
				if(mSearchButton.getText().toString().equals("搜索")){
					mBackImageButton.setVisibility(View.VISIBLE);
					mSearchButton.setText("取消");
					
					// The first search creates the results fragment with the query in its
					// arguments; later searches reuse it through searchGood.
					if(null == mSearchFragment){
						mSearchFragment = new FindGoodsFragment();
						Bundle bundle = new Bundle();
						bundle.putString("search_good_title", mSearchEditText.getText().toString());
						mSearchFragment.setArguments(bundle);
						FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
						// Only the visible layer below is hidden, the goods list if it is attached
						// and otherwise the root, so the pop that removes the search reveals the
						// right one.
						if(null != mGoodsMainFragment && mGoodsMainFragment.isAdded()){
							fTransaction.hide(mGoodsMainFragment);
						} else if(mFindMainFragment.isAdded()) {
							fTransaction.hide(mFindMainFragment);
						}
						
						fTransaction.add(R.id.containerFind, mSearchFragment).addToBackStack(null).commitAllowingStateLoss();
					} else {
						mSearchFragment.searchGood(mSearchEditText.getText().toString());
					}
					
				} else {
					mSearchEditText.setText("");
				}
				
			}
		});
		
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit, including a programmatic clear, shows the button and turns it back
				// into a search button.
				mSearchButton.setVisibility(View.VISIBLE);
				mSearchButton.setText("搜索");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	@Override
	public void goodsCatalogCallBack(String goodsCatalog) {
		
		// Each catalog choice creates a new goods list and replaces the field, so later callbacks
		// reach only the newest instance.
		mGoodsMainFragment = new GoodsMainFragment();
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		
		Bundle bundle = new Bundle();
		bundle.putString("good_category_id", goodsCatalog);
		mGoodsMainFragment.setArguments(bundle);
		
		// The root is hidden rather than replaced, which keeps its state and lets the pop show it
		// again unchanged.
		fragmentTransaction.hide(mFindMainFragment);
		fragmentTransaction.add(R.id.containerFind, mGoodsMainFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		
		// Search is checked first because it sits on top of the goods list; each branch pops
		// exactly one entry and nulls the matching field.
		if (null != mSearchFragment) {
			mSearchEditText.setText("");
			mSearchButton.setVisibility(View.GONE);
			mBackImageButton.setVisibility(View.GONE);
			getSupportFragmentManager().popBackStackImmediate();
			mSearchFragment = null;
		} else if(null != mGoodsMainFragment && mGoodsMainFragment.isAdded()){
			getSupportFragmentManager().popBackStackImmediate();
			// Clearing the reference stops updateData and a later back press from treating the
			// popped list as present.
			mGoodsMainFragment = null;
		} else {
			showExitDialog();
		}
		
	}

	/**
	 * 显示退出对话框
	 */
	private void showExitDialog() {
		SureDialogFragment exitDialogFragment = new SureDialogFragment();
		exitDialogFragment.setMessage("确认退出？", "里面还有好东西喔！", "取消", "确定", 0, 12);
		exitDialogFragment.show(getSupportFragmentManager(), null);
	}

	@Override
	public void findGoodsCallBack(String goodsId) {
		Intent intent = new Intent(FindAty.this, GoodsDetailAty.class);
		intent.putExtra("good_id", goodsId);
		startActivity(intent);
	}

	@Override
	public void onDetailCatalogSelected(String detail_category_id, String catalogName) {
		// Dereferences mGoodsMainFragment without a check, so these selections must only arrive
		// while the goods list exists.
		mGoodsMainFragment.updateData(detail_category_id, catalogName);
	}

	@Override
	public void onTitleMenuSelected(boolean btnCampusIsSelected, int priceOrder, int creditOrder) {
		mGoodsMainFragment.updateDataByTitleSelected(btnCampusIsSelected, priceOrder, creditOrder);
	}

	@Override
	public void returnState(boolean isLeft, int listposition, int itemId) {
		switch (itemId) {
		case 12:
			if(!isLeft){
				// Popping the root entry first leaves the back stack empty, so super.onBackPressed
				// finishes the activity instead of popping a fragment.
				getSupportFragmentManager().popBackStackImmediate();
				super.onBackPressed();
			}
			break;
		default:
			break;
		}
	}

	public void updateData(){
		if(null != mFindMainFragment){
			Handler handler = new Handler();
			// The root refresh runs after 500 ms; mFindMainFragment is assigned only in onCreate
			// and never cleared, so no recheck is needed when it runs.
			handler.postDelayed(new Runnable() {
				
				public void run() {
					mFindMainFragment.updateByNetChange();
				}
			}, 500);
		}
		if(null != mGoodsMainFragment){
			Handler handler = new Handler();
			// The goods list refresh runs after 2000 ms.
			handler.postDelayed(new Runnable() {
				
				public void run() {
					if (null != mGoodsMainFragment) { // back may have left the goods list meanwhile
						mGoodsMainFragment.updateDataByNetChange();
					}
				}
			}, 2000);
		}
	}
}
