/*
 * Covers the goods detail page from several sides: what it shows, forwarding for unavailable
 * items, comment paging and highlighting, commenting and replies, favourites, contacting the
 * seller, sharing, reporting and the seller's page. Each test starts with `sellerAndBuyer`, which
 * seeds two named members and one fully described item into the fake server. It then opens the
 * page through `openDetail` and checks views, toasts, popups, started intents or server records.
 */
package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valmero.AppTest;

public class GoodsDetailTest extends AppTest {
    /**
     * Filled by `sellerAndBuyer`; every test calls it first, so these are never read before being
     * set.
     */
    private String seller, buyer, goodsId;

    /**
     * `reviewId` may be null. When it is set, the page opens at that comment.
     */
    private GoodsDetailAty openDetail(String id, String reviewId) {
        launch("1", "北方大学");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailAty.class)
                .putExtra("good_id", id).putExtra("reviewId", reviewId);
        GoodsDetailAty detail = open(GoodsDetailAty.class, intent).get();
        // The wait ends when either the title is filled or another activity has been started,
        // which covers the redirect to `EmptyAty` where the title never fills.
        waitFor(() -> text(detail, R.id.tvGoodNameInGoodDetail).length() > 0 || shadowOf(detail).peekNextStartedActivity() != null);
        return detail;
    }

    private void sellerAndBuyer() {
        seller = register("13800000001", "1");
        buyer = register("13800000002", "1");
        api("mapi/MemberCenter/Update", "memberId", seller, "nickName", "小王");
        api("mapi/MemberCenter/Update", "memberId", buyer, "nickName", "小李");
        goodsId = publish(true, seller, "山地自行车", "51", "300", "1");
        // The update supplies the description, the meeting place, a phone number, an empty QQ and
        // one image. The contact test depends on the phone and the empty QQ, and the picture
        // checks depend on the single image.
        api("mapi/Goods/Update", "id", goodsId, "memberId", seller, "title", "山地自行车", "price", "300",
                "description", "九成新山地车，骑了一年，车况良好", "jyLocation", "北门", "categoryIds", "51",
                "mobileNumber", "13900000000", "qq", "", "images", "/upload/20261216/0000000000001.jpg");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView comments(GoodsDetailAty detail) {
        return (ListView) detail.findViewById(R.id.lvForComment);
    }

    @Test
    public void theDetailShowsTheItemAndItsPictures() {
        sellerAndBuyer();
        GoodsDetailAty detail = openDetail(goodsId, null);
        assertEquals("山地自行车", text(detail, R.id.tvGoodNameInGoodDetail));
        assertEquals("¥300", text(detail, R.id.tvPriceInGoodDetail));
        assertEquals("北门", text(detail, R.id.tvLocationInGoodDetail));
        assertEquals("九成新山地车，骑了一年，车况良好", text(detail, R.id.tvGoodDescInGoodDetail));
        assertEquals("小王", text(detail, R.id.tvPersonNameInGoodDetail));
        // A newly registered seller shows level 1.
        assertEquals("Lv 1", text(detail, R.id.tvLevelInGoodDetail));
        ViewPager pictures = (ViewPager) detail.findViewById(R.id.vpGoodPicInGoodDetail);
        assertEquals(1, pictures.getAdapter().getCount());
        // One image gives one pager page and one indicator dot.
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.llPointContainerGoodDetail)).getChildCount());

        // Tapping the picture opens the big-image dialog, which is found through `StartTest`'s
        // `shownDialog` helper.
        pictures.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(StartTest.shownDialog().findViewById(R.id.netIvBigImage).isShown());
    }

    @Test
    public void anItemNoLongerOnSaleOrMissingOpensTheEmptyPage() {
        sellerAndBuyer();
        // Once the item's status is changed with `SetStatus`, opening it forwards to `EmptyAty`
        // with the off-sale notice.
        api("mapi/Goods/SetStatus", "memberId", seller, "goodsId", goodsId, "status", "3");
        Intent next = shadowOf(openDetail(goodsId, null)).getNextStartedActivity();
        assertEquals(EmptyAty.class.getName(), next.getComponent().getClassName());
        assertEquals("该商品已经下架或出售", next.getStringExtra("notification"));

        // An id the server does not know produces the network-failure notice instead.
        next = shadowOf(openDetail("999", null)).getNextStartedActivity();
        assertEquals("网络不是特别给力喔！", next.getStringExtra("notification"));
    }

    @Test
    public void commentsArePagedAndAMessageOpensAtItsComment() throws Exception {
        sellerAndBuyer();
        // Twenty-one reviews make a first page of 20 and a second page holding one.
        for (int i = 1; i <= 21; i++) api("mapi/Goods/AddReview", "id", goodsId, "memberId", buyer, "contents", "评论" + i);
        GoodsDetailAty detail = openDetail(goodsId, null);
        waitFor(() -> comments(detail).getAdapter().getCount() == 20);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) detail.findViewById(R.id.scViewInGoodComment);
        // With the network off, the pull for page 2 fails and raises a toast; the same pull is
        // then repeated once the network is back.
        network(false);
        pullRefresh(scroll, true);
        waitFor(() -> "亲，网络不是挺给力喔！".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
        pullRefresh(scroll, true); // the failed page again
        waitFor(() -> comments(detail).getAdapter().getCount() == 21);

        // The first entry of page 2 is the oldest review, 评论1.
        String oldest = api("mapi/Goods/GetReviews", "id", goodsId, "page", "2").optJSONArray("data").optJSONObject(0).optString("reviewId");
        GoodsDetailAty atComment = openDetail(goodsId, oldest);
        ListView list = comments(atComment);
        // Opening at the oldest review makes the page load until that comment is present, 21 rows
        // in all. The comment's row, the last at index 20, is painted `back_gray`.
        waitFor(() -> list.getAdapter().getCount() == 21);
        View row = list.getAdapter().getView(20, null, list);
        assertEquals("评论1", ((TextView) row.findViewById(R.id.tvContentInComment)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.back_gray),
                ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.llCommentCell).getBackground()).getColor());
    }

    @Test
    public void aMemberCommentsAndRepliesButNotToHimself() {
        sellerAndBuyer();
        GoodsDetailAty loggedOut = openDetail(goodsId, null);
        loggedOut.findViewById(R.id.btnComment).performClick();
        // A logged-out visitor who sends a comment gets a dialog asking them to log in rather than
        // a post.
        assertEquals("要登录后才能评论哦～", ((TextView) StartTest.shownDialog().findViewById(R.id.messageTv_sureDialog)).getText().toString());

        logIn(buyer);
        GoodsDetailAty detail = openDetail(goodsId, null);
        // The comment button opens the input field before any text is typed.
        detail.findViewById(R.id.iBtnCommentInGoodDetail).performClick();
        ((TextView) detail.findViewById(R.id.etComment)).setText("还在吗？");
        detail.findViewById(R.id.btnComment).performClick();
        waitFor(() -> comments(detail).getAdapter().getCount() == 1);
        ListView list = comments(detail);
        assertEquals("还在吗？", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvContentInComment)).getText().toString());

        // Clicking a comment makes its author the reply target. Here that author is the buyer
        // himself, so the send is refused with a toast.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((TextView) detail.findViewById(R.id.etComment)).setText("自言自语");
        detail.findViewById(R.id.btnComment).performClick();
        assertEquals("对不起，无法对自己的评论进行回复", ShadowToast.getTextOfLatestToast());

        logIn(seller);
        GoodsDetailAty sellers = openDetail(goodsId, null);
        ListView sellerList = comments(sellers);
        waitFor(() -> sellerList.getAdapter().getCount() == 1);
        sellerList.performItemClick(sellerList.getAdapter().getView(0, null, sellerList), 0, 0);
        ((TextView) sellers.findViewById(R.id.etComment)).setText("在的");
        sellers.findViewById(R.id.btnComment).performClick();
        waitFor(() -> sellerList.getAdapter().getCount() == 2);
        // Newest comments come first, so the seller's reply sits at index 0 and names the replier
        // and the replied-to member.
        assertEquals("小王 回复 小李", ((TextView) sellerList.getAdapter().getView(0, null, sellerList)
                .findViewById(R.id.tvResonserInComment)).getText().toString());
        // The buyer's newest message title is the seller's nickname followed by the fixed phrase;
        // removing the name leaves only the phrase.
        assertEquals("回复了你的评论", api("mapi/MemberCenter/MyMessages", "userId", buyer).optJSONArray("data")
                .optJSONObject(0).optJSONObject("messageBody").optString("title").replace("小王", ""));
    }

    @Test
    public void favouriteFlipsTheButtonAndShowsTheServersRefusal() {
        sellerAndBuyer();
        logIn(buyer);
        GoodsDetailAty detail = openDetail(goodsId, null);
        TextView collect = (TextView) detail.findViewById(R.id.btnCollect);
        collect.performClick();
        waitFor(() -> collect.getText().toString().equals("取消收藏"));
        // Each toggle is confirmed against the server's favourites list for the buyer: one entry,
        // then none.
        assertEquals(1, api("mapi/MemberCenter/MyFavorites", "memberId", buyer, "favoriteType", "1").optJSONArray("data").length());
        collect.performClick();
        waitFor(() -> collect.getText().toString().equals("收藏"));
        assertEquals(0, api("mapi/MemberCenter/MyFavorites", "memberId", buyer, "favoriteType", "1").optJSONArray("data").length());

        // The favourite is added behind the page's back, so the page still shows "收藏". The next
        // click is refused with "已收藏", and the label does not change.
        api("mapi/favorite/add", "memberId", buyer, "favoriteType", "1", "assocId", goodsId);
        collect.performClick();
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", collect.getText().toString());
    }

    @Test
    public void contactingTheSellerDialsOrTextsAndHidesAMissingQQ() {
        sellerAndBuyer();
        GoodsDetailAty detail = openDetail(goodsId, null);
        detail.findViewById(R.id.btnContactWithSeller).performClick();
        View popup = latestPopup();
        assertEquals("小王", ((TextView) popup.findViewById(R.id.tvSellorNameInContact)).getText().toString());
        // The QQ button hides because the seller's QQ was saved empty.
        assertEquals(View.GONE, popup.findViewById(R.id.iBtnQQContact).getVisibility());
        popup.findViewById(R.id.iBtnPhoneContact).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone number saved in `sellerAndBuyer` feeds both the dial and the SMS intents.
        assertEquals("tel:13900000000", dial.getDataString());
        detail.findViewById(R.id.btnContactWithSeller).performClick();
        latestPopup().findViewById(R.id.iBtnMessageContact).performClick();
        assertEquals("smsto:13900000000", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharingCopiesTheLinkAndTheMissingAppsSaySo() {
        sellerAndBuyer();
        GoodsDetailAty detail = openDetail(goodsId, null);
        detail.findViewById(R.id.iBtnMoreInTitleGoodsDetail).performClick();
        latestPopup().findViewById(R.id.ivShareCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is built from a fixed base with the goods id appended after `id=`.
        assertEquals("http://www.market.example/wx/#second+goods-detail?id=" + goodsId,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经成功复制到剪切板", ShadowToast.getTextOfLatestToast());

        // The share handler is called directly rather than through the popup.
        detail.onShareItemClickedListner(R.id.ivShareWeixin);
        assertEquals("您需要安装微信客户端才能使用微信分享", ShadowToast.getTextOfLatestToast());
        detail.onShareItemClickedListner(R.id.ivShareMessage);
        Intent sms = shadowOf(detail).getNextStartedActivity();
        // The SMS share carries no recipient.
        assertEquals("smsto:", sms.getDataString());
        // With activity checking on, starting an intent that no activity resolves throws. The
        // email share therefore takes its failure path and shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no mail app here
        detail.onShareItemClickedListner(R.id.ivShareEmail);
        assertEquals("您需要安装邮件客户端才能使用邮件分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReportNeedsAReasonAndIsStored() {
        sellerAndBuyer();
        logIn(buyer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportAty.class).putExtra("good_id", goodsId)
                .putExtra("publish_type", true);
        ReportAty report = open(ReportAty.class, intent).get();
        report.findViewById(R.id.reportBut).performClick();
        // Sending with no reason chosen only raises a toast.
        assertEquals("请选择举报内容！", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) report.findViewById(R.id.reportListView);
        // The third reason in the list is the one expected in the stored report.
        reasons.performItemClick(reasons.getAdapter().getView(2, null, reasons), 2, 2);
        report.findViewById(R.id.reportBut).performClick();
        // A successful report finishes the activity and toasts success.
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals("疑似欺诈", server.reports.get(0).get("reason"));
    }

    @Test
    public void theSellersPageShowsHimAndHisGoods() {
        sellerAndBuyer();
        // A second item gives the seller two goods, which the person page must count as "2件商品".
        publish(true, seller, "台灯", "381", "15", "1");
        GoodsDetailAty detail = openDetail(goodsId, null);
        detail.findViewById(R.id.llPersonInGoodDetail).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(seller, next.getStringExtra("memberId"));
        PersonDetailAty person = open(PersonDetailAty.class, next).get();
        waitFor(() -> text(person, R.id.tvPersonNameInPersonDetail).equals("小王"));
        assertEquals("Lv 1", text(person, R.id.tvPersonLevelInPersonDetail));
        assertEquals("北方大学", text(person, R.id.tvPersonSchollInPersonDetail));
        // The seller never completed verification, so the page shows the unverified label.
        assertEquals("未认证", text(person, R.id.tvPersonCertificateStatus));
        waitFor(() -> text(person, R.id.tvTotalGoodsInFindGood).equals("2件商品"));
    }
}
