/*
 * Drives the member's own screens end to end under Robolectric. These cover the profile page and
 * its edit mode, the student-card, avatar, phone and preference flows, and the settings screens
 * for score records, feedback, about, update checks and logout. Each test starts from openMine,
 * which registers and logs in a member through the AppTest helpers, writes the profile into shared
 * preferences and launches with a school, so MineAty reads that state when it is set up. Child
 * screens such as the picture picker and the cropper are built from the intent the screen started,
 * and their result is handed back with receiveResult. Effects are then checked on the screen and
 * in the in-memory server's members, files and advices.
 */
package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmero.AppTest;
import com.valmero.utils.SPUtils;

public class MineTest extends AppTest {
    /**
     * Member id returned by register; it is set only in openMine and is then passed to logIn.
     */
    private String me;

    /** A member who logged in: the profile as Login2Fragment stores it. */
    private MineAty openMine() {
        me = register("13800000001", "1");
        logIn(me);
        // A bare Activity serves only as the Context for SPUtils. The nickname is stored empty, so
        // the name label falls back to the account, as the first test checks.
        Activity app = Robolectric.setupActivity(Activity.class);
        SPUtils.put(app, "account", "13800000001");
        SPUtils.put(app, "nickName", "");
        SPUtils.put(app, "level", "1");
        SPUtils.put(app, "completion", "50");
        SPUtils.put(app, "mobileNumber", "13800000001");
        launch("1", "北方大学");
        // Built after the preferences are written, because the labels are filled from them during
        // setup; a later change needs a new instance, as the first test shows.
        return Robolectric.buildActivity(MineAty.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly on the view, without key events, so only the value the screen reads
     * on save matters.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Runs the tasks posted to the main looper, so page switches and popup actions posted by a
     * click are applied before the next lookup or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture in the device's album, chosen in the single-picture picker the screen opened. */
    private static Intent pickOne(Activity from) throws Exception {
        // Writes a 60x60 JPEG into DCIM, so the picker's grid has an entry at position 0 to tap.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "card.jpg"))) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric records a start for result in both its for-result queue and its plain
        // started queue, so the next line drains the plain one; a later getNextStartedActivity
        // then sees the next screen rather than the picker.
        Intent pick = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("single_image_pic", false));
        PicImageAty picker = open(PicImageAty.class, pick).get();
        GridView grid = (GridView) picker.findViewById(R.id.id_gridView);
        // getView builds a fresh cell whose image carries the selection listener, so clicking it
        // selects the first picture without the grid being laid out.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        picker.findViewById(R.id.btnComplete).performClick();
        // The picker's result intent is delivered to the screen that asked, as if the picker had
        // closed.
        shadowOf(from).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return pick;
    }

    @Test
    public void theProfileShowsTheStoredMember() {
        MineAty mine = openMine();
        // With the nickname empty the name shows the account; level "1" is shown as "Lv 1", and
        // completion "50" sets the progress bar to 50.
        assertEquals("13800000001", text(mine, R.id.usernameTv_mine));
        assertEquals("Lv 1", text(mine, R.id.gradeTv_mine));
        assertEquals("北方大学", text(mine, R.id.userSchoolTv_mine));
        assertEquals(50, ((ProgressBar) mine.findViewById(R.id.progressBar_mine)).getProgress());
        // No certStatus is stored yet, so the card state shows the not-submitted label.
        assertEquals("未提交", text(mine, R.id.tvCertStateInMine));
        // The preferences are changed after the first instance exists, so a second MineAty is
        // built to read them; certStatus "-1" shows the rejected label.
        SPUtils.put(mine, "nickName", "小王");
        SPUtils.put(mine, "certStatus", "-1");
        MineAty again = Robolectric.buildActivity(MineAty.class).setup().get();
        assertEquals("小王", text(again, R.id.usernameTv_mine));
        assertEquals("不通过", text(again, R.id.tvCertStateInMine));
    }

    @Test
    public void theStudentCardIsUploadedForReview() throws Exception {
        MineAty mine = openMine();
        // The verify button opens a popup that already shows the school passed to launch.
        mine.findViewById(R.id.authenticationBtu_mine).performClick();
        View popup = latestPopup();
        assertEquals("北方大学", ((TextView) popup.findViewById(R.id.tvSchoolInMine)).getText().toString());
        popup.findViewById(R.id.fromPhoto_stu).performClick();
        pickOne(mine);
        popup.findViewById(R.id.btnUploadCertificate).performClick();
        // The upload runs off the main thread, so the test waits for its success toast rather than
        // asserting at once.
        waitFor(() -> "学生证已经上传成功，请耐心等候审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("正在审核", text(mine, R.id.tvCertStateInMine));
        // After upload the server marks the member "0", which the screen shows as under review,
        // and certImage names a file the server stored.
        assertEquals("0", server.members.get(0).get("certStatus"));
        assertNotNull(server.files.get(server.members.get(0).get("certImage")));
    }

    @Test
    public void theProfileIsEditedWithItsChecks() {
        openMine();
        // Recreating before entering edit mode checks that the restored activity still switches
        // pages correctly.
        MineAty mine = Robolectric.buildActivity(MineAty.class).setup().recreate().get(); // e.g. turned
        mine.findViewById(R.id.editemineLayout_mine).performClick();
        latestPopup().findViewById(R.id.edite_pop_isediteBut).performClick();
        idle();
        // The view-mode layout must be hidden once the edit button in the popup has been tapped on
        // the restored instance.
        assertFalse("the restored page is the one hidden", mine.findViewById(R.id.editemineLayout_mine).isShown());
        type(mine, R.id.nickNameEt_mine_e, "小王");
        // A two-digit QQ number is refused by a local check, so the toast appears at once without
        // waitFor.
        type(mine, R.id.qqEt_mine_e, "12");
        mine.findViewById(R.id.storeTv_mine_e).performClick();
        assertEquals("请输入正确的qq号码", ShadowToast.getTextOfLatestToast());

        mine.findViewById(R.id.chooseSchoolBut_mine_e).performClick();
        Intent choose = shadowOf(mine).getNextStartedActivityForResult().intent;
        // The school picker's answer is simulated with a schoolId and schoolName extra; the save
        // below sends schoolId and the page shows the name.
        shadowOf(mine).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("schoolId", "2").putExtra("schoolName", "南方大学"));
        type(mine, R.id.qqEt_mine_e, "123456");
        type(mine, R.id.payIdEt_mine_e, "pay@example.com");
        mine.findViewById(R.id.storeTv_mine_e).performClick();
        waitFor(() -> "保存数据成功".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // After a save the view page shows the new nickname and school, and the server member
        // holds the nickname, the schoolId and alipay taken from the pay field.
        assertEquals("小王", text(mine, R.id.usernameTv_mine));
        assertEquals("南方大学", text(mine, R.id.userSchoolTv_mine));
        assertEquals("小王", server.members.get(0).get("nickName"));
        assertEquals("2", server.members.get(0).get("schoolId"));
        assertEquals("pay@example.com", server.members.get(0).get("alipay"));
    }

    @Test
    public void aCroppedAvatarIsUploadedOnSave() throws Exception {
        MineAty mine = openMine();
        mine.findViewById(R.id.editemineLayout_mine).performClick();
        latestPopup().findViewById(R.id.edite_pop_isediteBut).performClick();
        idle();
        mine.findViewById(R.id.rIvNetInMineEdit).performClick();
        latestPopup().findViewById(R.id.choose_pop_uploadheadBut).performClick();
        pickOne(mine);
        // A picked avatar is not used directly: the screen next starts CropAty for a result with
        // the picture.
        Intent cropIntent = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(CropAty.class.getName(), cropIntent.getComponent().getClassName());
        ActivityController<CropAty> crop = Robolectric.buildActivity(CropAty.class, cropIntent).setup();
        crop.get().findViewById(R.id.btnCrop).performClick();
        // Cropping finishes the activity when done; its result carries the saved file's path under
        // big_image_url, which must exist on disk.
        waitFor(() -> crop.get().isFinishing());
        String saved = shadowOf(crop.get()).getResultIntent().getStringExtra("big_image_url");
        assertTrue(new File(saved).exists());
        shadowOf(mine).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop.get()).getResultIntent());

        // An emptied nickname stops the save with the set-a-nickname toast before anything is
        // uploaded.
        type(mine, R.id.nickNameEt_mine_e, "");
        mine.findViewById(R.id.storeTv_mine_e).performClick();
        waitFor(() -> "请设置昵称".equals(ShadowToast.getTextOfLatestToast()));
        type(mine, R.id.nickNameEt_mine_e, "小王");
        mine.findViewById(R.id.storeTv_mine_e).performClick();
        waitFor(() -> "保存数据成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the avatar as a relative path; the stored preference is the server's
        // resources base followed by that path.
        String avatar = (String) server.members.get(0).get("avatar");
        assertNotNull(server.files.get(avatar));
        assertEquals("http://www.secondhand-api.example/resources" + avatar, SPUtils.get(mine, "avatar", ""));
    }

    @Test
    public void thePhoneIsChangedWithTheTextedCode() {
        MineAty mine = openMine();
        mine.findViewById(R.id.editemineLayout_mine).performClick();
        latestPopup().findViewById(R.id.edite_pop_isediteBut).performClick();
        idle();
        // The add-phone row switches to the phone page, whose fields are looked up on the same
        // activity.
        mine.findViewById(R.id.addPhone_mine_eTv).performClick();
        idle();
        type(mine, R.id.phonenumberEt_forg, "13900000007");
        mine.findViewById(R.id.getIdentifingBut_forg).performClick();
        // The code request is asynchronous; the server's verifyCodes map gains an entry for the
        // number once it has been sent.
        waitFor(() -> server.verifyCodes.containsKey("13900000007"));
        idle();
        // A code that does not match is refused with an alert dialog, not a toast.
        type(mine, R.id.phoneconfigEt_forgot, "x");
        mine.findViewById(R.id.commitTv_forg).performClick();
        assertEquals("验证码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> { // once the texted code has reached the screen, it is accepted
            type(mine, R.id.phoneconfigEt_forgot, server.verifyCodes.get("13900000007"));
            mine.findViewById(R.id.commitTv_forg).performClick();
            idle();
            return "13900000007".equals(text(mine, R.id.phoneTv_mine_eTv));
        });
    }

