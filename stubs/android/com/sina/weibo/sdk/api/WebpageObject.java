/* Stand-in for the Weibo share SDK (not available here): Weibo is never installed, nothing is sent. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;

    public void setThumbImage(Bitmap thumb) {
    }
}
