/*
 * Robolectric tests that drive the older browsing screens through their real views: home, school
 * choice, categories, the goods list, search, the web detail page, comments and activity lists.
 * Each test checks what a screen shows and what reaches `server`. Shared static helpers simulate
 * pulls on PullToRefreshView by setting its private refreshing flag and calling its stored header
 * or footer listener through reflection. Other helpers read row texts once an adapter holds an
 * expected count, and tap rows. pullOffline turns the network off around one pull and waits until
 * the request and the refresh state have both settled, so the next step starts from a quiet
 * screen. LegacyMemberTest reuses pull, tap, texts and pullOffline.
 */
package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmero.AppTest;
import com.valmero.util.Constants;
import com.valmero.view.PullToRefreshView;

/** Browsing on the older screens, each opened as the host opens it, against the 203.0.113.x API. */
public class LegacyBrowseTest extends AppTest {

    /**
     * Constants fields are static and outlive a test, so clearing them keeps one test's member or
     * school from leaking into the next.
     */
    @Before
    public void noOneLoggedIn() {
        Constants.memberId = "";
        Constants.schoolId = "";
        Constants.schoolName = "";
    }

    /**
     * Writes the school to both the CONFIG preferences and Constants, so a screen reading either
     * sees the same choice. commit writes synchronously, so the value is stored before the next
     * line runs.
     */
    private static void chooseSchool(String id, String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit()
                .putString("schoolId", id).putString("schoolName", name).commit();
        Constants.schoolId = id;
        Constants.schoolName = name;
    }

    /** The user's pull on the older pull-to-refresh container. */
    static void pull(PullToRefreshView view, boolean down) throws Exception {
        // The direction picks the listener: down is the header (reload), up is the footer (next
        // page).
        Field f = PullToRefreshView.class.getDeclaredField(down ? "mHeaderListener" : "mFooterListener");
        f.setAccessible(true);
        Object listener = f.get(view);
        refreshing(view, true); // as a pull far enough does, until the screen completes it
        // The listener is invoked directly, so no touch handling or animation runs; the screen
        // must clear the flag itself when its answer arrives.
        if (down) ((PullToRefreshView.OnHeaderRefreshListener) listener).onHeaderRefresh(view);
        else ((PullToRefreshView.OnFooterRefreshListener) listener).onFooterRefresh(view);
    }

