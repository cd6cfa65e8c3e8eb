/*
 * Drives the dynamic (messages) screen, its notification service and a list's reload through
 * Robolectric, with members, goods and reviews seeded through the inherited `register`, `publish`
 * and `api` helpers. Each test opens real activities or the service, waits for their background
 * loads with `waitFor`, and then checks both what the views show and what the fake `server`
 * recorded. The notification tests tear the main shell down before creating `NotifyService`, read
 * the static `MainActivity.mPointNew` dot afterwards, and end by destroying the service.
 */
package com.valmero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valmero.AppTest;
import com.valmero.service.NotifyService;
import com.valmero.utils.SPUtils;

public class DynamicTest extends AppTest {

    /**
     * Idles the main looper so pending fragment posts run, then reaches the shown page through the
     * adapter's `getItem` for the current index. `getView` is non-null only when that call hands
     * back the fragment the pager already attached. The method returns the inner `ListView` that
     * the pull-to-refresh wrapper holds.
     */
    private static ListView shownList(DynamicAty dynamic) {
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) dynamic.findViewById(R.id.vpDynamic);
        View page = ((com.valmero.adapter.FragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.pullRefreshListDynamic)).getRefreshableView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The member, logged in, with the main shell open as the tabs need it. */
    private ActivityController<MainActivity> loggedIn(String memberId) {
        logIn(memberId);
        launch("1", "北方大学");
        // `setup()` runs the shell through create, start and resume. The controller is returned so
        // that a caller can later take the shell down, as the notification tests do.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void aSystemNoticeIsReadAndOpened() {
        // Registering with phone number and school "1" returns the new member's id, which later
        // calls use as `memberId`.
        String me = register("13800000001", "1");
        loggedIn(me);
        DynamicAty dynamic = Robolectric.buildActivity(DynamicAty.class).setup().get();
        dynamic.findViewById(R.id.btnNotification).performClick();
        ListView list = shownList(dynamic);
        // The list loads off the main thread, so the test polls for exactly one row: a fresh
        // member has only the welcome notice.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("欢迎加入", text(list.getAdapter().getView(0, null, list), R.id.tvNameNotification));
        // The row is a freshly inflated view rather than one attached to the list. That is enough,
        // because the click listener acts on position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The activity start may arrive after the click returns, so the test peeks until it
        // appears and then consumes it with `getNextStartedActivity`.
        waitFor(() -> shadowOf(dynamic).peekNextStartedActivity() != null);
        Intent open = shadowOf(dynamic).getNextStartedActivity();
        assertEquals(NotificationAty.class.getName(), open.getComponent().getClassName());
        NotificationAty notice = open(NotificationAty.class, open).get();
        assertEquals("欢迎来到校园二手市场，祝你淘到好物！", ((TextView) notice.findViewById(R.id.tvNotificationAty)).getText().toString());
        // Opening the notice must also mark it read on the server, which turns `isRead` to 1 on
        // the first stored system message.
        assertEquals(1, server.sysMessages.get(0).get("isRead"));
    }

    @Test
    public void aCommentMessageOpensTheItemAtTheComment() {
        String me = register("13800000001", "1");
        String buyer = register("13800000002", "1");
        String goods = publish(true, me, "台灯", "381", "15", "1");
        // The buyer's review on the seller's goods is what produces the seller's one comment
        // message.
        api("mapi/Goods/AddReview", "id", goods, "memberId", buyer, "contents", "还在吗");
        loggedIn(me);
        DynamicAty dynamic = Robolectric.buildActivity(DynamicAty.class).setup().get();
        dynamic.findViewById(R.id.btnMessageComment).performClick();
        ListView list = shownList(dynamic);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("还在吗", text(list.getAdapter().getView(0, null, list), R.id.tvContentInMessageComment));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> shadowOf(dynamic).peekNextStartedActivity() != null);
        Intent open = shadowOf(dynamic).getNextStartedActivity();
        assertEquals(GoodsDetailAty.class.getName(), open.getComponent().getClassName());
        // The detail page gets both the goods id and the review id so it can open at that comment;
        // `GoodsDetailTest` checks the highlighted row this leads to.
        assertEquals(goods, open.getStringExtra("good_id"));
        assertEquals(server.reviews.get(0).get("reviewId"), open.getStringExtra("reviewId"));
        assertEquals(1, server.messages.get(0).get("hasRead"));
    }

    @Test
    public void newMessagesAreBroadcastDottedAndNotified() {
        String me = register("13800000001", "1");
        String buyer = register("13800000002", "1");
        api("mapi/Goods/AddReview", "id", publish(true, me, "台灯", "381", "15", "1"), "memberId", buyer, "contents", "还在吗");
        ActivityController<MainActivity> main = loggedIn(me);
        // Only the service is left running. `mPointNew` is static, so the dot can still be checked
        // after the shell is destroyed.
        main.pause().stop().destroy();
        Context app = RuntimeEnvironment.getApplication();
        // `create()` alone starts the service. Its work finishes later, which is why every check
        // below is polled rather than asserted at once.
        org.robolectric.android.controller.ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One unread comment message leads to exactly one posted notification.
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(notice.getSmallIcon());
        assertEquals(View.VISIBLE, MainActivity.mPointNew.getVisibility());
        // The service's last broadcast must carry the app's notification action; the broadcast
        // list is read twice to take its final entry.
        assertEquals("com.valmero.activity.NOTIFICATION", shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());

        // Tapping the notification is simulated by rebuilding the `PendingIntent`'s saved intent
        // into a new `MainActivity`. That activity must open on tab index 2.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("the dynamic tab", 2, opened.getTabHost().getCurrentTab());
        service.destroy();
        // Destroying the service must also end its worker thread. A thread still named after the
        // service would keep this wait from succeeding.
        waitFor(() -> !threadIn("com.valmero.service.NotifyService"));
    }

    @Test
    public void aMemberWhoChoseQuietGetsOnlyTheDot() {
        String me = register("13800000001", "1");
        ActivityController<MainActivity> main = loggedIn(me);
        // The quiet setting is written to shared preferences after login and before the service is
        // created, so the service reads it on its first pass.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isNotify", false);
        main.pause().stop().destroy();
        org.robolectric.android.controller.ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
        waitFor(() -> MainActivity.mPointNew.getVisibility() == View.VISIBLE);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The dot still turns visible for the welcome notice, but no notification is posted.
        assertEquals(0, shadowOf(manager).size());
        service.destroy();
    }

    @Test
    public void listsReloadWhenTheNetworkReturns() {
        // No one logs in here; the buy list loads for the school alone.
        launch("1", "北方大学");
        BuyAty buy = Robolectric.buildActivity(BuyAty.class).setup().get();
        ListView list = ((PullToRefreshListView) buy.findViewById(R.id.listViewBuy)).getRefreshableView();
        waitFor(() -> list.getEmptyView() != null && list.getEmptyView().isShown());
        // The posting is added only after the empty view has shown, so only a reload can bring it
        // onto the list.
        publish(false, register("13800000001", "1"), "求台灯", "381", "15", "1");
        // the system tells the receiver the tab registered, with the tab as its context
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        for (android.content.BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change)) {
            r.onReceive(buy, change);
        }
        // Three seconds of looper time let any delayed reload posted by the receiver run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(list.isShown());
    }
}
