/*
 * Exercises the find screen: the banner, the category grids, paging, the empty state, the price,
 * school and category filters, and search with its back handling. Several pull-to-refresh grids
 * can live inside the fragment container at once. `visibleGrid` therefore walks the view tree,
 * keeps only the grids that are shown and takes the last one found. `titles` then waits until that
 * grid holds the expected number of cells before reading their titles in order.
 */
package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.valmero.AppTest;

public class FindTest extends AppTest {

    private FindAty openFind() {
        launch("1", "北方大学");
        return Robolectric.buildActivity(FindAty.class).setup().get();
    }

    /** The titles the visible goods grid shows, once it has settled on count cells. */
    private static List<String> titles(View root, int count) {
        GridView grid = visibleGrid(root);
        // Waiting for an exact count keeps a half-loaded page from passing the check early.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each cell is inflated fresh with a null convertView, so its title comes straight
            // from the adapter's data at that position.
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * The looper is idled first so that fragment transactions and adapter posts settle. The walk
     * is depth-first in child order, and the last shown grid in that order wins. If no grid is
     * shown, `grids.size() - 1` is -1 and `get` throws.
     */
    private static GridView visibleGrid(View root) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<View> grids = new ArrayList<>();
        collect(root, grids);
        return ((PullToRefreshGridView) grids.get(grids.size() - 1)).getRefreshableView();
    }

