/*
 * Binds the user's own goods to mygoods_item rows that carry edit, list/unlist and commit buttons,
 * and reports every button press to the Manage callback given to the constructor. Each binding
 * maps the status code to a label and either sets the middle button's caption or hides it. The
 * trimmed raw status and the row position are captured anew on each binding, so a recycled row's
 * listeners report the item it now shows. The shared ImageLoader is initialised whenever a new row
 * is inflated.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valmero.activity.R;
import com.valmero.bean.MyGoods;
import com.valmero.util.E3Util;

public class MygoodsListAdapter extends BaseListAdapter<MyGoods> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One Manage instance receives the button presses from all rows.
	 */
	private Manage manage;

	private Context context;

	public MygoodsListAdapter(Context context, Manage manage) {
		this.context = context;
		this.manage = manage;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			convertView = inflater.inflate(R.layout.mygoods_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.edit = (Button) convertView.findViewById(R.id.edit);
			holder.sxJia = (Button) convertView.findViewById(R.id.sxJia);
			holder.commit = (Button) convertView.findViewById(R.id.commit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data.size() != 0) {
			MyGoods item = data.get(position);
			holder.title.setText(item.getTitle());
			holder.desc.setText(item.getDesc());
			// statusStr keeps the raw trimmed code for the callback, while status is overwritten
			// with the display label.
			final String statusStr = item.getStatus().trim();
			String status = statusStr;
			// Visibility is reset first because a recycled row may come from a sold item whose
			// button was hidden.
			holder.sxJia.setVisibility(View.VISIBLE);
			// Codes "0" (awaiting listing) and "3" (taken down) offer "上架" (list), "1" (on sale)
			// offers "下架" (unlist), and "2" (sold) hides the button. Any other code shows an empty
			// label with "上架".
			if ("0".equals(status)) {
				status = "等待上架";
				holder.sxJia.setText("上架");
			} else if ("1".equals(status)) {
				status = "出售中";
				holder.sxJia.setText("下架");
			} else if ("2".equals(status)) {
				status = "已售出";
				holder.sxJia.setVisibility(View.GONE);
			} else if ("3".equals(status)) {
				status = "已下架";
				holder.sxJia.setText("上架");
			} else {
				status = "";
				holder.sxJia.setText("上架");
			}
			holder.status.setText(status);

			if (item.getImg() != null && !"".equals(item.getImg())) {
				imageLoader.displayImage(item.getImg(), holder.img, E3Util.getOptionsInstance());
			} else {
				imageLoader.cancelDisplayTask(holder.img);
				holder.img.setImageResource(R.drawable.nopic);
			}

			// Listeners are recreated on every bind, replacing those of the row's previous item:
			// type 0 is edit, 1 the list/unlist button and 2 commit.
			holder.edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					manage.change(0, statusStr, position);
				}
			});
			holder.sxJia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					manage.change(1, statusStr, position);
				}
			});
			holder.commit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					manage.change(2, statusStr, position);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		TextView title, desc, status;
		Button edit, sxJia, commit;
		ImageView img;
	}

	/**
	 * change receives the action type (0, 1 or 2 as set in getView), the trimmed raw status code
	 * and the adapter position.
	 */
	public interface Manage {
		void change(int type, String status, int position);
	}

}
