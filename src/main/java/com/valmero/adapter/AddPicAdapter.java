/*
 * Binds AddPic items into the upload grid and reports taps to a CallBack by position. An empty
 * path marks the "add" cell, a non-null path is decoded from disk, and a null path loads the
 * item's editUrl remotely. The cover item gets a green background.
 */
package com.valmero.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmero.activity.R;
import com.valmero.bean.AddPic;
import com.valmero.util.E3Util;

/**
 * 旧版发布页的图片格：点图片设为封面，删除按钮删去该图；路径为空的格是“添加”格
 */
public class AddPicAdapter extends BaseListAdapter<AddPic> {
	private final CallBack callBack;

	public interface CallBack {
		void delete(int position);

		void setHome(int position);
	}

	public AddPicAdapter(Context context, CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_publish_upload_picture, parent, false);
		}
		AddPic pic = data.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.ivPublishUploadImage);
		View delete = convertView.findViewById(R.id.itemBtnDeleteInPublish);
		// The empty string and null mean different things here: "" is the add cell, with no
		// listener, no delete button and a white background.
		if ("".equals(pic.getPath())) {
			image.setImageResource(R.drawable.add_pic_default);
			image.setOnClickListener(null);
			image.setClickable(false);
			delete.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.white);
		} else {
			// A local file is decoded at full size on the UI thread each time the row is bound.
			if (pic.getPath() != null) {
				image.setImageBitmap(BitmapFactory.decodeFile(pic.getPath()));
			} else { // 编辑时的已有图片
				ImageLoader.getInstance().displayImage(pic.getEditUrl(), image, E3Util.getOptionsInstance());
			}
			// The listeners capture this position and are replaced on every bind, so a recycled
			// view always reports its current row.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.setHome(position);
				}
			});
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.delete(position);
				}
			});
			// The background is set in both branches so a recycled row never keeps a stale green
			// highlight.
			convertView.setBackgroundResource(pic.isHome() ? R.color.green : R.color.white);
		}
		return convertView;
	}
}
