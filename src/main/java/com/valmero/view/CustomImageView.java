package com.valmero.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valmero.volley.RequestManager;

/**
 * 自行加载网络地址的图片
 */
public class CustomImageView extends CustomNetworkImageView {
	private boolean isCompressImage;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 压缩由 Volley 按控件大小解码完成 */
	public void setIsCompressImage(boolean isCompressImage) {
		this.isCompressImage = isCompressImage;
	}

	public void setImageUrl(String url) {
		setImageUrl(url, RequestManager.getImageLoader());
	}
}
