/*
 * Shows a member's detail page. It adds a PersonDetailFragment whose arguments hold the "memberId"
 * extra from the launching intent. Row button clicks are handed back to that fragment. Choosing a
 * good opens GoodsDetailAty with its id and closes this screen. Picture taps open a full-size
 * network image dialog.
 */
package com.valmero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valmero.frament.FindGoodsFragment;
import com.valmero.frament.PersonDetailFragment;
import com.valmero.frament.dialog.BigPictureShowDialog;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.NineGridlayout;

public class PersonDetailAty extends FragmentActivity implements FindGoodsFragment.FindGoodsCallbackInterface, ItemButtonOnClickListener.OnItemButtonClickCallBackInterface, NineGridlayout.OnImageClickedInNineLayoutListener{
	private PersonDetailFragment mPersonDetailFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		mPersonDetailFragment=new PersonDetailFragment();
		Bundle bundle=new Bundle();
		// The id is passed through fragment arguments; if the intent lacks the extra, the fragment
		// receives null under "memberId".
		bundle.putString("memberId", getIntent().getStringExtra("memberId"));
		mPersonDetailFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.containerMain, mPersonDetailFragment).commitAllowingStateLoss();
	}
	@Override
	public void findGoodsCallBack(String goodid) {
		Intent detailIntent=new Intent(this,GoodsDetailAty.class);
		detailIntent.putExtra("good_id", goodid);
		startActivity(detailIntent);
		// finish() removes this screen, so pressing back from the goods detail does not return to
		// the member page.
		finish();
	}
	@Override
	public void onItemButtonClickCallBack(int itemID, int position) {
		mPersonDetailFragment.onItemButtonClickCallBack(itemID, position);
	}
	@Override
	public void onImageClickedInNineLayoutListener(String picUrl) {
		BigPictureShowDialog dialog=new BigPictureShowDialog();
		Bundle bundle=new Bundle();
		bundle.putBoolean("is_net_image", true);
		bundle.putString("big_image_url", picUrl);
		dialog.setArguments(bundle);
		dialog.show(getSupportFragmentManager(), null);
	}
}
