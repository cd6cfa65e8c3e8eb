/*
 * A service that polls a member-data endpoint every 30 seconds on its own thread, while a memberId
 * is stored and mIsRequest is true. Each response's comment count and system-message count are
 * compared with the last seen counts, which are also kept in SPUtils so they survive a restart. A
 * rise sends an app broadcast and a status-bar notification. While mIsUpdateLocalData is set, the
 * same response is also copied into profile keys. Static flags let other code pause polling,
 * silence one response, or ask for a profile refresh, and onDestroy stops the thread and cancels
 * requests.
 */
package com.valmero.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valmero.activity.MainActivity;
import com.valmero.activity.R;
import com.valmero.utils.NetUtils;
import com.valmero.utils.SPUtils;
import com.valmero.volley.MyJsonObjectRequest;
import com.valmero.volley.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyService extends Service {

    //是否更新本地个人信息
    public static boolean mIsUpdateLocalData = true;
    //是否立即更新
    public static boolean mIsUpdate = false;

    //上次的信息
    private static int lastCommentMessage = 0;
    /**
     * Static, so other code in the process sees it, but onCreate reloads both baselines from
     * preferences.
     */
    private static int lastSysNotification = 0;
    //是否进行请求
    private static boolean mIsRequest = true;
    //是否需要通知
    private static boolean mIsNotify = true;

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    /**
     * A fixed id, so each new notification replaces the previous one instead of stacking.
     */
    int notifyId = 100;
    /**
     * Kept so onDestroy can interrupt it.
     */
    private Thread mPollThread;

    //改变mIsRequest的值
    public static synchronized void changeIsRequest(boolean isRequest){
        // When false, the poll loop keeps sleeping but sends no request, and polling resumes on
        // the next cycle after it turns true.
        mIsRequest = isRequest;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        //初始化上次的信息
        lastCommentMessage = (Integer) SPUtils.get(this, "comment_message", 0);
        // Both baselines use the keys that onResponse writes when a count rises, so counts already
        // seen before a restart are not reported again.
        lastSysNotification = (Integer) SPUtils.get(this, "notification", 0);
        //是否需要通知
        mIsNotify = (Boolean) SPUtils.get(this, "isNotify", true);

        // The loop requests first and then sleeps, so the first poll happens right after onCreate.
        mPollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (mIsRequest) {
                        loadNotification();
                    }
                    try {
                        // An interrupt from onDestroy that arrives while loadNotification runs
                        // makes the next sleep throw at once, so the loop still ends.
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        return; // the service is destroyed
                    }
                }
            }
        });
        mPollThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 获取系统通知信息
     */
    private void loadNotification(){
        // When offline or logged out, this cycle is skipped without logging, and the loop tries
        // again 30 seconds later.
        if (!NetUtils.isConnected(this)) return ;
        Map<String, String> map = new HashMap<String, String>();
        String memberId = SPUtils.get(this, "memberId", "").toString();
        if (TextUtils.isEmpty(memberId)) {
            //没有登陆
            return;
        }
        map.put("memberId", memberId);
        // One endpoint returns both the message counts and the profile, so a single request serves
        // the notification check and the optional local update.
        MyJsonObjectRequest request = new MyJsonObjectRequest("http://www.secondhand.example/mapi/MemberCenter/LoadBaseData", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // -1 marks a count that was not parsed; it can never exceed a baseline loaded from
                // preferences, so it is not counted as new.
                int cntMessages = -1, sysMessages = -1;
                try {
                    JSONObject dataJsonObject = response.getJSONObject("data");
                    cntMessages = dataJsonObject.getInt("cntMessages");
                    sysMessages = dataJsonObject.getInt("sysMessages");
                    // This runs only while the flag is set; updateLocalData clears it after a full
                    // write, so each refresh request costs one copy.
                    if (mIsUpdateLocalData) {
                        //更新本地个人信息
                        updateLocalData(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    Log.d("MyService", "CntMessages:" + cntMessages + "  sysMessage:" + sysMessages);
                    int notReadMessage = 0;
                    boolean isSysMessage = false;
                    // Example: baselines 3 comments and 1 system, response 5 and 4. notReadMessage
                    // = (5-3) + (4-1) = 5, both keys are saved, broadcasts go out with false then
                    // true, and isSysMessage becomes true.
                    if (cntMessages > lastCommentMessage) {
                        notReadMessage = cntMessages - lastCommentMessage;
                        // Preferences are written only on a rise.
                        SPUtils.put(NotifyService.this, "comment_message", cntMessages);
                        sendNotificationBroadCast(false);
                    }
                    if (sysMessages > lastSysNotification) {
                        notReadMessage += sysMessages - lastSysNotification;
                        SPUtils.put(NotifyService.this, "notification", sysMessages);
                        isSysMessage = true;
                        sendNotificationBroadCast(true);
                    }
                    // The in-memory baselines follow the server even when counts drop, for example
                    // after messages are read, so a later rise from the lower value is still
                    // reported.
                    lastCommentMessage = cntMessages;
                    lastSysNotification = sysMessages;
                    // mIsUpdate silences one response. sendNotificationBroadCast also returns
                    // early while it is set, so this response sends no broadcast and no
                    // notification, but the baselines and preferences are still updated.
                    if (mIsUpdate) {
                        mIsUpdate = false;
                        return;
                    }
                    // Only a positive total of new messages reaches showNotification.
                    if (notReadMessage > 0) {
                        showNotification(notReadMessage,isSysMessage);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only log; baselines and preferences stay unchanged and the next poll
                // retries.
                try {
                    Log.e("MyNetError", "MyService Error is called");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        // The same service object is passed to cancelAll in onDestroy.
        RequestManager.addRequest(request, this);
    }

    //发出通知栏通知
    protected void showNotification(int number,boolean isSysMessage) {

        //控制标签小圆点
        MainActivity.displayNewPoint();

        // A new builder for each call, so settings from the other branch never carry over.
        // displayNewPoint above runs even when mIsNotify turns the system notification off.
        mBuilder = new NotificationCompat.Builder(NotifyService.this);

        // While MainActivity reports itself active, the notification has only priority, vibration
        // and icon: no title, text, count or tap intent.
        if (MainActivity.isActive) {
            //应用程序处于活动状态
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)//优先级
                    .setAutoCancel(true)//设定通知被点击一次是否自动取消
                    .setOngoing(false)//设置是否正在进行通知
                    .setDefaults(Notification.DEFAULT_VIBRATE)//设置振动
                    .setSmallIcon(R.drawable.app_icon);
            //设置是否要通知
            if (mIsNotify) {
                //开始发出通知
                mNotificationManager.notify(notifyId, mBuilder.build());
            }

        } else {
            //应用程序不在活动状态
            mBuilder.setContentTitle("同校小二")//设置通知栏标题
                    .setContentText("点击查看消息")
                    .setNumber(number) //设置通知中的数字
                    .setTicker("你有新的消息") //通知首次出现在通知栏，带上升动画效果的
                    .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里展示
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)//优先级
                    .setAutoCancel(true)//设定通知被点击一次是否自动取消
                    .setOngoing(false)//设置是否正在进行通知
                    .setDefaults(Notification.DEFAULT_VIBRATE)//设置振动
                    .setSmallIcon(R.drawable.app_icon);
            //设定通知栏点击事件
            Intent resultIntent = new Intent(NotifyService.this, MainActivity.class);
            // Extras for the activity opened on tap: whether system messages were among the new
            // ones, and isFirstIn set to true.
            resultIntent.putExtra("notification",isSysMessage);
            resultIntent.putExtra("isFirstIn",true);
            // SINGLE_TOP reuses an instance already on top of the stack instead of creating
            // another.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //FLAG_UPDATE_CURRENT使已有PendingIntent的Extra数据保持最新
            PendingIntent pendingIntent = PendingIntent.getActivity(NotifyService.this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            // mIsNotify is read only in onCreate, so a changed isNotify preference takes effect
            // only after the service is recreated.
            if (mIsNotify) {
                mNotificationManager.notify(notifyId, mBuilder.build());
            }
        }
    }

    /**
     * 处理收到通知消息的广播
     */
    public void sendNotificationBroadCast(boolean isSysNotification) {

        // Returns early while mIsUpdate is set.
        if (mIsUpdate) return;

        // NotificationReceiver reads this same "notification" extra to tell a system rise from a
        // comment rise.
        Intent intent = new Intent("com.valmero.activity.NOTIFICATION");
        intent.putExtra("notification", isSysNotification);
        sendBroadcast(intent);
    }

    /**
     * 更新本地个人信息到preferences
     */
    public void updateLocalData(JSONObject response) {

        try {

            // If errno is missing, getInt throws and the whole update is skipped;
            // mIsUpdateLocalData stays set, so the next poll tries again.
            int errno = response.getInt("errno");

            //数据请求成功
            if (errno == 0) {

                JSONObject json = response.getJSONObject("data");

                // A missing certInfo, level, certStatus, completion.integrity or score throws
                // midway. The keys written before that point are kept, and the flag stays set for
                // a retry.
                JSONObject certJson = json.getJSONObject("certInfo");
                // A JSON null is stored as an empty string for each such nullable text field.
                if (certJson.isNull("avatar")) {
                    SPUtils.put(this, "avatar", "");
                } else {
                    SPUtils.put(this, "avatar", certJson.getString("avatar"));
                }
                SPUtils.put(this, "level",certJson.getString("level")  );
                SPUtils.put(this, "certStatus", certJson.getString("certStatus"));

                // schoolId and schoolName are saved only when schoolId is present, non-empty and
                // not 0, so a school already stored stays in place. getInt throws if schoolId is
                // not numeric.
                if (!certJson.isNull("schoolId") && !TextUtils.isEmpty(certJson.getString("schoolId")) && certJson.getInt("schoolId") != 0) {
                    SPUtils.put(this, "schoolId", certJson.getString("schoolId"));
                    SPUtils.put(this, "schoolName", certJson.getString("schoolName"));
                }

                if (certJson.isNull("nickName")) {
                    SPUtils.put(this, "nickName", "");
                    Log.d("MineFragment", "nickName为空");
                } else {
                    SPUtils.put(this, "nickName", certJson.getString("nickName"));
                }
                Log.d("MineFragment", "准备获取preferences");
                if (certJson.isNull("preferences")) {
                    SPUtils.put(this, "preferences", "");
                    Log.d("MineFragment", "preferences为空");
                } else {
                    SPUtils.put(this, "preferences", certJson.getString("preferences"));
                }

                if (certJson.isNull("alipay")) {
                    SPUtils.put(this, "alipay", "");
                    Log.d("MineFragment", "alipay为空");
                } else {
                    SPUtils.put(this, "alipay", certJson.getString("alipay"));
                }

                // The completion value sits one level deeper, under completion.integrity.
                SPUtils.put(this, "completion", certJson.getJSONObject("completion").getString("integrity"));
                SPUtils.put(this, "score", certJson.getString("score"));

                // qq and mobileNumber come from the data object, not certInfo; a null and an empty
                // value both become an empty string.
                if (json.isNull("qq")) {
                    SPUtils.put(this, "qq", "");
                } else if (TextUtils.isEmpty(json.getString("qq"))) {
                    SPUtils.put(this, "qq", "");
                } else {
                    SPUtils.put(this, "qq", json.getString("qq"));
                }

                if (json.isNull("mobileNumber")) {
                    SPUtils.put(this, "mobileNumber", "");
                } else if (TextUtils.isEmpty(json.getString("mobileNumber"))) {
                    SPUtils.put(this, "mobileNumber", "");
                } else {
                    SPUtils.put(this, "mobileNumber", json.getString("mobileNumber"));
                }
                // Cleared only after every field is written, so any earlier exception leads to a
                // full retry.
                mIsUpdateLocalData = false;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This ends the poll loop at its sleep; without it the thread would keep polling after the
        // service is gone.
        mPollThread.interrupt();
        // Drops requests still pending for this service, so no callback updates preferences or
        // notifies after destruction.
        RequestManager.cancelAll(this);
    }
}