    /**
     * Passing null makes this a pure query, as the waits use it; a non-null value is written
     * before being read back. Reflection failures are rethrown as AssertionError, so lambdas
     * calling this need no checked exception.
     */
    static boolean refreshing(PullToRefreshView view, Boolean set) {
        try {
            Field f = PullToRefreshView.class.getDeclaredField("mRefreshing");
            f.setAccessible(true);
            if (set != null) f.setBoolean(view, set);
            return f.getBoolean(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A pull with the network down: the failed answer still ends the pull. */
    static void pullOffline(PullToRefreshView view, boolean down) throws Exception {
        // Earlier requests must finish first, so that only the pull's own request meets the
        // switched-off network.
        waitFor(() -> !requestsUnderWay());
        network(false);
        pull(view, down);
        // Both conditions are needed: the request has failed, and the screen has cleared the flag
        // set in pull, which shows that a failed answer still ends the refresh.
        waitFor(() -> !requestsUnderWay() && !refreshing(view, null));
        shadowOf(android.os.Looper.getMainLooper()).idle(); // an answer posted as the request ended
        network(true);
    }

    /**
     * Waits until the adapter exists and holds exactly count rows, then builds a fresh view for
     * each position and reads the TextView with the given id. A count of 0 returns an empty list
     * once the adapter is empty; a row without that id throws.
     */
    static List<String> texts(AdapterView<?> list, int id, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * The position doubles as the row id, and a freshly built row view is passed as the clicked
     * view, as the item-click listener would receive them.
     */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Publishes count goods titled 物品1..count with price i*10; even i go to category "21" and odd
     * i to "51". For 11 goods that gives 物品1, 3, 5, 7, 9 and 11 in "51" at prices 10 to 110.
     */
    private String sellerWithGoods(int count) {
        String seller = register("13800000001", "1");
        for (int i = 1; i <= count; i++) publish(true, seller, "物品" + i, i % 2 == 0 ? "21" : "51", String.valueOf(i * 10), "1");
        return seller;
    }

    @Test
    public void homeAsksForASchoolFirst() {
        // With no school chosen, home shows a toast and starts school selection for a result
        // rather than loading goods.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectSchoolActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void homeShowsNewestGoodsAndPagesTheList() throws Exception {
        sellerWithGoods(12);
        chooseSchool("1", "北方大学");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("北方大学", ((TextView) home.findViewById(R.id.schoolname)).getText().toString());
        ViewPager newest = (ViewPager) home.findViewById(R.id.viewpager);
        // Three slides in the newest-goods pager for twelve goods.
        waitFor(() -> newest.getAdapter().getCount() == 3);
        ListView list = (ListView) home.findViewById(R.id.list);
        // The first page holds 10 of the 12 rows, newest first.
        assertEquals("物品12", texts(list, R.id.title, 10).get(0));
        // This footer pull fails offline, so page 2 must not count as loaded.
        pullOffline((PullToRefreshView) home.findViewById(R.id.xx), false);
        pull((PullToRefreshView) home.findViewById(R.id.xx), false); // the failed page 2 is asked for again
        // After the retry, all 12 rows are present and the oldest is last, at position 11; the
        // toast says everything has loaded.
        assertEquals("物品1", texts(list, R.id.title, 12).get(11));
        assertEquals("已加载全部商品", ShadowToast.getTextOfLatestToast());
        tap(list, 11);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        // server.goods.get(0) is the first published item, 物品1, which sits at row 11.
        assertEquals(server.goods.get(0).get("id"), open.getStringExtra("id"));

        pull((PullToRefreshView) home.findViewById(R.id.xx), true);
        assertEquals("a reload starts again at page 1", "物品12", texts(list, R.id.title, 10).get(0));
        waitFor(() -> !requestsUnderWay());
        assertEquals(3, newest.getAdapter().getCount());

        // Only Constants changes, so the test shows that onResume reads the school from there and
        // reloads; school "2" has no goods, so no rows are expected.
        Constants.schoolId = "2"; // chosen on another screen
        Constants.schoolName = "南方大学";
        home.onResume();
        assertEquals("the goods of the new school", 0, texts(list, R.id.title, 0).size());
    }

    @Test
    public void aSchoolIsPickedFromHotSchoolsOrTheSuggestionShown() {
        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        ListView hot = (ListView) select.findViewById(R.id.list);
        // Hot schools are listed before anything is typed.
        assertEquals(List.of("北方大学", "南方大学"), texts(hot, R.id.name, 2));
        tap(hot, 1);
        // Result code 1 carries the tapped school back to the caller.
        assertEquals(1, shadowOf(select).getResultCode());
        assertEquals("南方大学", shadowOf(select).getResultIntent().getStringExtra("schoolName"));

        SelectSchoolActivity again = Robolectric.buildActivity(SelectSchoolActivity.class).setup().get();
        AutoCompleteTextView keyword = (AutoCompleteTextView) again.findViewById(R.id.keyword);
        keyword.requestFocus();
        keyword.setText("北方");
        // One suggestion for "北方" is waited for, so its answer has arrived before the keyword
        // changes.
        waitFor(() -> keyword.getAdapter().getCount() == 1);
        keyword.setText("东");
        waitFor(() -> keyword.getAdapter().getCount() == 1
                && "东方理工大学".equals(((java.util.Map<?, ?>) keyword.getAdapter().getItem(0)).get("name")));
        // Keeping the current adapter lets the wait below tell the answer to "东方" from the one
        // already shown.
        android.widget.ListAdapter before = keyword.getAdapter();
        keyword.setText("东方");
        waitFor(() -> keyword.getAdapter() != before && keyword.getAdapter().getCount() > 0);
        assertEquals("each answer replaces the suggestions", 1, keyword.getAdapter().getCount());
        // A throwaway ListView stands in for the dropdown, so the click listener can read the
        // suggestion through its parent's adapter.
        ListView shown = new ListView(again);
        shown.setAdapter(keyword.getAdapter());
        keyword.getOnItemClickListener().onItemClick(shown, null, 0, 0);
        // "3" is the id of 东方理工大学, the only suggestion left after "东方".
        assertEquals("the suggestion tapped, not an earlier match", "3",
                shadowOf(again).getResultIntent().getStringExtra("schoolId"));
    }

    @Test
    public void categoriesOpenTheirGoodsList() {
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        GridView grid = (GridView) type.findViewById(R.id.custom_type);
        // The grid holds six categories; row 0 also shows its description line.
        assertEquals("校园代步", texts(grid, R.id.name, 6).get(0));
        assertEquals("自行车 电动车", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.desc)).getText().toString());
        ViewPager hot = (ViewPager) type.findViewById(R.id.viewpager);
        assertEquals(1, hot.getAdapter().getCount());
        tap(grid, 1);
        Intent open = shadowOf(type).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), open.getComponent().getClassName());
        // Tapping position 1 opens the goods list for category "2".
        assertEquals("2", open.getStringExtra("id"));
    }

