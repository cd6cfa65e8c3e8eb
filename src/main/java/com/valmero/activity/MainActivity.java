/*
 * Hosts the app's bottom-tab home screen: three tabs (find, ask-to-buy, dynamic) each run an
 * activity from a prepared Intent, while five image buttons drive tab switching and other actions.
 * onCreate must run initView, then initIntent, then initTabContent, because the buttons, the
 * intents and the TabHost are each used by the following step. Tab index 0, 1 or 2 and the
 * matching selected button are always set together through changeImageButtonState. The publish,
 * dynamic and my-info buttons first pass through changeToLogin, which opens the login screen
 * instead when no member id is stored. The static mPointNew and isActive fields let code outside
 * this activity show the red dot and check whether the activity exists.
 */
package com.valmero.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;

import com.valmero.service.NotifyService;
import com.valmero.utils.DensityUtils;
import com.valmero.utils.NetUtils;
import com.valmero.utils.SPUtils;
import com.valmero.utils.VersionUtil;
import com.valmero.view.PublishGoodPopupWindow;

/**
 * 主界面-多Tab界面
 */
public class MainActivity extends TabActivity implements
        PublishGoodPopupWindow.OnPublishItemClikedListener, View.OnClickListener {
    /**
     * Filled in initTabContent, so it is null until then; the handler and onClick rely on onCreate
     * having finished.
     */
    private TabHost mTabHost;
    private ImageButton mFindImageButton;
    private ImageButton mBuyImageButton;
    private ImageButton mPublishImageButton;
    private ImageButton mDynamicImageButton;
    private ImageButton mMyInfoImageButton;
    /**
     * Created lazily on the first publish click and reused afterwards, so its height is fixed at
     * the first measurement.
     */
    private PublishGoodPopupWindow mPublishGoodPopupWindow;
    private FrameLayout mContentLayout;

    private Intent mFindIntent;// 查找
    private Intent mDynamicIntent;// 动态
    private Intent mAskToBuyIntent;// 求购

    /**
     * Static so displayNewPoint can be called without an instance; it only holds a view after
     * initView has run in some MainActivity.
     */
    public static ImageView mPointNew;// “有新动态”小红点

    /**
     * Set true in onCreate and false in onDestroy, so it reflects whether an instance is alive,
     * not whether it is in the foreground.
     */
    public static boolean isActive = false;

    /** 收到 886（旧版“我的”页注销）时回到“发现” */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message is ignored; the button state is reset to index 0 so the bar
            // matches the "find" tab being shown.
            if (msg.what == 886) {
                changeImageButtonState(0);
                mTabHost.setCurrentTabByTag("find");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 标记当前Acticity在前台显示着
        isActive = true;

        // 启动后台通知服务
        initService();

        initView();

        initIntent();

        // Defaults to 0, the "find" tab; it becomes 2, the third tab added ("dynamic"), only for
        // the first-entry case.
        int curPosition = 0;
        if (getIntent() != null) {
            // The notification flag is copied into mDynamicIntent here, before initTabContent,
            // because the tab is built from that intent and later changes to it would not reach
            // the started activity.
            if (getIntent().getBooleanExtra("isFirstIn", false)) {
                // 首次进入时展示“动态”界面并显示小红点
                mPointNew.setVisibility(View.VISIBLE);
                curPosition = 2;

                // 是否是点击通知进入的动态界面
                mDynamicIntent.putExtra("notification",
                        getIntent().getBooleanExtra("notification", false));

                Log.d("MainActivity", "切换到动态界面");
            }
        } else {
            Log.d("MainActivity", "获取的Intent为空");
        }

        // Must follow initIntent, since each tab's content is one of the three intents, and must
        // precede setCurrentTab.
        initTabContent();

        changeImageButtonState(curPosition);

        mTabHost.setCurrentTab(curPosition);

        // 网络连接wifi状态下允许检查更新
        if (NetUtils.isConnected(this) && NetUtils.isWifi(this)) {
            // Runs only when connected over Wi-Fi, so no update check happens on mobile data.
            VersionUtil versionUtil = new VersionUtil(this, false);
            versionUtil.checkUpdate();
        }
    }

    // 启动后台通知服务
    private void initService() {
        Intent intent = new Intent(this, NotifyService.class);
        startService(intent);
    }

    private void initIntent() {
        mFindIntent = new Intent(this, FindAty.class);
        mDynamicIntent = new Intent(this, DynamicAty.class);
        mAskToBuyIntent = new Intent(this, BuyAty.class);
    }

    /**
     * Tabs are added in the order find, ask_to_buy, dynamic, which gives them indexes 0, 1 and 2
     * as used by changeImageButtonState and setCurrentTab.
     */
    private void initTabContent() {
        mTabHost = getTabHost();
        // 添加发现Activity
        mTabHost.addTab(mTabHost
                .newTabSpec("find")
                .setIndicator("发现",
                        getResources().getDrawable(R.drawable.tab_ic_find_press))
                .setContent(mFindIntent));
        // 添加求购Activity
        mTabHost.addTab(mTabHost
                .newTabSpec("ask_to_buy")
                .setIndicator("求购",
                        getResources().getDrawable(R.drawable.tab_ic_buy_press))
                .setContent(mAskToBuyIntent));
        // 添加动态Activity
        mTabHost.addTab(mTabHost
                .newTabSpec("dynamic")
                .setIndicator("动态",
                        getResources().getDrawable(R.drawable.tab_ic_dynamic_press))
                .setContent(mDynamicIntent));
    }

    private void initView() {
        // The tab content frame's height is later used as the publish popup's height.
        mContentLayout = (FrameLayout) findViewById(android.R.id.tabcontent);
        mFindImageButton = (ImageButton) findViewById(R.id.iBtnFind);
        mBuyImageButton = (ImageButton) findViewById(R.id.iBtnBuy);
        mPublishImageButton = (ImageButton) findViewById(R.id.iBtnPublish);
        mDynamicImageButton = (ImageButton) findViewById(R.id.iBtnDynamic);
        mMyInfoImageButton = (ImageButton) findViewById(R.id.iBtnMyInfo);

        mFindImageButton.setOnClickListener(this);
        mBuyImageButton.setOnClickListener(this);
        mPublishImageButton.setOnClickListener(this);
        mDynamicImageButton.setOnClickListener(this);
        mMyInfoImageButton.setOnClickListener(this);

        mPointNew = (ImageView) findViewById(R.id.ivPointNewInMainAty);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("MainActivity", "MainActivity onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("MainActivity", "MainActivity onDestroy");
        isActive = false;
    }

    @Override
    public void onPublishItemClikedListener(int itemId) {
        // The popup is dismissed for every item id; only the sell and buy items go on to open
        // PublishAty.
        mPublishGoodPopupWindow.dismiss();
        Intent intent = new Intent(this, PublishAty.class);
        switch (itemId) {
            case R.id.ivPublishSell:
                // publish_type carries true for selling and false for a buy request.
                intent.putExtra("publish_type", true);
                startActivity(intent);
                break;

            case R.id.ivPublishBuy:
                intent.putExtra("publish_type", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 未登录时跳转到登录界面，返回是否发生了跳转
    private boolean changeToLogin() {
        boolean toLogin;

        // An absent memberId yields the default "", which counts as logged out, as does an empty
        // stored value.
        String memberId = (String) SPUtils.get(this, "memberId", "");
        if (TextUtils.isEmpty(memberId)) {
            Intent intent = new Intent(this, MainLoginAty.class);
            startActivity(intent);
            toLogin = true;
        } else {
            toLogin = false;
        }
        return toLogin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iBtnFind:
                changeImageButtonState(0);
                mTabHost.setCurrentTabByTag("find");
                break;

            case R.id.iBtnBuy:
                changeImageButtonState(1);
                mTabHost.setCurrentTabByTag("ask_to_buy");
                break;

            case R.id.iBtnPublish:
                // Opens the login screen and stops here when not logged in; otherwise the popup
                // toggles between shown and dismissed on each click.
                if (!changeToLogin()) {
                    if (mPublishGoodPopupWindow == null) {
                        mPublishGoodPopupWindow = new PublishGoodPopupWindow(
                                this);
                        // Width matches the parent and height copies the tab content frame,
                        // measured at this first click.
                        mPublishGoodPopupWindow.initPopupWindow(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                mContentLayout.getHeight());
                    }

                    if (mPublishGoodPopupWindow.isShowing()) {
                        mPublishGoodPopupWindow.dismiss();
                    } else {
                        // Anchored to the TabHost at the top, 25 dp down, converted to pixels for
                        // the device density.
                        mPublishGoodPopupWindow.showAtLocation(mTabHost,
                                Gravity.TOP, 0, DensityUtils.dp2px(this, 25));
                    }
                }
                break;

            case R.id.iBtnDynamic:
                if (!changeToLogin()) {
                    changeImageButtonState(2);
                    mTabHost.setCurrentTabByTag("dynamic");
                }
                break;

            case R.id.iBtnMyInfo:
                if (!changeToLogin()) {
                    Intent intent = new Intent(this, MineAty.class);
                    startActivity(intent);
                    // The bottom tab is then reset to "find", so returning from MineAty lands on
                    // the first tab rather than leaving another selected.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    // 跳转后将底部Tab切回“发现”
                    changeImageButtonState(0);
                    mTabHost.setCurrentTabByTag("find");
                }
                break;

            default:
                break;
        }
    }

    // 切换按钮效果状态
    private void changeImageButtonState(int position) {
        // Only the three tab buttons are toggled; the publish and my-info buttons never show a
        // selected state, and positions outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                mFindImageButton.setSelected(true);
                mBuyImageButton.setSelected(false);
                mDynamicImageButton.setSelected(false);
                break;

            case 1:
                mFindImageButton.setSelected(false);
                mBuyImageButton.setSelected(true);
                mDynamicImageButton.setSelected(false);
                break;

            case 2:
                mFindImageButton.setSelected(false);
                mBuyImageButton.setSelected(false);
                mDynamicImageButton.setSelected(true);
                break;

            default:
                break;
        }
    }

    // 显示“有新动态”红点提示
    public static void displayNewPoint() {
        // Relies on initView having set mPointNew; it stays visible until some other code hides
        // it.
        mPointNew.setVisibility(View.VISIBLE);

    }
}
