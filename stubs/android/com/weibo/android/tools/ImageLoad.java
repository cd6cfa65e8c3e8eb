/* Stand-in for an image helper jar that is not available here: does nothing. */
package com.weibo.android.tools;

import android.content.Context;

public class ImageLoad {
    public ImageLoad(Context context) {
    }

    public void onResume() {
    }
}
