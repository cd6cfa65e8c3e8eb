/*
 * A CustomNetworkImageView that needs only an address: setImageUrl(String) supplies the shared
 * Volley image loader from RequestManager itself.
 */
package com.valmero.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valmero.volley.RequestManager;

/**
 * 自行加载网络地址的图片
 */
public class CustomImageView extends CustomNetworkImageView {
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Volley 总是按控件大小解码图片，无需另行压缩 */
	public void setIsCompressImage(boolean isCompressImage) {
	}

	public void setImageUrl(String url) {
		setImageUrl(url, RequestManager.getImageLoader());
	}
}