    private static void collect(View view, List<View> into) {
        // `isShown` is false when the view or any of its ancestors is not visible, so grids on
        // hidden pages are left out.
        if (view instanceof PullToRefreshGridView && view.isShown()) into.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void theBannerOpensThePromotionPage() throws Exception {
        launch("1", "北方大学");
        org.robolectric.android.controller.ActivityController<FindAty> shown = Robolectric.buildActivity(FindAty.class).setup();
        FindAty find = shown.get();
        View banner = find.findViewById(R.id.ivBanner);
        // The banner gets its click listener only once its data has loaded, so the test waits for
        // a listener before clicking.
        waitFor(banner::hasOnClickListeners);
        banner.performClick();
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(FunctionAty.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.market.example/m/Function/Detail?id=1&page=index.html", next.getStringExtra("functionId"));

        // `mTimerThread` is private to `FindMainFragment` and is read through reflection. The
        // fragment is found by the container id it sits in.
        java.lang.reflect.Field timer = com.valmero.frament.FindMainFragment.class.getDeclaredField("mTimerThread");
        timer.setAccessible(true);
        Thread rotation = (Thread) timer.get(find.getSupportFragmentManager().findFragmentById(R.id.containerFind));
        // The thread is captured before teardown, because the fragment is gone once the activity
        // is destroyed.
        shown.pause().stop().destroy();
        waitFor(() -> !rotation.isAlive()); // the banner stops with its page
    }

    @Test
    public void aBigCategoryShowsItsGoodsAndBackReturns() {
        String seller = register("13800000001", "1");
        publish(true, seller, "山地自行车", "51", "300", "1");
        publish(true, seller, "高数教材", "21", "20", "1");
        FindAty find = openFind();
        // Only the bike appears: the textbook was published under another category and is filtered
        // out.
        find.findViewById(R.id.iBtnTravel).performClick();
        assertEquals(List.of("山地自行车"), titles(find.findViewById(R.id.containerFind), 1));

        find.updateData(); // the network came back
        // Back from a category view returns to the pager instead of finishing the activity; the
        // looper then runs three seconds of time for any delayed transition.
        find.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertFalse(find.isFinishing());
        assertTrue(find.findViewById(R.id.vpFind).isShown());
    }

    @Test
    public void allGoodsArePagedUntilTheLastPage() throws Exception {
        String seller = register("13800000001", "1");
        // Twenty-three items, priced 1 to 23, make one full page of 20 plus a second page of 3.
        for (int i = 1; i <= 23; i++) publish(true, seller, "物品" + i, "131", String.valueOf(i), "1");
        FindAty find = openFind();
        find.findViewById(R.id.btnFindGood).performClick();
        List<String> first = titles(find.findViewById(R.id.containerFind), 20);
        assertEquals("newest first", "物品23", first.get(0));

        // Climbing two parents goes from the inner `GridView` back to its `PullToRefreshGridView`;
        // this assumes the wrapper sits exactly two levels up.
        PullToRefreshGridView grid = (PullToRefreshGridView) visibleGrid(find.findViewById(R.id.containerFind)).getParent().getParent();
        pullRefresh(grid, true);
        // After the second page the grid holds 23 cells, and the last one, at index 22, is the
        // oldest item, 物品1.
        assertEquals("物品1", titles(grid, 23).get(22));
        pullRefresh(grid, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("past the last page nothing more is asked for", 23, grid.getRefreshableView().getAdapter().getCount());

        GridView cells = grid.getRefreshableView();
        // Clicking the third cell must open the detail for the third entry of the server's list
        // for school 1. The assertion assumes the grid and the API use the same order.
        cells.performItemClick(cells.getAdapter().getView(2, null, cells), 2, 2);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(GoodsDetailAty.class.getName(), next.getComponent().getClassName());
        assertEquals(api("mapi/Goods/List", "schoolId", "1").optJSONArray("data").optJSONObject(2).optString("id"),
                next.getStringExtra("good_id"));
    }

    @Test
    public void anEmptyListSaysSo() {
        FindAty find = openFind();
        // Nothing has been published, so the book category loads empty.
        find.findViewById(R.id.iBtnBook).performClick();
        GridView grid = visibleGrid(find.findViewById(R.id.containerFind));
        waitFor(() -> grid.getEmptyView() != null && grid.getEmptyView().isShown());
        assertEquals("这里很空，下拉刷新试试", ((TextView) grid.getEmptyView()).getText().toString());
    }

    @Test
    public void theSchoolPriceAndCategoryFiltersReloadTheGrid() {
        String mine = register("13800000001", "1");
        String other = register("13800000002", "2");
        // Two items are from school 1 under categories 51 and 52, and one is from school 2 under
        // 51. This lets each filter be told apart by which titles remain.
        publish(true, mine, "本校车", "51", "300", "1");
        publish(true, mine, "本校贵车", "52", "900", "1");
        publish(true, other, "外校车", "51", "100", "2");
        FindAty find = openFind();
        find.findViewById(R.id.iBtnTravel).performClick();
        View container = find.findViewById(R.id.containerFind);
        // Before any filter is applied the newer post, 本校贵车, comes first.
        assertEquals(List.of("本校贵车", "本校车"), titles(container, 2));

        find.findViewById(R.id.rlPrice).performClick();
        assertEquals("price arrow down: dearest first", List.of("本校贵车", "本校车"), titles(container, 2));
        // A second click on the price header reverses the order to cheapest first: 300 before 900.
        find.findViewById(R.id.rlPrice).performClick();
        assertEquals(List.of("本校车", "本校贵车"), titles(container, 2));

        find.findViewById(R.id.rlSchool).performClick();
        TextView menu = (TextView) latestPopup();
        assertEquals("外校", menu.getText().toString());
        // Picking the school entry changes both the header label and the grid, which now holds
        // only the other school's item.
        menu.performClick();
        assertEquals("外校", ((TextView) find.findViewById(R.id.tvSchool)).getText().toString());
        assertEquals(List.of("外校车"), titles(container, 1));

        // Picking the same popup entry again brings the own school back, as the final own-school
        // result shows.
        menu = (TextView) clickAndGetPopup(find.findViewById(R.id.rlSchool));
        menu.performClick();
        find.findViewById(R.id.rlCatalog).performClick();
        View catalog = latestPopup();
        ListView big = (ListView) catalog.findViewById(R.id.lvBigCatalog);
        // The category popup fills its big-category list asynchronously, and it must settle on six
        // entries.
        waitFor(() -> big.getAdapter() != null && big.getAdapter().getCount() == 6);
        big.performItemClick(big.getAdapter().getView(0, null, big), 0, 0);
        ListView detail = (ListView) catalog.findViewById(R.id.lvDetailCatalog);
        assertEquals("电动车", ((TextView) detail.getAdapter().getView(1, null, detail).findViewById(R.id.tvMenuCatalog)).getText().toString());
        // The second detail entry under the first big category narrows the grid to the item
        // published under category 52.
        detail.performItemClick(detail.getAdapter().getView(1, null, detail), 1, 1);
        assertEquals(List.of("本校贵车"), titles(container, 1));
    }

    private static View clickAndGetPopup(View v) {
        v.performClick();
        return latestPopup();
    }

    @Test
    public void searchFindsByTitleAndBackClosesTheSearchFirst() {
        String seller = register("13800000001", "1");
        publish(true, seller, "二手吉他", "71", "200", "1");
        publish(true, seller, "篮球", "71", "50", "1");
        FindAty find = openFind();
        View bar = find.findViewById(R.id.etSearchInFind);
        ((TextView) bar.findViewById(R.id.etSearch)).setText("吉他");
        bar.findViewById(R.id.btnSearch).performClick();
        assertEquals(List.of("二手吉他"), titles(find.findViewById(R.id.containerFind), 1));

        ((TextView) bar.findViewById(R.id.etSearch)).setText("钢琴");
        bar.findViewById(R.id.btnSearch).performClick();
        GridView grid = visibleGrid(find.findViewById(R.id.containerFind));
        waitFor(() -> grid.getEmptyView().isShown());
        assertEquals("查不到结果，请查询其他商品", ((TextView) grid.getEmptyView()).getText().toString());

        // With search results showing, back closes the search first. The activity stays open, the
        // search back button hides, the pager returns and no toast is raised.
        find.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(find.isFinishing());
        assertEquals(View.GONE, bar.findViewById(R.id.iBtnBackInSearch).getVisibility());
        assertTrue(find.findViewById(R.id.vpFind).isShown());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
