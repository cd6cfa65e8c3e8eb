/*
 * Checks the buy-request tab, its detail page with comments, and favouriting, against data
 * published through the backend's api before the screens open. Lists are read by building adapter
 * rows, and pulls are simulated by calling the pull-to-refresh listener directly. waitFor keeps
 * idling the main looper until background answers show up.
 */
package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmero.AppTest;

public class BuyTest extends AppTest {

    /**
     * Idles first so that posted main-thread work runs, then unwraps the ListView inside the
     * pull-to-refresh wrapper.
     */
    private static ListView list(BuyAty buy) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((PullToRefreshListView) buy.findViewById(R.id.listViewBuy)).getRefreshableView();
    }

    /**
     * Builds a fresh row view from the adapter, independent of what is laid out on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabListsRequestsPagedFilteredAndSearched() throws Exception {
        String me = register("13800000001", "1");
        String other = register("13800000002", "2");
        api("mapi/MemberCenter/Update", "memberId", me, "nickName", "小李");
        // Twenty-one requests go to school 1 and one to school 2, so a first page of 20 leaves
        // exactly one for the next page.
        for (int i = 1; i <= 20; i++) publish(false, me, "求教材" + i, "21", "10", "1");
        publish(false, me, "求台灯", "381", "30", "1");
        publish(false, other, "求外校自行车", "51", "200", "2");
        launch("1", "北方大学");
        BuyAty buy = Robolectric.buildActivity(BuyAty.class).setup().get();
        ListView list = list(buy);
        waitFor(() -> list.getAdapter().getCount() == 20);
        // The request published last comes first. Its row shows the nickname set above, the
        // description built by publish, and the price with a ¥ sign.
        View first = row(list, 0);
        assertEquals("小李", text(first, R.id.tvPersonNameInBuy));
        assertEquals("求台灯", text(first, R.id.tvGoodsNameInBuy));
        assertEquals("求台灯，成色很好，欢迎来看看", text(first, R.id.tvGoodDescInBuy));
        assertEquals("校门口", text(first, R.id.tvSchoolInBuy));
        assertEquals("¥30", text(first, R.id.tvPriceInBuy));

        // Pulling up loads the second page, whose one entry brings the count to 21.
        pullRefresh((PullToRefreshListView) buy.findViewById(R.id.listViewBuy), true);
        waitFor(() -> list.getAdapter().getCount() == 21);

        buy.findViewById(R.id.rlSchool).performClick();
        // Clicking the popup content switches the list to the single request from school 2.
        latestPopup().performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("求外校自行车", text(row(list, 0), R.id.tvGoodsNameInBuy));

        View bar = buy.findViewById(R.id.etSearchInBuy);
        ((TextView) bar.findViewById(R.id.etSearch)).setText("台灯");
        bar.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.tvGoodsNameInBuy).equals("求台灯"));
        // Back ends the search and brings back the school-2 list shown before it.
        buy.onBackPressed();
        waitFor(() -> list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.tvGoodsNameInBuy).equals("求外校自行车"));
    }

    @Test
    public void theDetailShowsTheRequestAndTakesComments() {
        String me = register("13800000001", "1");
        String buyer = register("13800000002", "1");
        String id = publish(false, me, "求台灯", "381", "30", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyCommentAty.class).putExtra("good_id", id);
        launch("1", "北方大学");
        // Opened before logIn, so no memberId is stored and commenting asks the user to log in.
        BuyCommentAty loggedOut = open(BuyCommentAty.class, intent).get();
        waitFor(() -> text(loggedOut.findViewById(R.id.contentBuyComment), R.id.tvGoodsNameInBuy).equals("求台灯"));
        loggedOut.findViewById(R.id.btnComment).performClick();
        assertEquals("要登录后才能评论哦～", ((TextView) StartTest.shownDialog().findViewById(R.id.messageTv_sureDialog)).getText().toString());

        logIn(buyer);
        BuyCommentAty detail = open(BuyCommentAty.class, intent).get();
        ListView comments = (ListView) detail.findViewById(R.id.lvForBuyComment);
        // Waiting for the price makes sure the detail has loaded before the comment is typed.
        waitFor(() -> text(detail.findViewById(R.id.contentBuyComment), R.id.tvPriceInBuy).equals("¥30"));
        ((TextView) detail.findViewById(R.id.etComment)).setText("我有一个");
        detail.findViewById(R.id.btnComment).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("我有一个", text(row(comments, 0), R.id.tvContentInComment));
        // The comment also lands as one message for the publisher.
        assertEquals(1, api("mapi/MemberCenter/MyMessages", "userId", me).optJSONArray("data").length());
        // Twenty more comments make 21, one more than the first page holds.
        for (int i = 1; i <= 20; i++) api("mapi/GoodsInNeed/AddReview", "id", id, "memberId", buyer, "contents", "评论" + i);
        BuyCommentAty paged = open(BuyCommentAty.class, intent).get();
        ListView all = (ListView) paged.findViewById(R.id.lvForBuyComment);
        waitFor(() -> all.getAdapter().getCount() == 20);
        // With the proxy pointed at an unused port, the next page fails and the network toast
        // appears.
        network(false);
        pullRefresh((PullToRefreshBase<?>) paged.findViewById(R.id.scViewInBuyComment), true);
        waitFor(() -> "亲，网络不是挺给力喔！".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        pullRefresh((PullToRefreshBase<?>) paged.findViewById(R.id.scViewInBuyComment), true); // the failed page again
        // The second pull asks for the same page again and brings in the 21st comment.
        waitFor(() -> all.getAdapter().getCount() == 21);

        // After the publisher sets status 3, opening the detail starts another screen carrying the
        // cancelled notice.
        api("mapi/GoodsInNeed/SetStatus", "memberId", me, "goodsInNeedId", id, "status", "3");
        BuyCommentAty cancelled = open(BuyCommentAty.class, intent).get();
        waitFor(() -> shadowOf(cancelled).peekNextStartedActivity() != null);
        assertEquals("该求购已被取消", shadowOf(cancelled).getNextStartedActivity().getStringExtra("notification"));
    }

    @Test
    public void aRequestIsFavouritedFromTheRowAndFromTheDetail() {
        String me = register("13800000001", "1");
        String buyer = register("13800000002", "1");
        String id = publish(false, me, "求台灯", "381", "30", "1");
        logIn(buyer);
        launch("1", "北方大学");
        BuyAty buy = Robolectric.buildActivity(BuyAty.class).setup().recreate().get(); // e.g. turned
        ListView list = list(buy);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Favouriting from the row flips its button to the cancel label and records one favourite
        // of type 2 on the backend.
        row(list, 0).findViewById(R.id.itemBtnCollect).performClick();
        waitFor(() -> text(row(list, 0), R.id.itemBtnCollect).equals("取消收藏"));
        assertEquals(1, api("mapi/MemberCenter/MyFavorites", "memberId", buyer, "favoriteType", "2").optJSONArray("data").length());

        // is_in_collect marks the request as already favourited, so clicking on the detail removes
        // it and the button reads 收藏 again.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyCommentAty.class).putExtra("good_id", id)
                .putExtra("is_in_collect", true);
        BuyCommentAty detail = open(BuyCommentAty.class, intent).get();
        TextView collect = (TextView) detail.findViewById(R.id.contentBuyComment).findViewById(R.id.itemBtnCollect);
        waitFor(() -> text(detail.findViewById(R.id.contentBuyComment), R.id.tvGoodsNameInBuy).equals("求台灯"));
        collect.performClick();
        waitFor(() -> collect.getText().toString().equals("收藏"));
        assertEquals(0, api("mapi/MemberCenter/MyFavorites", "memberId", buyer, "favoriteType", "2").optJSONArray("data").length());
    }
}
