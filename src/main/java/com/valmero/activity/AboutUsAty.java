/*
 * Shows an "About us" page by writing a title and a "name 版本 version" message into the launching
 * Intent, then letting EmptyAty display them.
 */
package com.valmero.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 关于我们：在 EmptyAty 的页面上显示应用名称与版本
 */
public class AboutUsAty extends EmptyAty {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		getIntent().putExtra("notificationTitle", "关于我们");
		getIntent().putExtra("notification", getString(R.string.app_name) + " 版本 " + version);
		// The extras must be in the Intent before EmptyAty.onCreate runs, since that is where they
		// are read; a failed package lookup leaves the version empty.
		super.onCreate(savedInstanceState);
	}
}
