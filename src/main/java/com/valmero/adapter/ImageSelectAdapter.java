/*
 * Shows the images of one directory in a grid and lets the user pick them, keeping the picks as
 * full paths (directory + "/" + file name) in a static list that every instance shares. In single
 * mode a tap replaces the current pick; in multi mode it toggles the image, with at most 9 picks.
 * Only multi mode calls the context's OnPictureSelectedListener, and the context must implement
 * it.
 */
package com.valmero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmero.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends CommonAdapter<String> {

	// 记录已选中的图片路径
	public static List<String> mSelectedImage = new ArrayList<String>();

	private String mDirPath;
	private OnPictureSelectedListener mOnPictureSelectedListener;
	private boolean mIsSinglePic;

	public interface OnPictureSelectedListener {
		public void onPictureSelectedListener();
	}

	public ImageSelectAdapter(Context context, List<String> mDatas,
			String dirPath) {
		super(context, mDatas);
		mIsSinglePic = false;
		mDirPath = dirPath;
		// The cast throws ClassCastException when the context does not implement the listener.
		mOnPictureSelectedListener = (OnPictureSelectedListener) context;
	}

	public void setIsSinglePic(boolean bool) {
		mIsSinglePic = bool;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
				parent, R.layout.item_pick_picture, position);

		// A file name inside mDirPath: directory "/sdcard/DCIM" with item "a.jpg" gives
		// "/sdcard/DCIM/a.jpg".
		final String item = mDatas.get(position);

		// 重置状态
		viewHolder.setImageResource(R.id.id_item_image,
				R.drawable.pictures_no);
		viewHolder.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		viewHolder.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) viewHolder
				.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) viewHolder
				.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the current pick clears it; tapping any other image empties the list,
				// adds this one, and redraws every row so the old check mark goes away. The
				// listener is not called in this mode.
				if (mIsSinglePic) {
					if (mSelectedImage.contains(mDirPath + "/" + item)) {
						mSelectedImage.remove(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.picture_unselected);
						mImageView.setColorFilter(null);
					} else {
						mSelectedImage.clear();
						mSelectedImage.add(mDirPath + "/" + item);
						notifyDataSetChanged();
					}
				} else {
					// 若图片已在选中图片集合中，移除
					if (mSelectedImage.contains(mDirPath + "/" + item)) {
						mSelectedImage.remove(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.picture_unselected);
						mImageView.setColorFilter(null);
						mOnPictureSelectedListener
						.onPictureSelectedListener();
						// 若图片未在选中图片集合中，图片个数不超过9个，才加入集合
					} else if (mSelectedImage.size() < 9) {
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						// Selected images are darkened with a translucent overlay.
						mImageView.setColorFilter(Color
								.parseColor("#77000000"));
						mOnPictureSelectedListener
								.onPictureSelectedListener();
					}
				}
			}
		});

		// Applied on every bind so recycled rows match the shared list, including picks made by an
		// earlier adapter instance.
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			mSelect.setImageResource(R.drawable.picture_unselected);
			mImageView.setColorFilter(null);
		}
		return viewHolder.getConvertView();
	}
}
