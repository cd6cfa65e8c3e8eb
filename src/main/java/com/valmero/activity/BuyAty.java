/*
 * Hosts the "ask to buy" tab: a search bar above a BuyMainFragment, which nests a BuyInfoFragment
 * tagged "buy_info". Callbacks from child views and dialogs (title menu, catalog popup, item
 * buttons, nine-grid images, the exit dialog) arrive here and are forwarded to BuyMainFragment.
 * The search button toggles between "搜索" and "取消", and the back arrow's visibility marks whether a
 * search is active. A connectivity receiver is registered in onCreate and removed in onDestroy.
 * updateByNetChange refreshes the fragment two seconds after it is called.
 */
package com.valmero.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valmero.frament.BuyInfoFragment;
import com.valmero.frament.BuyMainFragment;
import com.valmero.frament.TitleCatalogFragment;
import com.valmero.frament.dialog.BigPictureShowDialog;
import com.valmero.frament.dialog.SureDialogFragment;
import com.valmero.interfaces.OnDialogItemClickedListener;
import com.valmero.receiver.NetworkChangeReceiver;
import com.valmero.utils.KeyBoardUtils;
import com.valmero.view.CatalogMenuPopupWindow;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.NineGridlayout;

/**
 * 求购Tab：搜索栏加 BuyMainFragment（分类标题与求购列表）
 */
public class BuyAty extends FragmentActivity implements TitleCatalogFragment.OnTitleMenuSelectedListener,
		CatalogMenuPopupWindow.OnDetailCatalogSelectedListener,
		ItemButtonOnClickListener.OnItemButtonClickCallBackInterface,
		NineGridlayout.OnImageClickedInNineLayoutListener, OnDialogItemClickedListener {

	private BuyMainFragment mBuyMainFragment;
	private NetworkChangeReceiver mNetworkChangeReceiver;

	private EditText mSearchEditText;
	private Button mSearchButton;
	private ImageButton mBackImageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_to_buy);

		// When the activity is recreated, the fragment manager has already restored the fragment,
		// so adding a new one would stack a second copy in the container.
		if (savedInstanceState != null) { // recreated: the restored page is kept
			mBuyMainFragment = (BuyMainFragment) getSupportFragmentManager().findFragmentById(R.id.containerBuy);
		} else {
			mBuyMainFragment = new BuyMainFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.containerBuy, mBuyMainFragment)
					.commitAllowingStateLoss();
		}

		initView();

		mNetworkChangeReceiver = new NetworkChangeReceiver();
		// The receiver must be unregistered in onDestroy; registration and removal are paired
		// one-to-one across the lifecycle.
		registerReceiver(mNetworkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetworkChangeReceiver);
	}

	private void initView() {
		View searchView = findViewById(R.id.etSearchInBuy);
		mBackImageButton = (ImageButton) searchView.findViewById(R.id.iBtnBackInSearch);
		mSearchButton = (Button) searchView.findViewById(R.id.btnSearch);
		mSearchEditText = (EditText) searchView.findViewById(R.id.etSearch);

		mBackImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSearch();
			}
		});
		// "搜索" 按标题搜索求购，"取消" 清空输入
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.closeKeybord(mSearchEditText, BuyAty.this);
				// The button label doubles as state: "搜索" runs the search and switches the label
				// to "取消"; pressing it again only clears the text. Clearing fires onTextChanged,
				// which sets the label back to "搜索".
				if (mSearchButton.getText().toString().equals("搜索")) {
					mBackImageButton.setVisibility(View.VISIBLE);
					mSearchButton.setText("取消");
					getBuyInfoFragment().searchGood(mSearchEditText.getText().toString());
				} else {
					mSearchEditText.setText("");
				}
			}
		});
		// Any edit shows the button and resets it to "搜索", so changing the query after a search
		// offers a new search.
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mSearchButton.setVisibility(View.VISIBLE);
				mSearchButton.setText("搜索");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Looks the child up by tag each time. The result is null until BuyMainFragment has added
	 * "buy_info", so searchGood must not be called before that.
	 */
	private BuyInfoFragment getBuyInfoFragment() {
		return (BuyInfoFragment) mBuyMainFragment.getChildFragmentManager().findFragmentByTag("buy_info");
	}

	private void closeSearch() {
		mSearchEditText.setText("");
		mSearchButton.setVisibility(View.GONE);
		mBackImageButton.setVisibility(View.GONE);
		// An empty keyword is passed to the list to end the search.
		getBuyInfoFragment().searchGood("");
	}

	/**
	 * A visible back arrow means a search is active. The first back press closes the search; a
	 * later one opens the exit dialog.
	 */
	@Override
	public void onBackPressed() {
		// 先关闭搜索，再询问是否退出
		if (mBackImageButton.getVisibility() == View.VISIBLE) {
			closeSearch();
		} else {
			SureDialogFragment exitDialogFragment = new SureDialogFragment();
			exitDialogFragment.setMessage("确认退出？", "里面还有好东西喔！", "取消", "确定", 0, 12);
			exitDialogFragment.show(getSupportFragmentManager(), null);
		}
	}

	@Override
	public void returnState(boolean isLeft, int listposition, int itemId) {
		// Only the exit dialog opened in onBackPressed is given 12. The activity finishes only for
		// that dialog and only when isLeft is false.
		if (itemId == 12 && !isLeft) {
			super.onBackPressed();
		}
	}

	@Override
	public void onTitleMenuSelected(boolean btnCampusIsSelected, int priceOrder, int creditOrder) {
		mBuyMainFragment.onTitleMenuSelected(btnCampusIsSelected, priceOrder, creditOrder);
	}

	@Override
	public void onDetailCatalogSelected(String id, String name) {
		mBuyMainFragment.changeCurCategory(id);
	}

	@Override
	public void onItemButtonClickCallBack(int itemId, int position) {
		mBuyMainFragment.onBuyItemButtonClicked(itemId, position);
	}

	@Override
	public void onImageClickedInNineLayoutListener(String imageUrl) {
		BigPictureShowDialog bigDialog = new BigPictureShowDialog();
		Bundle args = new Bundle();
		args.putBoolean("is_net_image", true);
		args.putString("big_image_url", imageUrl);
		bigDialog.setArguments(args);
		bigDialog.show(getSupportFragmentManager(), null);
	}

	/** 网络恢复后延迟刷新 */
	public void updateByNetChange() {
		// The Handler is bound to the main looper, so the 2000 ms delayed refresh runs on the UI
		// thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mBuyMainFragment.updateByNetChange();
			}
		}, 2000);
	}
}
