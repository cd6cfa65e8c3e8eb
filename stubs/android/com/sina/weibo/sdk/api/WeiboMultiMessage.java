/* Stand-in for the Weibo share SDK (not available here): Weibo is never installed, nothing is sent. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
