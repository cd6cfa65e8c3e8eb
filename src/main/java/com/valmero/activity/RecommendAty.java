/*
 * Shows the page after a new listing or purchase request is posted, with one list fragment in
 * R.id.containerInRecommend and a button that opens what was just posted. The "publish_type" extra
 * (default true) is read once in onCreate. True hosts a BuyInfoFragment and false a
 * FindGoodsFragment, and the same flag picks the header texts and which page the look button
 * opens. Row button callbacks from the hosted list are forwarded to the BuyInfoFragment. Grid
 * image taps open a full-size dialog, and a found-goods pick opens the goods detail page.
 */
package com.valmero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmero.frament.BuyInfoFragment;
import com.valmero.frament.FindGoodsFragment;
import com.valmero.frament.dialog.BigPictureShowDialog;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.NineGridlayout;

/**
 * 推荐商品的界面
 * 在卖家发布新商品结束后和买家发布新求购后都会显示此界面
 *
 */
public class RecommendAty extends FragmentActivity implements
        ItemButtonOnClickListener.OnItemButtonClickCallBackInterface,
        NineGridlayout.OnImageClickedInNineLayoutListener,
        FindGoodsFragment.FindGoodsCallbackInterface {

    private TextView mRecommendInfoTextView, mSucceedToPublishTextView;//提示内容
    private Button mLookGood;//查看发布的内容
    /**
     * Boxed Boolean read from the "publish_type" extra in onCreate; true when the page follows a
     * goods release, false after a purchase request.
     */
    private Boolean mIsPublishSell = true;//用来记是卖家点的发布还是求购方点的发布
    private FindGoodsFragment mRecommendSellFragment;//买家主要由fragment来完成业务代码
    private BuyInfoFragment mRecommendBuyFragment;//卖家主要由fragment来完成业务代码
    /**
     * Id handed on by the look button; it is null if the starting intent carried no "good_id".
     */
    private String mGoodId;//用来记录点击的商品的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        mIsPublishSell = getIntent().getBooleanExtra("publish_type", true);
        mGoodId = getIntent().getStringExtra("good_id");

        // 用来承载业务资源的fragment
        Bundle args = new Bundle();
        // The category id from the starting intent is forwarded unchanged to whichever fragment is
        // created below.
        args.putString("good_category_id", getIntent().getStringExtra("good_category_id"));
        args.putBoolean("publish_type", true);
        if (savedInstanceState != null) { // recreated: the restored list is kept
            if (mIsPublishSell) {
                // The fragment manager recreates the fragment by itself, so it is only looked up
                // by container id here; adding a new one would stack a second list in the
                // container.
                mRecommendBuyFragment = (BuyInfoFragment) getSupportFragmentManager().findFragmentById(R.id.containerInRecommend);
            } else {
                mRecommendSellFragment = (FindGoodsFragment) getSupportFragmentManager().findFragmentById(R.id.containerInRecommend);
            }
        } else if (mIsPublishSell) {
            // Fresh start only; commitAllowingStateLoss lets the add go through without throwing
            // if the activity state has already been saved.
            mRecommendBuyFragment = new BuyInfoFragment();
            mRecommendBuyFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerInRecommend, mRecommendBuyFragment)
                    .commitAllowingStateLoss();
        } else {
            mRecommendSellFragment = new FindGoodsFragment();
            mRecommendSellFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.containerInRecommend, mRecommendSellFragment)
                    .commitAllowingStateLoss();
        }
        // initView must run before initData, because initData writes into the TextViews that
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        if (mIsPublishSell) {
            mRecommendInfoTextView.setText("这里可能有合适的求购哦!");
            mSucceedToPublishTextView.setText("您的商品已经发布成功!");
        } else {
            mRecommendInfoTextView.setText("这里可能有合适的商品哦!");
            mSucceedToPublishTextView.setText("您的求购已经发布成功!");
        }
    }

    private void initView() {
        final View bar = findViewById(R.id.titleInRecommend);
        ImageButton ib = (ImageButton) bar.findViewById(R.id.iBtnBackInTitle);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecommendInfoTextView = (TextView) findViewById(R.id.tvRecommendMessage);
        mSucceedToPublishTextView = (TextView) findViewById(R.id.tvSucceedToPublish);
        mLookGood = (Button) findViewById(R.id.btnLook);
        mLookGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent look = new Intent();
                // Uses the same flag as onCreate: a goods release opens GoodsDetailAty and a
                // purchase request opens BuyCommentAty, both with the stored good id.
                if (mIsPublishSell) {
                    look.setClass(RecommendAty.this, GoodsDetailAty.class);
                } else {
                    look.setClass(RecommendAty.this, BuyCommentAty.class);
                }
                look.putExtra("good_id", mGoodId);
                startActivity(look);
                // Finishing here drops this page, so going back from the opened page does not
                // return to it.
                finish();
            }
        });
    }

    @Override
    public void onItemButtonClickCallBack(int viewId, int position) {
        // Each case forwards the tapped row position to the BuyInfoFragment field; unknown view
        // ids fall to default and are ignored.
        switch (viewId) {
            case R.id.itemBtnMore:
                mRecommendBuyFragment.showReportPpw(position);
                break;
            case R.id.llPersonDetailInfo:
                mRecommendBuyFragment.changeToPersonDetailAty(position);
                break;
            case R.id.itemBtnCollect:
                mRecommendBuyFragment.collectBuyGood(position);
                break;
            case R.id.itemBtnComment:
                mRecommendBuyFragment.expandComment(position);
                break;
            case R.id.itemBtnContact:
                mRecommendBuyFragment.showContactPpw(position);
                break;
            default:
                break;
        }
    }

    /**
     * 显示图片
     *
     * @param imageUrl 图片地址
     */
    @Override
    public void onImageClickedInNineLayoutListener(String imageUrl) {
        BigPictureShowDialog bigDialog = new BigPictureShowDialog();

        // is_net_image表示显示的是网络图片还是本地存在的图片
        Bundle args = new Bundle();
        // The grid supplies a web image URL, so the dialog is always told it shows a network
        // image.
        args.putBoolean("is_net_image", true);
        args.putString("big_image_url", imageUrl);
        bigDialog.setArguments(args);
        bigDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void findGoodsCallBack(String goodsId) {
        // Unlike the look button, this path does not finish, so going back returns to the
        // recommendations.
        Intent findIntent = new Intent(RecommendAty.this, GoodsDetailAty.class);
        findIntent.putExtra("good_id", goodsId);
        startActivity(findIntent);
    }
}