    @Test
    public void theGoodsListSortsFiltersAndPages() throws Exception {
        sellerWithGoods(11);
        chooseSchool("1", "北方大学");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("id", "5");
        GoodsListActivity goods = open(GoodsListActivity.class, intent).get();
        ListView list = (ListView) goods.findViewById(R.id.list);
        // Only the odd items are listed, newest first.
        assertEquals(List.of("物品11", "物品9", "物品7", "物品5", "物品3", "物品1"), texts(list, R.id.title, 6));
        // The first price click sorts dearest first; the second click reverses the order, so the
        // wait expects 物品1 (price 10) at the top.
        goods.findViewById(R.id.sort_price).performClick();
        assertEquals("dearest first", "物品11", texts(list, R.id.title, 6).get(0));
        goods.findViewById(R.id.sort_price).performClick();
        waitFor(() -> "物品1".equals(texts(list, R.id.title, 6).get(0)));

        // The texts call only waits until the reload has settled.
        goods.findViewById(R.id.sort_more).performClick();
        texts(list, R.id.title, 6);
        ((TextView) goods.findViewById(R.id.minPrice)).setText("40");
        ((TextView) goods.findViewById(R.id.maxPrice)).setText("80");
        goods.findViewById(R.id.priceSubmit).performClick();
        // Prices 40 to 80 leave 物品5 (50) and 物品7 (70), shown newest first again after the price
        // sort.
        assertEquals("newest first again", List.of("物品7", "物品5"), texts(list, R.id.title, 2));

        goods.findViewById(R.id.typeLayout).performClick();
        View popup = latestPopup();
        // The type popup has two levels: tapping in list1 fills list2, and tapping there sets the
        // type text.
        ListView first = (ListView) popup.findViewById(R.id.list1);
        waitFor(() -> first.getAdapter().getCount() == 6);
        tap(first, 1);
        ListView second = (ListView) popup.findViewById(R.id.list2);
        tap(second, 0);
        assertEquals("教材", ((TextView) goods.findViewById(R.id.typeText)).getText().toString());
        pull((PullToRefreshView) goods.findViewById(R.id.refreshView), false);
        // Two items fit on one page, so a footer pull reports that there are no more goods.
        assertEquals("没有更多商品", ShadowToast.getTextOfLatestToast());
        pullOffline((PullToRefreshView) goods.findViewById(R.id.refreshView), true);
    }

    @Test
    public void searchOffersHotWordsKeepsHistoryAndReturnsTheWord() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView hot = (ListView) search.findViewById(R.id.hot);
        // Tapping a hot word ends the screen with that word as its result.
        assertEquals(List.of("自行车", "教材", "手机"), texts(hot, R.id.keyword, 3));
        tap(hot, 1);
        assertEquals("教材", shadowOf(search).getResultIntent().getStringExtra("keyword"));

        SearchActivity typed = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView keyword = (TextView) typed.findViewById(R.id.keyword);
        keyword.setText("台灯");
        shadowOf(typed).setCurrentFocus(keyword);
        // Enter on the focused keyword field submits the typed word and records it in the history.
        keyword.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("台灯", shadowOf(typed).getResultIntent().getStringExtra("keyword"));

