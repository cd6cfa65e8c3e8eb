/*
 * Sends one blocking form-encoded HTTP POST with Commons HttpClient and reports the outcome
 * through an AsyncListener instead of returning it. Each call builds its own client and method,
 * applies the system proxy and the timeouts, and turns the parameter entries into form fields. On
 * status 200 it calls onComplete with the UTF-8 body; on another status or a thrown HttpException
 * or IOException it calls onException. AsyncRunner calls it from a new thread so the caller is not
 * blocked.
 */
package com.valmero.http;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class AsyncRequest {
    private static AsyncRequest instance;

    public static AsyncRequest getInstance(){
        if (instance==null) instance = new AsyncRequest();
        return instance;
    }

    public void httpPostExecute(String url, Set<Map.Entry<String, Object>> params, AsyncListener asyncListener){
        HttpClient httpClient = new HttpClient();
        // 系统设置了代理（http.proxyHost/http.proxyPort）时经由代理访问
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && proxyHost.length() > 0) {
            // The port falls back to 80 when http.proxyPort is unset; it is parsed before the try
            // block, so a non-numeric value throws to the caller instead of reaching the listener.
            httpClient.getHostConfiguration().setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        // 设置连接超时时间（单位毫秒）
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
        PostMethod postMethod = new PostMethod(url);
        // 设置请求内容编码
        postMethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
        // 请求超时（单位毫秒）
        postMethod.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, 60000);
        // 设置重试处理
        postMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
        try {
            // post请求参数
            if (params != null) {
                for (Map.Entry<String, Object> param : params) {
                    // String.valueOf turns a null value into the text "null" rather than skipping
                    // the field.
                    postMethod.addParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            // 提交并获取结果
            int statusCode = httpClient.executeMethod(postMethod);
            // 相应代码为200时操作
            if (statusCode == HttpStatus.SC_OK) {
                // The body is decoded as UTF-8 whatever charset the response declares.
                String result = new String(postMethod.getResponseBody(), "UTF-8");
                // listener回调返回result
                asyncListener.onComplete(result);
            }else{
                // The int is boxed to an Integer, so a listener can tell an HTTP status such as
                // 404 from an exception by its type.
                asyncListener.onException(statusCode);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            asyncListener.onException(e); //回调返回异常
        } catch (IOException e) {
            e.printStackTrace();
            asyncListener.onException(e); //回调返回异常
        } finally {
            // Runs after the callback too, including when the listener throws, so the connection
            // is released on those paths.
            postMethod.releaseConnection();
        }
    }
}
