/* Stand-in for the WeChat SDK (not available here): WeChat is never installed, nothing is sent. */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public WXMediaMessage message;
        public int scene;
    }
}
