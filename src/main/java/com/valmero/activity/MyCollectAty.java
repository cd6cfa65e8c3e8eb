/*
 * Shows the collection screen as one fragment in a container and relays list-button and nine-grid
 * image clicks, which reach the activity, to the fragment or to a full-image dialog.
 */
package com.valmero.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valmero.frament.dialog.BigPictureShowDialog;
import com.valmero.frament.mine.MyCollectMainFragment;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.NineGridlayout;

/**
 * 我的喜欢(收藏界面)
 * Activity
 */
public class MyCollectAty extends FragmentActivity
        implements ItemButtonOnClickListener.OnItemButtonClickCallBackInterface,
        NineGridlayout.OnImageClickedInNineLayoutListener {
    /**
     * Points at the fragment added here or the one restored in the container after recreation.
     */
    private MyCollectMainFragment mCollectMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // On recreation from saved state the restored fragment is kept and no second one is added.
        if (savedInstanceState != null) {
            mCollectMainFragment = (MyCollectMainFragment) getSupportFragmentManager().findFragmentById(R.id.containerMain);
            return;
        }
        mCollectMainFragment = new MyCollectMainFragment();

        // The state-loss commit does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.containerMain, mCollectMainFragment)
                .commitAllowingStateLoss();
    }

    // AdapterView中的button点击事件回调
    @Override
    public void onItemButtonClickCallBack(int itemId, int position) {
        // Item button clicks inside the list are handled entirely by the collection fragment.
        mCollectMainFragment.onItemButtonClickCallBack(itemId, position);
    }

    // 点击了九宫格中的图片，显示大图
    @Override
    public void onImageClickedInNineLayoutListener(String imageUrl) {
        BigPictureShowDialog dialog = new BigPictureShowDialog();
        Bundle bundle = new Bundle();
        // The dialog is told the image is a network image and given its URL as the big image.
        bundle.putBoolean("is_net_image", true);
        bundle.putString("big_image_url", imageUrl);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), null);
    }
}
