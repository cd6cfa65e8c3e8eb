/* Stand-in for the WeChat SDK (not available here): WeChat is never installed, nothing is sent. */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
    }
}
