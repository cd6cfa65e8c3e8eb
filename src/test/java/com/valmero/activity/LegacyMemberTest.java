/*
 * Robolectric tests of the older member screens: login, registration, the mine page, the student
 * card, profile editing, two-step publishing and editing, my goods, favourites, messages and
 * logout. logInOld signs in through the real LoginActivity. picture writes small JPEG files into
 * DCIM on external storage. pick completes the picture picker by opening it with the intent the
 * screen launched, tapping thumbnails and feeding its result back through receiveResult. Static
 * state that survives between tests is reset before each one: the Constants member, school and
 * avatar fields, and AddActivity's picture list.
 */
package com.valmero.activity;

import static com.valmero.activity.LegacyBrowseTest.pull;
import static com.valmero.activity.LegacyBrowseTest.tap;
import static com.valmero.activity.LegacyBrowseTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valmero.AppTest;
import com.valmero.activity.mine.EditActivity;
import com.valmero.activity.mine.MyGoodsActivity;
import com.valmero.activity.mine.NotificationActivity;
import com.valmero.util.Constants;
import com.valmero.view.PullToRefreshView;

/** Member pages of the older screens against the 203.0.113.x API. */
public class LegacyMemberTest extends AppTest {

    @Before
    public void noOneLoggedIn() {
        Constants.memberId = "";
        Constants.schoolId = "";
        Constants.schoolName = "";
        Constants.avater = "";
        AddActivity.goodsPicList = null;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in through the older log-in screen, as MineActivity sends a logged-out member there. */
    private String logInOld(String mobile) {
        String id = register(mobile, "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account, mobile);
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        // The screen finishing is the sign of a successful login.
        waitFor(login::isFinishing);
        // The remember box is left unticked here, so no password may be stored.
        assertEquals("not remembered: no password kept", "", login.getSharedPreferences("jmchn_com", Context.MODE_PRIVATE).getString("pwd", ""));
        return id;
    }

    /**
     * Creates DCIM if needed and overwrites any file of the same name with a 30×30 JPEG, returning
     * its absolute path.
     */
    private static String picture(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Picks the pictures of the album in the older picker the screen opened. */
    private static void pick(Activity from, int count) {
        // A for-result launch is also queued as a plain started activity; popping that copy keeps
        // later getNextStartedActivity checks on the screen from returning the picker.
        Intent pick = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        SelectPicActivity picker = open(SelectPicActivity.class, pick).get();
        android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.id_gridView);
        // Taps the first count thumbnails, then Complete, and hands the picker's result code and
        // intent to the calling screen.
        for (int i = 0; i < count; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        picker.findViewById(R.id.btnComplete).performClick();
        shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void logInStoresTheProfileAndRemembersThePassword() {
        String id = register("13800000001", "2");
        api("mapi/MemberCenter/Update", "memberId", id, "nickName", "小王");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty account is rejected by a toast before any request is sent.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.account, "13800000001");
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.password, "secret1");
        // Ticking remember makes the next login screen prefill the password.
        login.findViewById(R.id.remember).performClick();
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals(id, Constants.memberId);
        assertEquals("小王", Constants.nickName);
        // The member registered with "2" gets that school's name stored in CONFIG at login.
        assertEquals("南方大学", login.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getString("schoolName", ""));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("secret1", text(again, R.id.password));
    }

    @Test
    public void registeringPicksATypeAndASchool() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.memberType).performClick();
        ListView list = (ListView) shownDialogWith(R.id.list);
        assertEquals(List.of("学生", "教师"), texts(list, R.id.name, 2));
        // Position 1 (教师) is stored as memberType "1", as the server check below shows.
        tap(list, 1);
        assertEquals("教师", text(register, R.id.memberType));

        register.findViewById(R.id.schoolId).performClick();
        Intent choose = shadowOf(register).getNextStartedActivityForResult().intent;
        // Simulates school selection returning school "2".
        shadowOf(register).receiveResult(choose, 1, new Intent().putExtra("schoolId", "2").putExtra("schoolName", "南方大学"));
        type(register, R.id.mobile, "13800000007");
        type(register, R.id.pwd, "secret7");
        type(register, R.id.cfg_pwd, "secret8");
        register.findViewById(R.id.register).performClick();
        // Mismatched passwords are caught locally; the second attempt succeeds.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.cfg_pwd, "secret7");
        register.findViewById(R.id.register).performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功！请登录", ShadowToast.getTextOfLatestToast());
        Map<String, Object> member = server.members.get(0);
        assertEquals("1", member.get("memberType"));
        assertEquals("2", member.get("schoolId"));
    }

