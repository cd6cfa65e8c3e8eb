/*
 * Adapts PicImageAty for callers that use the older extras: it maps "selectMore" onto
 * "single_image_pic" and overrides deliver to return "files" with result code 22, or "photo_path"
 * with RESULT_OK.
 */
package com.valmero.activity;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;

import com.valmero.adapter.ImageSelectAdapter;

/**
 * 旧版图片选择：selectMore 时多选，以结果码 22 和 "files" 返回；否则单选，以 "photo_path" 返回
 */
public class SelectPicActivity extends PicImageAty {
	private boolean mSelectMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSelectMore = getIntent().getBooleanExtra("selectMore", false);
		getIntent().putExtra("single_image_pic", !mSelectMore);
		// Clears the shared selection in both modes and sets the Intent extra before
		// super.onCreate reads it.
		ImageSelectAdapter.mSelectedImage.clear();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void deliver(ArrayList<String> paths) {
		if (mSelectMore) {
			setResult(22, new Intent().putStringArrayListExtra("files", paths));
		} else if (!paths.isEmpty()) {
			setResult(RESULT_OK, new Intent().putExtra("photo_path", paths.get(0)));
		}
	}
}
