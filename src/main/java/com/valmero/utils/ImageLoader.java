/*
 * A single shared instance routes image requests. Local paths go to universal-image-loader, which
 * is configured on first use with the thread count and queue order fixed when the instance was
 * created. Other addresses go to Volley, unless they name an existing file.
 */
package com.valmero.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.valmero.view.CustomNetworkImageView;
import com.valmero.volley.RequestManager;

/**
 * 图片加载：本地文件交给 universal-image-loader 的线程池，网络图片交给 Volley
 */
public class ImageLoader {
	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;
	private final int threadCount;
	private final Type type;

	private ImageLoader(int threadCount, Type type) {
		this.threadCount = threadCount;
		this.type = type;
	}

	/**
	 * Only the first call's threadCount and type take effect; later calls get the same instance
	 * whatever they pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	/** 加载本地图片 */
	public void loadImage(String path, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The library's global loader is configured only once, so if other code initialized it
		// first, these settings never apply.
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(imageView.getContext())
					.threadPoolSize(threadCount)
					.tasksProcessingOrder(type == Type.FIFO ? QueueProcessingType.FIFO
							: QueueProcessingType.LIFO).build());
		}
		loader.displayImage("file://" + path, imageView);
	}

	/** 本地文件从磁盘读取，其余地址交给 Volley */
	public void loadNetImage(String url, CustomNetworkImageView imageView) {
		if (FileUtils.fileIsExists(url)) {
			imageView.setLocalImageBitmap(ImageUtils.getBigImageBitmap(url));
		} else {
			imageView.setImageUrl(url, RequestManager.getImageLoader());
		}
	}

	public void loadNetImageByResId(Context context, int resId, CustomNetworkImageView imageView) {
		imageView.setLocalImageBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
	}
}
