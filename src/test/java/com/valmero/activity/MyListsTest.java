/*
 * Checks the member's three list screens: goods for sale, buy requests and favourites, each a
 * ViewPager of list fragments filled from the in-memory server. Each test creates items and
 * favourites through AppTest helpers before logIn and launch, then builds the screen. shownList
 * finds the pull-to-refresh list on the pager's current page. Row buttons are pressed on freshly
 * built adapter views, and the confirm dialog is answered with left or right. Each move is checked
 * both in the lists on screen and in the server's goods, needs or favourites.
 */
package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmero.AppTest;
import com.valmero.adapter.FragmentAdapter;

public class MyListsTest extends AppTest {

    /** The list of the page the pager shows now. */
    private static ListView shownList(Activity a, int pagerId) {
        // Idling first lets a posted page switch finish, so the current item is the page the last
        // action chose.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) a.findViewById(pagerId);
        // The fragment is taken from the adapter at the pager's current position; its view holds
        // the pull-to-refresh list somewhere below it.
        View page = ((FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return ((PullToRefreshListView) find(page)).getRefreshableView();
    }

    /**
     * Depth-first search for the first PullToRefreshListView, returning null when the subtree has
     * none; non-group views end the loop at once.
     */
    private static View find(View v) {
        if (v instanceof PullToRefreshListView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> titles(ListView list, int titleId, int count) {
        // The adapter fills asynchronously, so the titles are read only once it holds exactly
        // count rows.
        waitFor(() -> list.getAdapter().getCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    private static void press(ListView list, int position, int buttonId) {
        // getView builds a new row whose buttons carry the adapter's listeners, so clicking it
        // acts on that position without a laid-out list.
        list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
    }

    /** The dialog's left button ("去查看"/"去看看"/"取消"), which confirms a move and opens the target tab. */
    private static void left() {
        // StartTest.shownDialog supplies the confirm dialog that is showing; pressing a button
        // dismisses it.
        StartTest.shownDialog().findViewById(R.id.leftBut_sureDialog).performClick();
    }

    /** The dialog's right button ("确定"). */
    private static void right() {
        StartTest.shownDialog().findViewById(R.id.rightBut_sureDiaLog).performClick();
    }

    @Test
    public void myGoodsMoveBetweenOnSaleOffSaleAndSold() {
        String me = register("13800000001", "1");
        // Items are published oldest first, so the lists, which put the newer bicycle first, read
        // bicycle, then lamp; server.goods keeps the lamp at index 0.
        publish(true, me, "台灯", "381", "15", "1");
        publish(true, me, "自行车", "51", "300", "1");
        logIn(me);
        launch("1", "北方大学");
        MySaleAty sale = Robolectric.buildActivity(MySaleAty.class).setup().get();
        ListView onSale = shownList(sale, R.id.vpSaleInMy);
        assertEquals(List.of("自行车", "台灯"), titles(onSale, R.id.tvTitleInOnSale, 2));

        // Tapping the lamp row opens its details with the server's id for it as good_id.
        onSale.performItemClick(onSale.getAdapter().getView(1, null, onSale), 1, 1);
        assertEquals(server.goods.get(0).get("id"), shadowOf(sale).getNextStartedActivity().getStringExtra("good_id"));

        // Taking the lamp off sale and confirming with left moves it to the off-sale page, which
        // shownList then returns; the server sets its status to "3".
        press(onSale, 1, R.id.itemBtnCancelGoodInOnSale);
        left();
        assertEquals(List.of("自行车"), titles(onSale, R.id.tvTitleInOnSale, 1));
        ListView offSale = shownList(sale, R.id.vpSaleInMy);
        assertEquals(List.of("台灯"), titles(offSale, R.id.tvTitleInOffSale, 1));
        assertEquals("3", server.goods.get(0).get("status"));

        // Editing an off-sale item starts PublishAty with the item's fields, such as goods_name.
        press(offSale, 0, R.id.itemBtnEditGoodInOffSale);
        Intent edit = shadowOf(sale).getNextStartedActivity();
        assertEquals(PublishAty.class.getName(), edit.getComponent().getClassName());
        assertEquals("台灯", edit.getStringExtra("goods_name"));

        // Putting the lamp back on sale and confirming with left empties the off-sale page and
        // shows both items on sale again.
        press(offSale, 0, R.id.itemBtnSaleGoodInOffSale);
        left();
        waitFor(() -> offSale.getAdapter().getCount() == 0);
        assertEquals(List.of("自行车", "台灯"), titles(shownList(sale, R.id.vpSaleInMy), R.id.tvTitleInOnSale, 2));

        // Marking row 0, the bicycle, as sold is confirmed with right; the server sets status "2"
        // on goods index 1, the bicycle.
        press(onSale, 0, R.id.itemBtnHasSaleInOnSale);
        right();
        assertEquals(List.of("台灯"), titles(onSale, R.id.tvTitleInOnSale, 1));
        assertEquals("2", server.goods.get(1).get("status"));

        sale.findViewById(R.id.btnHaveSale).performClick();
        ListView sold = shownList(sale, R.id.vpSaleInMy);
        assertEquals(List.of("自行车"), titles(sold, R.id.tvTitleInHaveSale, 1));
        // In the sold tab, left on the delete dialog cancels, so both items stay on the server;
        // right deletes the bicycle.
        press(sold, 0, R.id.itemBtnDeleteInHaveSale);
        left();
        assertEquals("去查看 keeps it", 2, server.goods.size());
        press(sold, 0, R.id.itemBtnDeleteInHaveSale);
        right();
        waitFor(() -> sold.getAdapter().getCount() == 0);
        assertEquals(1, server.goods.size());
    }

    @Test
    public void myBuyRequestsAreStoppedResumedBoughtAndDeleted() {
        String me = register("13800000001", "1");
        // Buy requests follow the same order, so index 0 in server.needs is the lamp request and
        // the list shows it second.
        publish(false, me, "求台灯", "381", "15", "1");
        publish(false, me, "求自行车", "51", "300", "1");
        logIn(me);
        launch("1", "北方大学");
        MyForSaleAty mine = Robolectric.buildActivity(MyForSaleAty.class).setup().get();
        ListView onBuying = shownList(mine, R.id.vpForSaleInMy);
        assertEquals(List.of("求自行车", "求台灯"), titles(onBuying, R.id.tvTitleInForSaleOnBuy, 2));
        // Tapping a request opens BuyCommentAty with its id as good_id.
        onBuying.performItemClick(onBuying.getAdapter().getView(1, null, onBuying), 1, 1);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(BuyCommentAty.class.getName(), open.getComponent().getClassName());
        assertEquals(server.needs.get(0).get("id"), open.getStringExtra("good_id"));

        // Stopping the lamp request with left sets status "3" and shows the stopped page; resuming
        // it with left sets status "1" again.
        press(onBuying, 1, R.id.itemBtnStopInForSaleOnBuy);
        left();
        ListView stopped = shownList(mine, R.id.vpForSaleInMy);
        assertEquals(List.of("求台灯"), titles(stopped, R.id.tvTitleInStopForSale, 1));
        assertEquals("3", server.needs.get(0).get("status"));
        press(stopped, 0, R.id.itemBtnGoOnBuyingInForSale);
        left();
        waitFor(() -> "1".equals(server.needs.get(0).get("status")));

        ListView again = shownList(mine, R.id.vpForSaleInMy);
        assertEquals(2, titles(again, R.id.tvTitleInForSaleOnBuy, 2).size());
        // Both requests are back in the buying list; row 0 is marked bought with right, so request
        // index 1 gets status "2" and appears in the bought tab.
        press(again, 0, R.id.itemBtnBoughtInForSaleOnBuy);
        right();
        waitFor(() -> "2".equals(server.needs.get(1).get("status")));
        mine.findViewById(R.id.btnHaveBoughtInForSale).performClick();
        ListView bought = shownList(mine, R.id.vpForSaleInMy);
        assertEquals(List.of("求自行车"), titles(bought, R.id.tvTitleInForSaleBought, 1));
        // Deleting from the bought tab with right removes the request, leaving one on the server.
        press(bought, 0, R.id.itemBtnDeleteInForSaleBought);
        right();
        waitFor(() -> server.needs.size() == 1);
    }

    @Test
    public void aTurnedListScreenKeepsOneListAndFillsIt() {
        String me = register("13800000001", "1");
        String lamp = publish(true, me, "台灯", "381", "15", "1");
        publish(false, me, "求台灯", "381", "15", "1");
        // One item for sale, one request and one favourite give each of the three screens exactly
        // one row.
        api("mapi/favorite/add", "memberId", me, "favoriteType", "1", "assocId", lamp);
        logIn(me);
        launch("1", "北方大学");
        for (Class<? extends Activity> screen : List.of(MySaleAty.class, MyForSaleAty.class, MyCollectAty.class)) {
            // Each screen is recreated, and after idling its container must still hold one child,
            // so the restored fragment is not added a second time.
            Activity turned = Robolectric.buildActivity(screen).setup().recreate().get();
            ViewGroup container = (ViewGroup) turned.findViewById(R.id.containerMain);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getSimpleName(), 1, container.getChildCount());
            ListView list = ((PullToRefreshListView) find(container)).getRefreshableView();
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        }
    }

    @Test
    public void myFavouritesListBothKindsAndAreCancelled() throws Exception {
        String seller = register("13800000001", "1");
        String me = register("13800000002", "1");
        String lamp = publish(true, seller, "台灯", "381", "15", "1");
        String bike = publish(true, seller, "自行车", "51", "300", "1");
        String wanted = publish(false, seller, "求教材", "21", "20", "1");
        // Two goods favourites and one request favourite fill the two tabs of the favourites
        // screen.
        for (String id : List.of(lamp, bike)) api("mapi/favorite/add", "memberId", me, "favoriteType", "1", "assocId", id);
        api("mapi/favorite/add", "memberId", me, "favoriteType", "2", "assocId", wanted);
        logIn(me);
        launch("1", "北方大学");
        MyCollectAty collect = Robolectric.buildActivity(MyCollectAty.class).setup().get();
        ListView goods = shownList(collect, R.id.vpCollectInMy);
        assertEquals(List.of("自行车", "台灯"), titles(goods, R.id.tvTitleInHaveSale, 2));
        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
        assertEquals(lamp, shadowOf(collect).getNextStartedActivity().getStringExtra("good_id"));
        // Cancelling a favourite removes the row at once, with no dialog, and the server then
        // lists one goods favourite.
        press(goods, 0, R.id.itemBtnDeleteInHaveSale);
        assertEquals(List.of("台灯"), titles(goods, R.id.tvTitleInHaveSale, 1));
        assertEquals(1, api("mapi/MemberCenter/MyFavorites", "memberId", me, "favoriteType", "1").optJSONArray("data").length());
        // A refresh made while the network is off fails; once no requests are left running, the
        // network is restored and a new refresh must show the remaining favourite again.
        network(false);
        // The refreshable ListView sits two levels under its PullToRefreshListView, so two
        // getParent calls reach the wrapper.
        pullRefresh((PullToRefreshListView) goods.getParent().getParent(), false);
        waitFor(() -> !requestsUnderWay());
        network(true);
        pullRefresh((PullToRefreshListView) goods.getParent().getParent(), true);
        assertEquals("the page that failed is asked for again", List.of("台灯"), titles(goods, R.id.tvTitleInHaveSale, 1));

        // The buy tab shows the request favourite, and cancelling it empties that list.
        collect.findViewById(R.id.btnCollectBuy).performClick();
        ListView asks = shownList(collect, R.id.vpCollectInMy);
        assertEquals(List.of("求教材"), titles(asks, R.id.tvGoodsNameInBuy, 1));
        press(asks, 0, R.id.itemBtnCollect);
        waitFor(() -> asks.getAdapter().getCount() == 0);
    }
}
