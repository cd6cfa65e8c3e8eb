/* Stand-in for the Weibo share SDK (not available here): Weibo is never installed, nothing is sent. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
