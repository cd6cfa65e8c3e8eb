package com.valmero.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;

public class AsyncRunner {
    private static AsyncRunner instance;

    public static AsyncRunner getInstance(){
        if(instance==null) instance = new AsyncRunner();
        return instance;
    }

    /** A listener that hands each call on to the given one on the UI thread. */
    public static AsyncListener onMainThread(final AsyncListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new AsyncListener() {
            @Override
            public void onException(final Object e) {
                main.post(new Runnable() {
                    public void run() {
                        listener.onException(e);
                    }
                });
            }

            @Override
            public void onComplete(final String result) {
                main.post(new Runnable() {
                    public void run() {
                        listener.onComplete(result);
                    }
                });
            }
        };
    }

    /**
     * Each call starts a new thread for the request. The listener is called on the UI thread, where
     * the screens' lists and adapters live.
     */
    public void request(final String url, final String requestMethod, final Set<Map.Entry<String, Object>> params,
                        final AsyncListener listener){
        final AsyncListener asyncListener = onMainThread(listener);
        new Thread(){
            @Override
            public void run() {
                // requestMethod must not be null. Any method besides POST or GET sends nothing and
                // never calls the listener.
                if (requestMethod.equals("POST")) {
                    AsyncRequest.getInstance().httpPostExecute(url,params,asyncListener);
                } else if (requestMethod.equals("GET")) {
                    // GET请求同样以POST方式发送
                    AsyncRequest.getInstance().httpPostExecute(url,params,asyncListener);
                }
            }
        }.start();
    }
}
