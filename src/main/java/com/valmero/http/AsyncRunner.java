package com.valmero.http;

import java.util.Map;
import java.util.Set;

public class AsyncRunner {
    private static AsyncRunner instance;

    public static AsyncRunner getInstance(){
        if(instance==null) instance = new AsyncRunner();
        return instance;
    }

    /**
     * Each call starts a new thread, so the listener is called on that background thread, not the
     * UI thread.
     */
    public void request(final String url, final String requestMethod, final Set<Map.Entry<String, Object>> params,
                        final AsyncListener asyncListener){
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
