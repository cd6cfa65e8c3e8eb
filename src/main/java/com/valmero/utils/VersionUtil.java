/*
 * Asks the version endpoint through Volley and compares its versionCode with the installed one. If
 * the server's code is newer, a dialog offers to update, and its confirm button starts a download
 * to external storage on a new thread. A main-thread Handler updates the progress bar during the
 * download, then starts the installer. The isManual flag given at construction decides whether the
 * up-to-date and network-error cases show a toast; otherwise they pass silently.
 */
package com.valmero.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valmero.activity.R;
import com.valmero.volley.MyJsonObjectRequest;
import com.valmero.volley.RequestManager;

/**
 * 版本更新：向后台询问最新版本，比应用自身新则提示下载安装；手动检查时告知已是最新
 */
public class VersionUtil {
	private static final String VERSION_URL = "http://www.market.example/mapi/Version/Latest";
	private final Context mContext;
	/**
	 * True for a user-started check; it controls only the toasts.
	 */
	private final boolean mIsManual;

	public VersionUtil(Context context, boolean isManual) {
		mContext = context;
		mIsManual = isManual;
	}

	public void checkUpdate() {
		RequestManager.addRequest(new MyJsonObjectRequest(VERSION_URL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// A missing data object, or a code not above the installed one, counts as
						// up to date. optInt gives 0 when versionCode is absent, and 0 is never
						// above the installed code, so such a reply never offers an update.
						if (data != null && data.optInt("versionCode") > currentVersionCode()) {
							showUpdateDialog(data.optString("versionName"), data.optString("url"));
						} else if (mIsManual) {
							MyToast.showText(mContext, "当前已是最新版本");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mIsManual) {
							MyToast.showText(mContext, "网络存在异常，请检查网络状况");
						}
					}
				}), mContext);
	}

	private int currentVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unfound package counts as code 0, so any positive server code then offers an
			// update.
			return 0;
		}
	}

	private void showUpdateDialog(String versionName, final String url) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本 " + versionName)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** 显示下载进度，下载完成后打开安装 */
	private void download(final String url) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_softupdate_progress, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("正在更新").setView(view).show();
		// Posting to the main looper lets the worker thread update the progress bar, close the
		// dialog and start the installer.
		final Handler handler = new Handler(Looper.getMainLooper());
		final File apk = new File(Environment.getExternalStorageDirectory(), "valmero.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					java.net.URLConnection connection = new URL(url).openConnection();
					// getContentLength gives -1 when the size is unknown; progress then stays at 0
					// until the download ends.
					final int total = connection.getContentLength();
					InputStream in = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int n, done = 0;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						done += n;
						// Percent done; for example, 4096 of 16384 bytes gives 25.
						final int progress = total > 0 ? done * 100 / total : 0;
						handler.post(new Runnable() {
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}
					in.close();
					out.close();
					handler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// NEW_TASK lets startActivity work even when mContext is not an
							// activity.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(install);
						}
					});
				} catch (Exception e) {
					// Any failure, such as an unreachable address or a write error, closes the
					// progress dialog and shows a toast.
					handler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							MyToast.showText(mContext, "下载失败");
						}
					});
				}
			}
		}).start();
	}
}
