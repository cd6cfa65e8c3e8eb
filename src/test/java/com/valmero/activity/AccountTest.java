/*
 * Drives the login screen, and the pages it switches to, against the stub backend. Members are
 * created through api calls, and the screen is filled by setting text and clicking. Results are
 * checked in toasts, dialogs, stored preferences and the backend's own records. Each test launches
 * the app with school 1 first, so the stored settings exist before the screen opens.
 */
package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmero.AppTest;
import com.valmero.utils.SPUtils;

public class AccountTest extends AppTest {

    /**
     * Launches with school 1, then builds the login screen directly rather than reaching it
     * through a click.
     */
    private MainLoginAty openLogin() {
        launch("1", "北方大学");
        return Robolectric.buildActivity(MainLoginAty.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void logInStoresTheProfileAndAsksAboutNotices() {
        // The member is registered under school 2 while the app was launched with school 1, so the
        // asserted school shows that login replaced the stored school with the member's own.
        String me = register("13800000001", "2");
        api("mapi/MemberCenter/Update", "memberId", me, "nickName", "小王", "qq", "123456");
        MainLoginAty login = openLogin();
        // With both fields empty, the click reports the account error at once.
        login.findViewById(R.id.loginBut_log2).performClick();
        assertEquals("请输入正确帐号", text(login, R.id.loginErrTv_log2));

        type(login, R.id.usernameEt_log2, "13800000001");
        type(login, R.id.passwordEt_log2, "secret1");
        login.findViewById(R.id.loginBut_log2).performClick();
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity app = login;
        assertEquals(me, SPUtils.get(app, "memberId", ""));
        assertEquals("小王", SPUtils.get(app, "nickName", ""));
        assertEquals("2", SPUtils.get(app, "schoolId", ""));
        assertEquals("南方大学", SPUtils.get(app, "schoolName", ""));
        assertEquals("123456", SPUtils.get(app, "qq", ""));
        assertEquals("13800000001", SPUtils.get(app, "mobileNumber", ""));

        android.app.Dialog ask = StartTest.shownDialog();
        assertEquals("接收到新消息时是否通过通知栏提醒？", ((TextView) ask.findViewById(R.id.messageTv_sureDialog)).getText().toString());
        // Confirming the notice question stores isNotify as true and finishes the login screen.
        ask.findViewById(R.id.rightBut_sureDiaLog).performClick();
        assertEquals(true, SPUtils.get(app, "isNotify", false));
        assertTrue(login.isFinishing());

        // With memberId stored, the my-info button opens MineAty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iBtnMyInfo).performClick();
        assertEquals(MineAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndOneFailure() {
        register("13800000001", "1");
        MainLoginAty login = openLogin();
        type(login, R.id.usernameEt_log2, "13800000001");
        // Only the account is filled in, so the password check answers first.
        login.findViewById(R.id.loginBut_log2).performClick();
        assertEquals("未输入密码", text(login, R.id.loginErrTv_log2));
        type(login, R.id.passwordEt_log2, "wrong1");
        login.findViewById(R.id.loginBut_log2).performClick();
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", text(login, R.id.loginErrTv_log2));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginErrTv_log2).getVisibility());
        // The count covers the whole test, so the empty-password check shows no toast and the
        // failed login shows exactly one.
        assertEquals("the failure is told once", 1, ShadowToast.shownToastCount());
        assertEquals("", SPUtils.get(login, "memberId", ""));
    }

    @Test
    public void weChatLogInSaysWeChatIsMissing() {
        MainLoginAty login = openLogin();
        // No WeChat client exists under Robolectric, so the click shows the install toast.
        login.findViewById(R.id.wechatImag_log2).performClick();
        assertEquals("您需要安装微信客户端才能使用微信登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringNeedsTheTextedCode() {
        launch("1", "北方大学");
        org.robolectric.android.controller.ActivityController<MainLoginAty> shown = Robolectric.buildActivity(MainLoginAty.class).setup();
        shown.get().findViewById(R.id.registerbut_log2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MainLoginAty login = shown.recreate().get(); // e.g. turned while the register page shows
        type(login, R.id.phonenumberEt_reg, "13800000005");
        login.findViewById(R.id.getIdentifingBut_reg).performClick();
        // Waits until the backend has recorded a code for the number, then lets the screen handle
        // the answer.
        waitFor(() -> server.verifyCodes.containsKey("13800000005"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        login.findViewById(R.id.chooseschoolView_register).performClick();
        Intent choose = shadowOf(login).getNextStartedActivityForResult().intent;
        SelectSchoolAty select = open(SelectSchoolAty.class, choose).get();
        ListView hot = (ListView) select.findViewById(R.id.lvHotSchool);
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
        // Row 1 of the two hot schools is the one whose id, 2, the backend stores for the new
        // member below.
        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
        shadowOf(login).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("南方大学", text(login, R.id.mySchoolTv_register));

        // A '+' in the password, later used to log in through api, checks that it reaches the
        // backend unchanged.
        type(login, R.id.passwdTv_reg, "secret+9");
        // Whatever code the backend holds, this types a different six-digit one.
        type(login, R.id.identyfingEt_reg, "000000".equals(server.verifyCodes.get("13800000005")) ? "111111" : "000000");
        login.findViewById(R.id.registerBut_reg).performClick();
        // The dialog is already up right after the click, and no member is stored on the backend.
        assertEquals("验证码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.members.isEmpty());

        type(login, R.id.identyfingEt_reg, server.verifyCodes.get("13800000005"));
        login.findViewById(R.id.registerBut_reg).performClick();
        waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.members.get(0).get("schoolId"));
        assertTrue(login.findViewById(R.id.loginBut_log2).isShown());
        assertEquals(0, api("mapi/member/login", "account", "13800000005", "passwd", "secret+9").optInt("errno"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() {
        // The number typed first below was never registered.
        register("13800000001", "1");
        register("13800000003", "1");
        MainLoginAty login = openLogin();
        login.findViewById(R.id.fogotPsw_log2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(login, R.id.phonenumberEt_forg, "13800000002");
        login.findViewById(R.id.getIdentifingBut_forg).performClick();
        waitFor(() -> "该手机号尚未注册".equals(text(login, R.id.phonenumberErrTv_forgot)));
        // Advances the main looper's clock by 61 s so timed work the screen posted runs before the
        // next request.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        type(login, R.id.phonenumberEt_forg, "13800000003");
        login.findViewById(R.id.getIdentifingBut_forg).performClick();
        // This code goes to the second member; the corrected number below sends another code to
        // the first.
        waitFor(() -> server.members.get(1).get("pcode") != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        type(login, R.id.phonenumberEt_forg, "13800000001"); // the number corrected: a resend asks for it
        login.findViewById(R.id.getIdentifingBut_forg).performClick();
        waitFor(() -> server.members.get(0).get("pcode") != null);
        String pcode = (String) server.members.get(0).get("pcode");
        waitFor(() -> { // once the texted code has reached the screen, it is accepted
            type(login, R.id.phoneconfigEt_forgot, pcode);
            login.findViewById(R.id.commitTv_forg).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return login.findViewById(R.id.inputPswEt_rek) != null;
        });

        type(login, R.id.inputPswEt_rek, "abc");
        login.findViewById(R.id.sureTv_rekey).performClick();
        // Three characters fail the six-character minimum, and a dialog reports it without any
        // waiting.
        assertEquals("密码位数低于6位", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An '&' in the new password has to survive the form body, which the two api logins then
        // confirm.
        type(login, R.id.inputPswEt_rek, "new&pass1");
        login.findViewById(R.id.sureTv_rekey).performClick();
        waitFor(() -> login.findViewById(R.id.loginBut_log2).isShown());
        assertEquals(0, api("mapi/member/login", "account", "13800000001", "passwd", "new&pass1").optInt("errno"));
        assertEquals(1004, api("mapi/member/login", "account", "13800000001", "passwd", "secret1").optInt("errno"));
    }
}