    @Test
    public void preferencesAreChosenOnTilesAndSaved() {
        MineAty mine = openMine();
        mine.findViewById(R.id.editemineLayout_mine).performClick();
        latestPopup().findViewById(R.id.edite_pop_isediteBut).performClick();
        idle();
        type(mine, R.id.nickNameEt_mine_e, "小王");
        // The preference row switches to a page of six tiles, filled from the view's adapter.
        mine.findViewById(R.id.ilike_mine_eTv).performClick();
        idle();
        GridView tiles = (GridView) mine.findViewById(R.id.gridView_ilike);
        assertEquals(6, tiles.getAdapter().getCount());
        // Tiles 0 and 2 are chosen by item clicks on freshly built views; their labels fill the
        // first two slots, and the third slot is hidden because only two were chosen.
        tiles.performItemClick(tiles.getAdapter().getView(0, null, tiles), 0, 0);
        tiles.performItemClick(tiles.getAdapter().getView(2, null, tiles), 2, 2);
        mine.findViewById(R.id.storeTv_ilike).performClick();
        idle();
        assertEquals("校园代步", text(mine, R.id.ilike1Tv_mine_e));
        assertEquals("数码产品", text(mine, R.id.ilike2Tv_mine_e));
        assertEquals(View.GONE, mine.findViewById(R.id.ilike3Tv_mine_e).getVisibility());
        mine.findViewById(R.id.storeTv_mine_e).performClick();
        waitFor(() -> "保存数据成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server gets the two chosen preferences as one comma-joined value.
        assertEquals("5,4", server.members.get(0).get("preferences"));
    }

    @Test
    public void theScorePagesListRecordsAndRules() {
        openMine();
        // The settings screen is recreated before the score page is opened, to check that the
        // restored instance still switches pages.
        SetmainAty set = Robolectric.buildActivity(SetmainAty.class).setup().recreate().get(); // e.g. turned
        set.findViewById(R.id.gradedetaile_setting).performClick();
        idle();
        assertFalse("the restored page is the one hidden", set.findViewById(R.id.gradedetaile_setting).isShown());
        ListView records = (ListView) set.findViewById(R.id.listView_gradedetail);
        // The freshly registered member has one score record, whose reason reads as registration.
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        assertEquals("注册", ((TextView) records.getAdapter().getView(0, null, records)
                .findViewById(R.id.reasonTv_gra_gra)).getText().toString());
        set.findViewById(R.id.gradeRuleBut_gradeDe).performClick();
        idle();
        ListView rules = (ListView) set.findViewById(R.id.listView_gradRule);
        // The rules list loads three entries from the server.
        waitFor(() -> rules.getAdapter() != null && rules.getAdapter().getCount() == 3);
        // Backing out twice leaves the rules and records pages, then the test waits until threadIn
        // reports nothing running under the grade fragments' class name.
        set.onBackPressed();
        set.onBackPressed();
        waitFor(() -> !threadIn("com.valmero.frament.mine.Grade"));
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        openMine();
        SetmainAty set = Robolectric.buildActivity(SetmainAty.class).setup().get();
        set.findViewById(R.id.tvAdviceInSetting).performClick();
        AdviceAty advice = open(AdviceAty.class, shadowOf(set).getNextStartedActivity()).get();
        // Sending empty feedback is refused with a toast and nothing is sent.
        advice.findViewById(R.id.btn_give_advice).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        type(advice, R.id.et_advice, "希望增加按价格区间筛选");
        advice.findViewById(R.id.btn_give_advice).performClick();
        // After a successful send the screen finishes, thanks the user, and the server's advices
        // list holds the text.
        waitFor(advice::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加按价格区间筛选", server.advices.get(0).get("content"));
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        openMine();
        SetmainAty set = Robolectric.buildActivity(SetmainAty.class).setup().get();
        set.findViewById(R.id.tvAboutUsInSetting).performClick();
        AboutUsAty about = open(AboutUsAty.class, shadowOf(set).getNextStartedActivity()).get();
        assertEquals("关于我们", text(about, R.id.tvTitleInTitle));
        // The about screen shows the app name and version in the tvEmpty label.
        assertEquals("校园二手市场 版本 1.0", text(about, R.id.tvEmpty));
    }

    @Test
    public void theUpdateCheckComparesWithTheNewestVersion() {
        openMine();
        SetmainAty set = Robolectric.buildActivity(SetmainAty.class).setup().get();
        set.findViewById(R.id.tvUpdateInSetting).performClick();
        // With the server's default version the check ends in the up-to-date toast.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Setting a newer version on the server makes the next check show a dialog whose title
        // carries the second element.
        server.version = new String[]{"2", "2.0"};
        set.findViewById(R.id.tvUpdateInSetting).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("发现新版本 2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void loggingOutClearsTheProfileAndReturnsLoggedOut() {
        MineAty mine = openMine();
        mine.findViewById(R.id.settingTv_mine).performClick();
        // Settings is opened for a result, and its answer later closes the profile screen.
        Intent setIntent = shadowOf(mine).getNextStartedActivityForResult().intent;
        // The main screen is built before logout, so its my-info button is tested against the
        // logged-out state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SetmainAty set = open(SetmainAty.class, setIntent).get();
        set.findViewById(R.id.outBut_set).performClick();
        assertTrue(set.isFinishing());
        // Logout finishes settings and clears memberId and account from the preferences.
        assertEquals("", SPUtils.get(set, "memberId", ""));
        assertEquals("", SPUtils.get(set, "account", ""));
        // Delivering RESULT_OK to the profile screen finishes it as well.
        shadowOf(mine).receiveResult(setIntent, Activity.RESULT_OK, null);
        assertTrue(mine.isFinishing());
        main.findViewById(R.id.iBtnMyInfo).performClick();
        // Once logged out, the my-info button opens the login screen instead of the profile.
        assertEquals(MainLoginAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
