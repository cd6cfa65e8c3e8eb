/*
 * Callback that receives an image view together with a bitmap for it.
 */
package com.valmero.others;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    public void resultImgCall(ImageView img, Bitmap bitmap);
}
