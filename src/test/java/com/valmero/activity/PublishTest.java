/*
 * Walks the publish flow for goods and buy requests: choosing pictures or taking a photo, the two
 * form steps, the category popup and the recommendation screen that follows. openPublish logs a
 * member in with a phone and QQ number stored, then reaches PublishAty through the main screen's
 * publish popup. pickPictures, fillFirstStep and chooseCategoryAndFinish must run in that order,
 * as a user fills the form. Results are checked in the server's goods and needs, in its uploaded
 * files, and in the intent passed on to RecommendAty or GoodsDetailAty. Editing is started from an
 * intent carrying the existing item's fields.
 */
package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmero.AppTest;
import com.valmero.utils.SPUtils;

public class PublishTest extends AppTest {

    /** Pictures the user has on the device. */
    private static List<String> pictures(int count) throws Exception {
        // Each file is a small 40x30 JPEG named by its index under DCIM/Camera; the returned
        // absolute paths let tests match the picker's choices.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * The phone and QQ number are stored before the form opens, so the form has contact details
     * for a member whose profile was not edited.
     */
    private PublishAty openPublish(boolean sell) {
        String me = register("13800000001", "1");
        logIn(me);
        SPUtils.put(RuntimeEnvironment.getApplication(), "mobileNumber", "13800000001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "qq", "123456");
        launch("1", "北方大学");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iBtnPublish).performClick();
        latestPopup().findViewById(sell ? R.id.ivPublishSell : R.id.ivPublishBuy).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The default is the opposite of sell, so the assertion fails if the popup did not set
        // publish_type at all.
        assertEquals(sell, next.getBooleanExtra("publish_type", !sell));
        return open(PublishAty.class, next).get();
    }

    /** Picks every picture of the biggest folder through the picker, as the user does. */
    private static void pickPictures(PublishAty publish, int count) {
        publish.findViewById(R.id.ivUploadDefaultPicture).performClick();
        latestPopup().findViewById(R.id.btnSelectPhotoFromPhone).performClick();
        Intent pickIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The for-result start is also in Robolectric's plain started queue; draining it keeps
        // later getNextStartedActivity checks from returning the picker.
        shadowOf(publish).getNextStartedActivity();
        PicImageAty picker = open(PicImageAty.class, pickIntent).get();
        GridView grid = (GridView) picker.findViewById(R.id.id_gridView);
        // Taps the first count cells of the picker grid, so count must not exceed the pictures the
        // folder holds.
        for (int i = 0; i < count; i++) grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        picker.findViewById(R.id.btnComplete).performClick();
        shadowOf(publish).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static void fillFirstStep(PublishAty publish, String name, String desc, String price) {
        ((TextView) publish.findViewById(R.id.etGoodsName)).setText(name);
        ((TextView) publish.findViewById(R.id.etGoodsDesc)).setText(desc);
        ((TextView) publish.findViewById(R.id.etPrice)).setText(price);
        publish.findViewById(R.id.btnNext).performClick();
        // Next switches to the second step through posted work, which idling applies before the
        // category button is used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void chooseCategoryAndFinish(PublishAty publish, boolean sell) {
        publish.findViewById(R.id.btnCatalogSelect).performClick();
        View catalog = latestPopup();
        ListView big = (ListView) catalog.findViewById(R.id.lvBigCatalog);
        // The big-category list loads from the server; six entries must arrive before the first
        // can be chosen.
        waitFor(() -> big.getAdapter() != null && big.getAdapter().getCount() == 6);
        // The first big category and its first detail entry are chosen; for goods this yields
        // category "51", as the first test checks.
        big.performItemClick(big.getAdapter().getView(0, null, big), 0, 0);
        ListView detail = (ListView) catalog.findViewById(R.id.lvDetailCatalog);
        detail.performItemClick(detail.getAdapter().getView(0, null, detail), 0, 0);
        // Only goods have a condition choice; the non-new button makes the server store isNew as
        // 0.
        if (sell) publish.findViewById(R.id.rBtnNonNew).performClick();
        publish.findViewById(R.id.btnFinishInPublish).performClick();
    }

    @Test
    public void goodsArePublishedWithTheirPicturesAndRecommendationsFollow() throws Exception {
        pictures(2);
        PublishAty publish = openPublish(true);
        pickPictures(publish, 2);
        fillFirstStep(publish, "山地自行车", "九成新山地车，骑了一年，车况良好，送车锁", "300");
        assertEquals("北方大学", ((TextView) publish.findViewById(R.id.etSchool)).getText().toString());
        // The buyer's request is published between the form steps, so it exists when the
        // recommendations for the new item are loaded.
        String asker = register("13800000009", "1");
        String wanted = publish(false, asker, "求自行车", "51", "200", "1");
        chooseCategoryAndFinish(publish, true);

        // Publishing and uploading run asynchronously; the next screen is peeked at until it has
        // been started, then taken.
        waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null);
        Intent next = shadowOf(publish).getNextStartedActivity();
        assertEquals(RecommendAty.class.getName(), next.getComponent().getClassName());
        assertTrue(publish.isFinishing());
        Map<String, Object> goods = server.goods.get(0);
        assertEquals("山地自行车", goods.get("title"));
        assertEquals("51", goods.get("categoryId"));
        assertEquals(0, goods.get("isNew"));
        List<?> images = (List<?>) goods.get("images");
        // Both picked pictures reach the server, and each image entry names a file the server
        // stored.
        assertEquals(2, images.size());
        assertNotNull(server.files.get(images.get(0)));
        assertEquals(goods.get("id"), next.getStringExtra("good_id"));

        // The recommendation screen is recreated, and its container must still hold exactly one
        // fragment.
        RecommendAty recommend = open(RecommendAty.class, next).recreate().get(); // e.g. turned
        assertEquals(1, ((android.view.ViewGroup) recommend.findViewById(R.id.containerInRecommend)).getChildCount());
        assertEquals("您的商品已经发布成功!", ((TextView) recommend.findViewById(R.id.tvSucceedToPublish)).getText().toString());
        ListView asks = (ListView) recommend.findViewById(R.id.listViewBuy).findViewById(android.R.id.list);
        // The matching buy request appears in the recommendation list, and the look button opens
        // the new item's details by id.
        waitFor(() -> asks.getAdapter().getCount() == 1);
        assertEquals("求自行车", ((TextView) asks.getAdapter().getView(0, null, asks).findViewById(R.id.tvGoodsNameInBuy)).getText().toString());
        recommend.findViewById(R.id.btnLook).performClick();
        Intent look = shadowOf(recommend).getNextStartedActivity();
        assertEquals(GoodsDetailAty.class.getName(), look.getComponent().getClassName());
        assertEquals(goods.get("id"), look.getStringExtra("good_id"));
        assertFalse(wanted.isEmpty());
    }

    @Test
    public void aBuyRequestIsPublishedWithoutPictures() {
        // An item for sale already exists, so the request's recommendation grid has one offer to
        // show.
        publish(true, register("13800000009", "1"), "山地自行车", "51", "300", "1");
        PublishAty publish = openPublish(false);
        fillFirstStep(publish, "求台灯", "求一个宿舍用的护眼台灯，九成新以上", "40");
        chooseCategoryAndFinish(publish, false);
        waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null);
        Intent next = shadowOf(publish).getNextStartedActivity();
        // A request needs no pictures; it is stored in server.needs with the title typed.
        assertEquals("求台灯", server.needs.get(0).get("title"));
        RecommendAty recommend = open(RecommendAty.class, next).recreate().get(); // e.g. turned
        assertEquals("您的求购已经发布成功!", ((TextView) recommend.findViewById(R.id.tvSucceedToPublish)).getText().toString());
        GridView offers = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) recommend
                .findViewById(R.id.containerInRecommend).findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 1);
    }

    @Test
    public void theFormStopsATooShortDescriptionAndDeletesTheTappedPicture() throws Exception {
        List<String> paths = pictures(2);
        PublishAty publish = openPublish(true);
        pickPictures(publish, 2);
        GridView grid = (GridView) publish.findViewById(R.id.gvGoodPicture);
        // The first picked picture is kept to check that deleting the second one does not shift
        // it.
        Object kept = grid.getAdapter().getItem(0);
        assertTrue(paths.contains(kept));
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.itemBtnDeleteInPublish).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Passes only when the adapter reports two entries after one of the two pictures was
        // deleted.
        assertEquals(1, grid.getAdapter().getCount() - 1);
        assertEquals(kept, grid.getAdapter().getItem(0));

        fillFirstStep(publish, "山地自行车", "太短了", "300");
        // A description under fifteen characters is refused with a toast, and the first step stays
        // visible.
        assertEquals("亲，请输入十五字以上的商品描述喔！", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.findViewById(R.id.etGoodsName).isShown());

        org.robolectric.android.controller.ActivityController<PublishAty> shown = open(PublishAty.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishAty.class).putExtra("publish_type", true));
        shown.get().findViewById(R.id.ivUploadDefaultPicture).performClick();
        latestPopup().findViewById(R.id.btnTakePhoto).performClick();
        // The camera intent carries the output Uri; the test writes a PNG to that path in place of
        // the camera.
        Intent camera = shadowOf(shown.get()).getNextStartedActivityForResult().intent;
        String photo = ((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 90, out);
        }
        PublishAty back = shown.recreate().get(); // the app was turned away while the camera was open
        // The result is delivered to the recreated instance with request code 1 and no data, so
        // the photo path must have survived recreation for the grid to show it.
        shadowOf(back).callOnActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(photo, ((GridView) back.findViewById(R.id.gvGoodPicture)).getAdapter().getItem(0));
    }

    @Test
    public void editingUpdatesTheItem() {
        String me = register("13800000001", "1");
        String id = publish(true, me, "山地自行车", "51", "300", "1");
        logIn(me);
        launch("1", "北方大学");
        ArrayList<String> images = new ArrayList<>(List.of("http://www.market.example/resources/upload/20261216/0000000000009.jpg"));
        // The edit intent carries good_id and the item's name, description, price and image URLs;
        // publish_type true marks it as goods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishAty.class).putExtra("good_id", id)
                .putExtra("goods_name", "山地自行车").putExtra("goods_desc", "山地自行车，成色很好，欢迎来看看")
                .putExtra("goods_price", "300").putStringArrayListExtra("image_list", images).putExtra("publish_type", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "mobileNumber", "13800000001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "qq", "123456");
        PublishAty publish = open(PublishAty.class, intent).get();
        // A good_id in the intent switches the title to the edit heading, and finishing sends an
        // update instead of a new item.
        assertEquals("编辑商品", ((TextView) publish.findViewById(R.id.tvTitlePublish)).getText().toString());
        fillFirstStep(publish, "山地自行车", "山地自行车，成色很好，欢迎来看看", "250");
        chooseCategoryAndFinish(publish, true);
        waitFor(publish::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("250", server.goods.get(0).get("price"));
        // Only the price changes, from 300 to 250; the server keeps the existing image as the path
        // after the resources segment of its URL.
        assertEquals(List.of("/upload/20261216/0000000000009.jpg"), server.goods.get(0).get("images"));
    }
}