        SearchActivity later = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) later.findViewById(R.id.history);
        assertEquals(List.of("台灯"), texts(history, R.id.keyword, 1));
        later.findViewById(R.id.clear).performClick();
        assertEquals(View.GONE, history.getVisibility());
        // A freshly opened screen shows no history, so the clear was persisted and not just
        // hidden.
        ListView none = (ListView) Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.history);
        assertEquals(0, none.getAdapter().getCount());
        TextView next = (TextView) later.findViewById(R.id.keyword);
        next.setText("书架");
        shadowOf(later).setCurrentFocus(next);
        next.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        // After the clear, the stored history under "goods" holds only the new word.
        assertEquals("the cleared words stay cleared", "书架", later.getSharedPreferences("txxe", Context.MODE_PRIVATE).getString("goods", ""));
    }

    @Test
    public void theWebDetailFavouritesCommentsAndContacts() throws Exception {
        String seller = sellerWithGoods(1);
        String buyer = register("13800000002", "1");
        String id = (String) server.goods.get(0).get("id");
        Constants.memberId = buyer;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("id", id).putExtra("qq", "123456").putExtra("mobile", "13900000000");
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, intent).get();
        WebView web = (WebView) detail.findViewById(R.id.webkit);
        // The page URL carries the goods id and the viewer's member id.
        assertEquals("http://203.0.113.10:8001/m/Goods/Detail?id=" + id + "&memberId=" + buyer, shadowOf(web).getLastLoadedUrl());

        detail.findViewById(R.id.collectIcon).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.favorites.size());
        Object bridge = shadowOf(web).getJavascriptInterface("productDeatil");
        // The page reports the item as favourited ("1"), so the next icon click removes it rather
        // than adding it again.
        fromPage(bridge, "favority", "1");
        detail.findViewById(R.id.collectIcon).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.favorites.isEmpty());

        // The page's addReview call opens the reply bar on the native screen.
        fromPage(bridge, "addReview", id);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.replyLayout).getVisibility());
        ((TextView) detail.findViewById(R.id.reply)).setText("还在吗");
        detail.findViewById(R.id.submit).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("还在吗", server.reviews.get(0).get("contents"));

        detail.findViewById(R.id.contactIcon).performClick();
        // The contact dialog's mobile row dials the number passed in the extras.
        android.app.Dialog contact = StartTest.shownDialog();
        contact.findViewById(R.id.mobile).performClick();
        assertEquals("tel:13900000000", shadowOf(detail).getNextStartedActivity().getDataString());
        assertTrue(seller.length() > 0);
    }

    /** Calls the page's bridge as the page does, on a thread of its own. */
    private static void fromPage(Object bridge, String method, String arg) throws Exception {
        // A one-element array lets the page thread hand its failure to the test thread. The cause
        // of an InvocationTargetException is the bridge method's own exception.
        Throwable[] failed = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
            } catch (ReflectiveOperationException e) {
                failed[0] = e.getCause();
            }
        });
        page.start();
        // join makes the failure check see the finished thread's result.
        page.join();
        assertNull(failed[0]);
        // Runs whatever the bridge posted to the main thread, such as toasts or view changes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void commentsArePagedAndPosted() throws Exception {
        sellerWithGoods(1);
        String buyer = register("13800000002", "1");
        String id = (String) server.goods.get(0).get("id");
        // Eleven reviews, so the first page of ten leaves the oldest one for a footer pull.
        for (int i = 1; i <= 11; i++) api("mapi/Goods/AddReview", "id", id, "memberId", buyer, "contents", "评论" + i);
        Constants.memberId = buyer;
        CommentActivity comments = open(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", id)).get();
        ListView list = (ListView) comments.findViewById(R.id.list);
        texts(list, R.id.tvContentInComment, 10);
        pull((PullToRefreshView) comments.findViewById(R.id.refreshView), false);
        assertEquals("newest first, the oldest last", "评论1", texts(list, R.id.tvContentInComment, 11).get(10));
        ((TextView) comments.findViewById(R.id.reply)).setText("我也想要");
        comments.findViewById(R.id.submit).performClick();
        waitFor(() -> server.reviews.size() == 12);
        // Posting reloads from page 1, with the new comment first among ten rows.
        waitFor(() -> "我也想要".equals(texts(list, R.id.tvContentInComment, 10).get(0)));
        pullOffline((PullToRefreshView) comments.findViewById(R.id.refreshView), true);
    }

    @Test
    public void activitiesListTheirGoodsAndPage() throws Exception {
        String seller = register("13800000001", "1");
        // One item in category "381" with function "1" is what the first activity's goods list is
        // expected to show.
        api("mapi/Goods/Add", "memberId", seller, "title", "毕业甩卖台灯", "price", "10", "description", "毕业了，台灯低价转让",
                "categoryIds", "381", "functionIds", "1");
        ActivityListActivity activities = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        ListView list = (ListView) activities.findViewById(R.id.list);
        assertEquals(List.of("毕业季跳蚤市场", "开学季教材交换"), texts(list, R.id.name, 2));
        pullOffline((PullToRefreshView) activities.findViewById(R.id.refreshView), true);
        tap(list, 0);
        Intent open = shadowOf(activities).getNextStartedActivity();
        ActivityGoodsListDetailActivity detail = open(ActivityGoodsListDetailActivity.class, open).get();
        ListView goods = (ListView) detail.findViewById(R.id.list);
        assertEquals(List.of("毕业甩卖台灯"), texts(goods, R.id.title, 1));
        pullOffline((PullToRefreshView) detail.findViewById(R.id.refreshView), true);
        server.goods.clear(); // the last item is gone: a reload shows an empty list
        pull((PullToRefreshView) detail.findViewById(R.id.refreshView), true);
        // The empty list is only trusted once the refresh has also ended, showing that an empty
        // answer still replaces the old rows.
        waitFor(() -> goods.getCount() == 0 && !refreshing((PullToRefreshView) detail.findViewById(R.id.refreshView), null));
        ListView header = (ListView) detail.findViewById(R.id.activityListview);
        // Tapping the activity header opens its web page, which loads a URL.
        tap(header, 0);
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), page.getComponent().getClassName());
        ActivityDetailActivity web = open(ActivityDetailActivity.class, page).get();
        assertNotNull(shadowOf((WebView) web.findViewById(R.id.webkit)).getLastLoadedUrl());
    }
}
