package com.valmero;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valmero.activity.WelcomeAty;
import com.valmero.utils.SPUtils;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub backend on a free port, the proxy setting pointing the app at it,
 * the app started from its launcher, and a bounded wait for background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    private static int port;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        port = server.start(0);
        java.util.Set<?> stale = volleyRequests(); // the queue outlives a test; answers left on its main looper never come
        if (stale != null) {
            synchronized (stale) {
                stale.clear();
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Lets the requests still under way finish here, not in the next test, then stops the backend. */
    @After
    public void stopServer() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && requestsUnderWay()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** The user's pull on a pull-to-refresh view, through the listener its screen set (up: load more). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pullRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase view, boolean up) {
        try {
            java.lang.reflect.Field both = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            both.setAccessible(true);
            com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 listener =
                    (com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2) both.get(view);
            if (listener == null) {
                java.lang.reflect.Field one = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
                one.setAccessible(true);
                ((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener) one.get(view)).onRefresh(view);
            } else if (up) {
                listener.onPullUpToRefresh(view);
            } else {
                listener.onPullDownToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes the network down (a proxy port nothing listens on) or brings it back. */
    protected static void network(boolean up) {
        System.setProperty("http.proxyPort", up ? String.valueOf(port) : "1");
    }

    /** Whether a thread other than this one is running code of the given class. */
    protected static boolean threadIn(String className) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith(className)) return true;
            }
        }
        return false;
    }

    /** The Volley requests of the app's queue not yet finished, or null before the queue exists. */
    private static java.util.Set<?> volleyRequests() {
        try {
            java.lang.reflect.Field field = com.valmero.volley.RequestManager.class.getDeclaredField("mRequestQueue");
            field.setAccessible(true);
            Object queue = field.get(null);
            if (queue == null) return null;
            java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            return (java.util.Set<?>) current.get(queue);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static boolean requestsUnderWay() {
        java.util.Set<?> requests = volleyRequests(); // current until the answer is delivered on the main thread
        if (requests != null) {
            synchronized (requests) {
                if (!requests.isEmpty()) return true;
            }
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (thread.getKey() != Thread.currentThread() && (name.startsWith("com.valmero.http.")
                        || name.startsWith("com.valmero.utils.ImageUtils") || name.startsWith("com.android.volley.toolbox.BasicNetwork"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the app as the launcher does, with a school already chosen. */
    protected void launch(String schoolId, String schoolName) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "schoolId", schoolId);
        SPUtils.put(RuntimeEnvironment.getApplication(), "schoolName", schoolName);
        Robolectric.buildActivity(WelcomeAty.class).setup();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main shell the launcher opened; tests open what they need themselves
        }
    }

    /** Calls the backend as another client would: a form POST through the proxy; the JSON answer. */
    protected static JSONObject api(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://www.market.example/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a member (password "secret1") and returns its memberId. */
    protected static String register(String mobile, String schoolId) {
        api("mapi/member/register", "schoolId", schoolId, "mobileNumber", mobile, "passwd", "secret1", "passwdConfirm", "secret1");
        return api("mapi/member/login", "account", mobile, "passwd", "secret1").optJSONObject("data").optString("memberId");
    }

    /** Publishes goods (or a buy request) and returns its id. */
    protected static String publish(boolean goods, String memberId, String title, String categoryId, String price,
                                    String schoolId) {
        JSONObject data = api(goods ? "mapi/Goods/Add" : "mapi/GoodsInNeed/Add", "memberId", memberId, "type", "1",
                "title", title, "price", price, "jySchoolId", schoolId, "jyLocation", "校门口",
                "description", title + "，成色很好，欢迎来看看", "categoryIds", categoryId,
                "mobileNumber", "13900000000", "qq", "123456", "isNew", "1").optJSONObject("data");
        return data.optString(goods ? "goodsId" : "goodsInNeedId");
    }

    protected static void logIn(String memberId) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "memberId", memberId);
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The content of the popup window shown last. */
    protected static View latestPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }
}