    @Test
    public void theMinePageSendsALoggedOutMemberToLogInAndShowsTheCounts() {
        MineActivity loggedOut = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A logged-out member gets a toast and is sent to login for a result.
        Intent toLogIn = shadowOf(loggedOut).getNextStartedActivityForResult().intent;
        LoginActivity backedOut = open(LoginActivity.class, toLogIn).get();
        backedOut.findViewById(R.id.back).performClick();
        // Backing out of login returns its result code to the mine page, which then finishes.
        shadowOf(loggedOut).receiveResult(toLogIn, shadowOf(backedOut).getResultCode(), null);
        assertTrue("no tab host above it: the logged-out page is left", loggedOut.isFinishing());

        String me = logInOld("13800000001");
        publish(true, me, "台灯", "381", "15", "1");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("手机：13800000001", text(mine, R.id.mobile));
        // Counts load asynchronously: one published item and no messages.
        waitFor(() -> text(mine, R.id.fabuNumber).equals("1个"));
        assertEquals("0条", text(mine, R.id.notificationNumber));
        mine.findViewById(R.id.mygoods).performClick();
        assertEquals(MyGoodsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.mycollect).performClick();
        assertEquals(CollectActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.mynotification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStudentCardIsUploadedAndSubmitted() throws Exception {
        String me = logInOld("13800000001");
        picture("card.jpg");
        org.robolectric.android.controller.ActivityController<MineActivity> shown = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = shown.get();
        // Waiting for the loaded count keeps the dialog's status from being read before the page
        // data arrives.
        waitFor(() -> text(mine, R.id.fabuNumber).equals("0个")); // the page has loaded
        mine.findViewById(R.id.paper_auth).performClick();
        Dialog paper = StartTest.shownDialog();
        assertEquals("未提交申请", ((TextView) paper.findViewById(R.id.authStatus)).getText().toString());
        paper.findViewById(R.id.upload).performClick();
        pick(mine, 1);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        paper.findViewById(R.id.submit).performClick();
        waitFor(() -> "提交审核成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> text(mine, R.id.shz).equals("审核中"));
        // Submitting sets certStatus "0" (reviewing) and stores the uploaded image under
        // certImage.
        assertEquals("0", server.members.get(0).get("certStatus"));
        assertNotNull(server.files.get(server.members.get(0).get("certImage")));
        publish(true, me, "台灯", "381", "15", "1");
        // Pausing and resuming reloads the counts, so the new item appears as 1个.
        shown.pause().resume();
        waitFor(() -> text(mine, R.id.fabuNumber).equals("1个")); // the counts come back after a submission
        network(false);
        shown.pause().resume();
        // An offline resume shows the data-failure toast instead of counts.
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
    }

    @Test
    public void theProfileIsEditedWithItsChecksAndANewAvatar() throws Exception {
        logInOld("13800000001");
        picture("head.jpg");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        type(edit, R.id.nickname, "小王");
        // An address without a dot in its domain is rejected before saving.
        type(edit, R.id.email, "wang@example");
        edit.findViewById(R.id.save).performClick();
        assertEquals("请输入正确邮箱", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.email, "wang@example.com");
        edit.findViewById(R.id.selectSchool).performClick();
        Intent choose = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Pops the plain copy of the for-result launch, as pick does.
        shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(choose, 1, new Intent().putExtra("schoolId", "2").putExtra("schoolName", "南方大学"));
        edit.findViewById(R.id.imgLayout).performClick();
        pick(edit, 1);
        edit.findViewById(R.id.save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> member = server.members.get(0);
        assertEquals("小王", member.get("nickName"));
        assertEquals("2", member.get("schoolId"));
        assertEquals("wang@example.com", member.get("email"));
        assertNotNull(server.files.get(member.get("avatar")));
        // Saving a second time without choosing a school must keep the school saved before.
        EditActivity again = Robolectric.buildActivity(EditActivity.class).setup().get();
        again.findViewById(R.id.save).performClick();
        waitFor(() -> !requestsUnderWay() && again.isFinishing());
        assertEquals("saved without choosing a school again", "南方大学", Constants.schoolName);
    }

    @Test
    public void goodsArePublishedInTwoStepsAndEdited() throws Exception {
        String me = logInOld("13800000001");
        String old = publish(true, me, "旧书", "21", "5", "1");
        // Opening an edit and backing out must not turn the next publish into an edit.
        AddActivity backedOut = open(AddActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddActivity.class)
                .putExtra("from", "edit").putExtra("id", old)).get();
        waitFor(() -> text(backedOut, R.id.goodsName).equals("旧书"));
        backedOut.findViewById(R.id.back_btn).performClick();
        Robolectric.buildActivity(AddActivity.class).setup().get().findViewById(R.id.serverTag).performClick(); // left on 劳务
        picture("a.jpg");
        picture("b.jpg");
        picture("c.jpg");
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        add.findViewById(R.id.goodsAddPic).performClick();
        pick(add, 3);
        android.widget.GridView pictures = (android.widget.GridView) add.findViewById(R.id.goodsGridview);
        // The three pictures are a, b and c; tapping c's image makes it the home picture at index
        // 2.
        String third = AddActivity.goodsPicList.get(2).getPath();
        pictures.getAdapter().getView(2, null, pictures).findViewById(R.id.ivPublishUploadImage).performClick();
        // Deleting index 0 leaves [b, c], and the home index must move from 2 to 1 to stay on c.
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.itemBtnDeleteInPublish).performClick();
        assertEquals("the home picture keeps its mark", third, AddActivity.goodsPicList.get(AddActivity.goodsHomeIndex).getPath());
        // Deleting c (now index 1) leaves [b], which becomes home; the upload later carries this
        // single image.
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.itemBtnDeleteInPublish).performClick();
        assertTrue("a deleted home picture hands it on", AddActivity.goodsPicList.get(AddActivity.goodsHomeIndex).isHome());
        type(add, R.id.goodsName, "台灯");
        type(add, R.id.goodsPrice, "15");
        type(add, R.id.goodsDesc, "宿舍用护眼台灯，九成新");
        add.findViewById(R.id.next_btn).performClick();
        Add2Activity add2 = open(Add2Activity.class, shadowOf(add).getNextStartedActivity()).get();
        add2.findViewById(R.id.goodsType).performClick();
        // Two dialogs follow each other: position 4 picks the category and position 0 the
        // subcategory 宿舍用品, sent as categoryId "381".
        tap((ListView) shownDialogWith(R.id.list), 4);
        tap((ListView) shownDialogWith(R.id.list), 0);
        assertEquals("宿舍用品", text(add2, R.id.goodsType));
        // This toggle is sent as jiangjia "1".
        add2.findViewById(R.id.goodsKxd).performClick();
        type(add2, R.id.address, "北门");
        type(add2, R.id.mobile, "17800000001");
        network(false);
        add2.findViewById(R.id.finish_btn).performClick();
        // An offline upload must dismiss its progress dialog so the screen can be used again.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // a failed upload lets go of the screen
        network(true);
        add2.findViewById(R.id.finish_btn).performClick();
        View ok = shownDialogWith(R.id.rightBut_sureDiaLog);
        assertEquals("a new item, not the one whose edit was left", "旧书", server.goods.get(0).get("title"));
        Map<String, Object> goods = server.goods.get(1);
        assertEquals("台灯", goods.get("title"));
        assertEquals("381", goods.get("categoryId"));
        assertEquals("1", goods.get("jiangjia"));
        assertEquals(1, ((List<?>) goods.get("images")).size());
        ok.performClick();
        // Confirming the success dialog closes both publish steps.
        assertTrue(add2.isFinishing() && add.isFinishing());

        Intent editIntent = new Intent(RuntimeEnvironment.getApplication(), AddActivity.class)
                .putExtra("from", "edit").putExtra("id", (String) goods.get("id"));
        AddActivity edit = open(AddActivity.class, editIntent).get();
        waitFor(() -> text(edit, R.id.goodsName).equals("台灯"));
        type(edit, R.id.goodsPrice, "12");
        edit.findViewById(R.id.next_btn).performClick();
        Add2Activity edit2 = open(Add2Activity.class, shadowOf(edit).getNextStartedActivity()).get();
        edit2.findViewById(R.id.finish_btn).performClick();
        waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        // The edit changes only the price and keeps the owner.
        assertEquals("12", goods.get("price"));
        assertEquals(me, goods.get("memberId"));
    }

    @Test
    public void myGoodsAreTakenDownListedAndSold() throws Exception {
        String me = logInOld("13800000001");
        publish(true, me, "台灯", "381", "15", "1");
        MyGoodsActivity mine = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.list);
        assertEquals(List.of("出售中"), texts(list, R.id.status, 1));
        // sxJia toggles between taken down and on sale; each change reloads the row status.
        list.getAdapter().getView(0, null, list).findViewById(R.id.sxJia).performClick();
        waitFor(() -> "已下架".equals(texts(list, R.id.status, 1).get(0)));
        list.getAdapter().getView(0, null, list).findViewById(R.id.sxJia).performClick();
        waitFor(() -> "出售中".equals(texts(list, R.id.status, 1).get(0)));
        // Marking the item sold removes it from the on-sale list; the sold tab then shows it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.commit).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        mine.findViewById(R.id.issale).performClick();
        assertEquals(List.of("已售出"), texts(list, R.id.status, 1));
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        // Editing from my goods opens the publish screen in edit mode.
        assertEquals("edit", edit.getStringExtra("from"));
        LegacyBrowseTest.pullOffline((PullToRefreshView) mine.findViewById(R.id.refreshView), true);
    }

