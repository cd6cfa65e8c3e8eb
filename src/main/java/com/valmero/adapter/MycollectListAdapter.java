/*
 * Binds MyCollect entries to rows from mycollect_list_item, reusing recycled rows through a
 * ViewHolder tag. Each binding fills the title, nickname, member type name, price and a status
 * label mapped from codes "0" to "3". It shows the certification icon only for cert status "1",
 * then loads the item image. The shared ImageLoader is initialised with a default configuration
 * whenever a new row is inflated.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valmero.activity.R;
import com.valmero.bean.MyCollect;
import com.valmero.util.E3Util;

public class MycollectListAdapter extends BaseListAdapter<MyCollect> {
	private ImageLoader imageLoader = ImageLoader.getInstance();

	Context context;

	public MycollectListAdapter(Context context) {
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			convertView = inflater.inflate(R.layout.mycollect_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.className = (TextView) convertView.findViewById(R.id.className);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.status = (TextView) convertView.findViewById(R.id.status);

			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.authIcon = (ImageView) convertView.findViewById(R.id.vIcon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data.size() != 0) {
			MyCollect item = data.get(position);
			holder.title.setText(item.getTitle());
			holder.nickname.setText(item.getNickname());
			// The className view shows the member type name here, not a class name.
			holder.className.setText(item.getMemberTypeName());
			holder.price.setText(item.getPrice());
			if ("1".equals(item.getCertStatus())) {
				holder.authIcon.setVisibility(View.VISIBLE);
			} else {
				holder.authIcon.setVisibility(View.GONE);
			}

			// Status codes map to labels: "0" awaiting listing, "1" on sale, "2" sold, "3" taken
			// down. Any other code leaves the text unchanged, so a recycled row keeps the previous
			// item's label.
			if ("0".equals(item.getStatus()))
				holder.status.setText("等待上架");
			else if ("1".equals(item.getStatus()))
				holder.status.setText("出售中");
			else if ("2".equals(item.getStatus()))
				holder.status.setText("已售出");
			else if ("3".equals(item.getStatus()))
				holder.status.setText("已下架");

			// With a null or empty URL the ImageView is not touched, so a recycled row shows
			// whatever it last displayed.
			if (item.getImg() != null && !"".equals(item.getImg())) {
				imageLoader.displayImage(item.getImg(), holder.img, E3Util.getOptionsInstance());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView title, nickname, className, price, status;
		ImageView img, authIcon;
	}

}
