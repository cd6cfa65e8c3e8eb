/*
 * Decodes local images at a reduced size, recompresses bitmaps as JPEG under a byte limit, and
 * posts a file to a server. uploadFile wraps the listener with AsyncRunner.onMainThread and starts
 * a thread that runs postFile. postFile streams the file out through copy, then passes either the
 * response text or an error to that wrapped listener.
 */
package com.valmero.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valmero.http.AsyncListener;
import com.valmero.http.AsyncRunner;
import com.valmero.util.Constants;

/**
 * 图片处理与上传
 */
public class ImageUtils {

	/** 上传结果回调：与 http.AsyncListener 相同的两个方法 */
	public interface UploadFileListener extends AsyncListener {
	}

	/**
	 * 读取本地图片，按 Constants 中的最大宽高缩小；读不出时返回 null
	 */
	public static Bitmap getBigImageBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the width and height and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving once more would still reach either limit. If the width
		// limit were 800, a 3000-wide image would give 3000/2 = 1500 ≥ 800, so sample 2; then
		// 3000/4 = 750 stops the loop, and the image decodes at 1500 wide.
		while (options.outWidth / (sample * 2) >= Constants.UPLOAD_IMAGE_MAX_WIDTH
				|| options.outHeight / (sample * 2) >= Constants.UPLOAD_IMAGE_MAX_HEIGHT) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩到 Constants.UPLOAD_IMAGE_MAX_FILE_SIZE 以内
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Lowers quality by 10 from 100 until the JPEG fits or quality reaches 10, so at quality
		// 10 the result can still exceed the limit.
		while (baos.size() > Constants.UPLOAD_IMAGE_MAX_FILE_SIZE && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// Returns a new bitmap decoded from the compressed bytes, so the JPEG loss shows in the
		// returned image.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	public static Bitmap getImageBitMapByResId(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 头像地址：服务器返回的已是完整地址 */
	public static String obtainAvatarPathName(String avatar) {
		return avatar;
	}

	/** 250×200 缩略图地址：服务器按原图提供 */
	public static String obtainImage250_200PathName(String image) {
		return image;
	}

	/**
	 * 在后台线程把本地文件 POST 到 url，服务器返回的 JSON 文本在主线程交给 listener
	 */
	public static void uploadFile(final String url, final String path,
			final AsyncListener listener) {
		final AsyncListener onMain = AsyncRunner.onMainThread(listener);
		new Thread(new Runnable() {
			@Override
			public void run() {
				postFile(url, path, onMain);
			}
		}).start();
	}

	private static void postFile(String url, String path, AsyncListener listener) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			InputStream in = new FileInputStream(path);
			OutputStream out = conn.getOutputStream();
			copy(in, out);
			in.close();
			out.close();
			// A status other than 200 is passed to onException as an int code, and no body is
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				listener.onException(conn.getResponseCode());
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body);
			listener.onComplete(body.toString("UTF-8"));
		} catch (Exception e) {
			listener.onException(e);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
