/*
 * Sets up the shared Volley request queue and the Universal Image Loader once per process, before
 * any activity is created.
 */
package com.valmero.activity;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valmero.volley.RequestManager;

/**
 * 进程启动时初始化请求队列和图片加载器，无论系统先打开哪个界面
 */
public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		RequestManager.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