    @Test
    public void favouritesAreListedOrSaidToBeNone() throws Exception {
        String me = logInOld("13800000002");
        Robolectric.buildActivity(CollectActivity.class).setup();
        // An empty favourites list is reported by a toast.
        waitFor(() -> "没有任何收藏".equals(ShadowToast.getTextOfLatestToast()));
        String seller = register("13800000001", "1");
        String lamp = publish(true, seller, "台灯", "381", "15", "1");
        api("mapi/favorite/add", "memberId", me, "favoriteType", "1", "assocId", lamp);
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.list);
        assertEquals(List.of("台灯"), texts(list, R.id.title, 1));
        tap(list, 0);
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(lamp, open.getStringExtra("id"));
        LegacyBrowseTest.pullOffline((PullToRefreshView) collect.findViewById(R.id.refreshView), true);
    }

    @Test
    public void messagesAreReadDeletedAndCleared() throws Exception {
        String me = logInOld("13800000001");
        String buyer = register("13800000002", "1");
        String lamp = publish(true, me, "台灯", "381", "15", "1");
        for (String words : List.of("还在吗", "能便宜吗", "我要了")) {
            api("mapi/Goods/AddReview", "id", lamp, "memberId", buyer, "contents", words);
        }
        NotificationActivity messages = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.list);
        // The three reviews of the member's own item become three messages, newest first.
        assertEquals(List.of("我要了", "能便宜吗", "还在吗"), texts(list, R.id.tvContentInNotification, 3));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvReadInNotification).performClick();
        // Row 0 is the newest message, which is index 2 on the server.
        waitFor(() -> server.messages.get(2).get("hasRead").equals(1));
        // the page reloads after each change; the row then shows it is read
        waitFor(() -> list.getAdapter().getCount() == 3 && list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tvReadInNotification).getVisibility() == android.view.View.GONE);
        list.getAdapter().getView(1, null, list).findViewById(R.id.tvDeleteInNotification).performClick();
        // Deleting row 1 removes 能便宜吗 both locally and on the server.
        assertEquals(List.of("我要了", "还在吗"), texts(list, R.id.tvContentInNotification, 2));
        assertEquals(2, server.messages.size());
        tap(list, 0);
        assertEquals(lamp, shadowOf(messages).getNextStartedActivity().getStringExtra("id"));
        messages.findViewById(R.id.allClear).performClick();
        waitFor(server.messages::isEmpty);
        LegacyBrowseTest.pullOffline((PullToRefreshView) messages.findViewById(R.id.refreshView), true);
    }

    @Test
    public void loggingOutFromSettingsLeavesTheMinePage() {
        logInOld("13800000001");
        MainActivity.mPointNew = null; // a process in which the main shell was never created
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.setting).performClick();
        Intent settings = shadowOf(mine).getNextStartedActivityForResult().intent;
        SettingActivity setting = open(SettingActivity.class, settings).get();
        setting.findViewById(R.id.outBut_set).performClick();
        // Logout ends settings with result code 8 and clears the member id.
        assertEquals(8, shadowOf(setting).getResultCode());
        assertEquals("", Constants.memberId);
        // Receiving code 8 makes the mine page finish, and a new mine page asks for login again.
        shadowOf(mine).receiveResult(settings, 8, null);
        assertTrue(mine.isFinishing());
        Robolectric.buildActivity(MineActivity.class).setup();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    /** The view of the dialog shown last, once a dialog holding it shows. */
    private static View shownDialogWith(int id) {
        // Only the latest dialog is checked, so a dialog shown after the wanted one hides it from
        // this wait.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog().findViewById(id);
    }
}
