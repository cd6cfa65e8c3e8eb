/*
 * Static image helpers: a lazily built display-option set shared by all callers, a thumbnail
 * address lookup, and an upload that posts to the server's file upload path with a jpg extension.
 */
package com.valmero.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valmero.activity.R;
import com.valmero.http.AsyncListener;
import com.valmero.utils.ImageUtils;

/**
 * 旧版图片工具：共用的图片显示参数、缩略图地址、上传文件
 */
public class E3Util {
	private static DisplayImageOptions options;

	public static DisplayImageOptions getOptionsInstance() {
		if (options == null) {
			// Loading, an empty address and a failure all show the same nopic image, and loaded
			// images are cached both in memory and on disk.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.nopic)
					.showImageForEmptyUri(R.drawable.nopic).showImageOnFail(R.drawable.nopic)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return options;
	}

	/** 缩略图地址：服务器按原图提供 */
	public static String getThumbImageUrl(String url, int width, int height, int mode) {
		return url;
	}

	/** 在后台线程上传文件，服务器返回的 JSON 文本交给 listener */
	public static void uploadFile(String path, AsyncListener listener) {
		ImageUtils.uploadFile(Constants.IP_ADDRESS + "common/FileUpload?fileExt=jpg", path, listener);
	}
}
