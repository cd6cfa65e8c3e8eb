/*
 * Runs the login flow as fragments stacked in one container: the login page is the base, and
 * register, forgot-password and reset-password pages are added on top with back-stack entries.
 * Each page calls back through an interface this activity implements, which hides the current page
 * and adds the next, or pops entries to go back. Results from other activities and WeChat login
 * callbacks are forwarded to the register or login fragment held in fields. The fragment fields
 * are re-read by tag in onCreate so they point at restored pages after recreation.
 */
package com.valmero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.valmero.activity.wxapi.WXEntryUtils;
import com.valmero.frament.login.ForgotPswFragmet;
import com.valmero.frament.login.Login2Fragment;
import com.valmero.frament.login.RegisterFragment;
import com.valmero.frament.login.RekeyFragment;
import com.valmero.interfaces.OnDialogItemClickedListener;
import com.valmero.interfaces.TurnToActivity;
import com.valmero.utils.SPUtils;
import com.valmero.volley.RequestManager;

/**
 * 登录界面Aty
 * Activity
 **/

public class MainLoginAty extends FragmentActivity implements
        Login2Fragment.Log2ToForgot, Login2Fragment.Log2ToRegister,
        ForgotPswFragmet.ForgotPswToRekey, RekeyFragment.BackToLog2,
        TurnToActivity,
        WXEntryUtils.WechatLoginCallBackInterface, OnDialogItemClickedListener {
    /**
     * Each page field stays null until its page is first opened or restored, and is reused for
     * later transitions.
     */
    RegisterFragment regis;
    ForgotPswFragmet forgot;
    RekeyFragment rekey;
    Login2Fragment log2;

    /**
     * Starts as an empty Bundle rather than null; getBundles and setBundles expose it for sharing
     * state between pages.
     */
    private Bundle bundle = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Prepares RequestManager before any fragment here can issue a network request.
        RequestManager.init(this);

        // 登录界面->忘记密码->重新设置密码
        FragmentManager fm = getSupportFragmentManager();
        // On recreation from saved state the restored pages are picked up by their tags.
        log2 = (Login2Fragment) fm.findFragmentByTag("log2");
        regis = (RegisterFragment) fm.findFragmentByTag("regis");
        forgot = (ForgotPswFragmet) fm.findFragmentByTag("forgot");
        rekey = (RekeyFragment) fm.findFragmentByTag("rekey");
        // A new login page is made only when none was restored; on recreation the restored one is
        // reused.
        if (log2 == null) {
            log2 = new Login2Fragment();
        }
        FragmentTransaction tx = fm.beginTransaction();
        // The login page is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding again would duplicate it.
        if (savedInstanceState == null) {
            tx.add(R.id.containerMain, log2, "log2");
            tx.commit();
        }
    }


    /**
     * 登录界面Fragment添加忘记密码Fragment
     */
    @Override
    public void onClickLog2ToForgot() {
        if (forgot == null) {
            forgot = new ForgotPswFragmet();
        }
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction tx = fm.beginTransaction();
        // The login page is hidden rather than removed, so popping this entry shows it again with
        // its state.
        tx.hide(log2);
        tx.add(R.id.containerMain, forgot, "forgot");
        tx.addToBackStack(null);
        tx.commit();
    }

    /**
     * 登录界面Fragment添加注册Fragment
     */
    @Override
    public void onClickLog2ToRegister() {
        if (regis == null) {
            regis = new RegisterFragment();
        }
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction tx = fm.beginTransaction();
        tx.hide(log2);
        tx.add(R.id.containerMain, regis, "regis");
        tx.addToBackStack(null);
        tx.commit();
    }

    /**
     * 忘记密码Fragment添加重新设密码Fragment
     */
    @Override
    public void onClickForgotPswToRekey() {
        if (rekey == null) {
            rekey = new RekeyFragment();
        }
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction tx = fm.beginTransaction();
        // Builds on the forgot page's entry, so the back stack then holds two entries above the
        // login page.
        tx.hide(forgot);
        tx.add(R.id.containerMain, rekey, "rekey");
        tx.addToBackStack(null);
        tx.commit();
    }

    /**
     * 重新设密码back主登入Fragment
     */
    @Override
    public void onClickBackToLog2() {
        FragmentManager fm = getSupportFragmentManager();
        // Two immediate pops undo first the forgot-to-rekey entry, then the login-to-forgot entry,
        // leaving the login page shown, e.g. stack [forgot, rekey] becomes empty.
        fm.popBackStackImmediate();
        fm.popBackStackImmediate();
    }

    /**
     * 登入成功后进入“我的”界面
     */
    @Override
    public void turnToActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MineAty.class);
        startActivity(intent);

        finish();// 登入成功以后不直接返回登入界面
    }

    /**
     * Gives callers the current Bundle object itself, so changes to it are seen by every holder.
     */
    public Bundle getBundles() {
        return bundle;
    }

    public void setBundles(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择好学校，返回注册界面获取选择的学校信息
        if (resultCode == RESULT_OK) {
            // Only results returned with RESULT_OK reach this switch; other request codes are
            // ignored.
            switch (requestCode) {
                // 101 is the school-selection result for the register page. It calls into regis,
                // which is set once onClickLog2ToRegister has run (or restored with the page).
                case 101:
                    Bundle bundle = data.getExtras();
                    Log.d("MainLoginAty", "onActivityResult");
                    if (bundle != null) {
                        regis.setSchool(bundle);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onWechatLoginSuccessed(String unionId, String nickName, String sex, String headImageUrl) {
        // Both WeChat outcomes go to the login page, which owns the handling of the result.
        log2.onWechatLoginSuccess(unionId, nickName, sex, headImageUrl);
    }

    @Override
    public void onWechatLoginFailed(String result) {
        log2.onWechatLoginFail(result);
    }

    @Override
    public void returnState(boolean isLeft, int listposition, int itemId) {
        // Only the notify item is handled; listposition is not used, and the choice is saved
        // before the activity closes.
        if (itemId == Login2Fragment.CODE_IS_NOTIFY) {
            if (isLeft) {
                // The left choice stores false for isNotify and the other choice stores true.
                SPUtils.put(MainLoginAty.this, "isNotify", false);
            } else {
                SPUtils.put(MainLoginAty.this, "isNotify", true);
            }
            finish();
        }

    }

}
