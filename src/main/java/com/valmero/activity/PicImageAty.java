/*
 * Lets the user pick images from local storage. onCreate scans up to four folder levels below
 * external storage for folders holding jpg, jpeg or png files, shows the folder with the most
 * images, and lets a popup switch folders. Selections live in the static
 * ImageSelectAdapter.mSelectedImage, which the adapter fills and reports through
 * onPictureSelectedListener. The complete button copies that set into deliver, which subclasses
 * override to change how the result is returned.
 */
package com.valmero.activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmero.adapter.ImageSelectAdapter;

/**
 * 图片选择：列出存储中含图片的文件夹，在一个文件夹的图片中勾选，完成时以 "select_photo" 返回路径
 */
public class PicImageAty extends Activity implements ImageSelectAdapter.OnPictureSelectedListener {
	/**
	 * Used only in the "n/9" label here.
	 */
	private static final int MAX_PICTURES = 9;

	private final List<File> mDirs = new ArrayList<File>();
	private GridView mGridView;
	private Button mCompleteButton;
	private TextView mChooseDirTextView;
	private TextView mTotalCountTextView;
	private boolean mIsSinglePic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_picture);
		// In single-pick mode the shared static selection is cleared first, so picks left over
		// from an earlier launch do not carry over.
		mIsSinglePic = getIntent().getBooleanExtra("single_image_pic", false);
		if (mIsSinglePic) {
			ImageSelectAdapter.mSelectedImage.clear();
		}
		mGridView = (GridView) findViewById(R.id.id_gridView);
		mCompleteButton = (Button) findViewById(R.id.btnComplete);
		mChooseDirTextView = (TextView) findViewById(R.id.id_choose_dir);
		mTotalCountTextView = (TextView) findViewById(R.id.id_total_count);

		findViewById(R.id.iBtnBackInPickPicture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCompleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the selection, because the static set outlives this activity and may be
				// cleared later.
				deliver(new ArrayList<String>(ImageSelectAdapter.mSelectedImage));
				finish();
			}
		});
		mChooseDirTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDirList(v);
			}
		});

		// Depth 4 scans the root at depth 4 and its sub-folders down to depth 0; their children
		// get -1 and return at once, so folders five levels down are never scanned.
		scanDirs(Environment.getExternalStorageDirectory(), 4);
		File biggest = null;
		for (File dir : mDirs) {
			// Lists each folder again for every comparison. Strict ">" keeps the earlier folder on
			// a tie, and when no folder was found the grid stays empty.
			if (biggest == null || imagesOf(dir).size() > imagesOf(biggest).size()) {
				biggest = dir;
			}
		}
		if (biggest != null) {
			showDir(biggest);
		}
		onPictureSelectedListener();
	}

	/** 以 "select_photo" 返回选中的图片 */
	protected void deliver(ArrayList<String> paths) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_photo", paths));
	}

	/** 收集含图片的文件夹 */
	private void scanDirs(File dir, int depth) {
		File[] files = dir.listFiles();
		// An unreadable folder, where listFiles returns null, is skipped and is not even checked
		// for its own images.
		if (files == null || depth < 0) {
			return;
		}
		if (!imagesOf(dir).isEmpty()) {
			mDirs.add(dir);
		}
		for (File file : files) {
			// Hidden folders, whose names start with ".", are not searched.
			if (file.isDirectory() && !file.getName().startsWith(".")) {
				scanDirs(file, depth - 1);
			}
		}
	}

	private static List<String> imagesOf(File dir) {
		String[] names = dir.list();
		List<String> images = new ArrayList<String>();
		for (String name : names == null ? new String[0] : names) {
			// Names are lowercased before matching, so "a.JPG" counts, while ".png" does not,
			// because at least one character must come before the dot.
			if (name.toLowerCase().matches(".+\\.(jpg|jpeg|png)")) {
				images.add(name);
			}
		}
		return images;
	}

	private void showDir(File dir) {
		List<String> images = imagesOf(dir);
		ImageSelectAdapter adapter = new ImageSelectAdapter(this, images, dir.getAbsolutePath());
		adapter.setIsSinglePic(mIsSinglePic);
		mGridView.setAdapter(adapter);
		mChooseDirTextView.setText(dir.getName());
		mTotalCountTextView.setText(images.size() + "张");
	}

	private void showDirList(View anchor) {
		View root = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
		final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ListView listView = (ListView) root.findViewById(R.id.id_list_dir);
		listView.setAdapter(new ArrayAdapter<File>(this, R.layout.list_dir_item, R.id.id_dir_item_name, mDirs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				File dir = getItem(position);
				((TextView) view.findViewById(R.id.id_dir_item_name)).setText(dir.getName());
				((TextView) view.findViewById(R.id.id_dir_item_count)).setText(imagesOf(dir).size() + "张");
				return view;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDir(mDirs.get(position));
				popupWindow.dismiss();
			}
		});
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	public void onPictureSelectedListener() {
		// Called once at start and again by the adapter on every change, so the label stays in
		// sync with the static selection size, for example "完成(3/9)".
		mCompleteButton.setText(mIsSinglePic ? "完成" : "完成(" + ImageSelectAdapter.mSelectedImage.size() + "/"
				+ MAX_PICTURES + ")");
	}
}
