/* Stand-in for the Weibo share SDK (not available here): Weibo is never installed, nothing is sent. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return false;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            /** Answers the sender at once: the share failed because Weibo is not installed. */
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (activity instanceof IWeiboHandler.Response) {
                    BaseResponse response = new BaseResponse();
                    response.errCode = 2;
                    response.errMsg = "微博客户端未安装";
                    ((IWeiboHandler.Response) activity).onResponse(response);
                }
                return false;
            }
        };
    }
}
