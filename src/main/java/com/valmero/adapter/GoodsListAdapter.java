/*
 * Binds goods entries to rows built from the goods_list_item layout, and reuses each recycled
 * row's views through a ViewHolder stored as the row's tag. For each position it fills the title,
 * seller name, class, school, price and creation time. It shows the certification icon only when
 * the cert status is "1", then starts an asynchronous image load over a placeholder. The shared
 * ImageLoader is initialised with a default configuration whenever a new row is inflated, so it is
 * ready before the first displayImage call.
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
import com.valmero.bean.GoodsList;
import com.valmero.util.E3Util;

/**
 * 商品列表适配器
 * 
 */
public class GoodsListAdapter extends BaseListAdapter<GoodsList> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;

	public GoodsListAdapter(Context context) {
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so the findViewById lookups
		// run only here, once per row.
		if (convertView == null) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			convertView = inflater.inflate(R.layout.goods_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.className = (TextView) convertView.findViewById(R.id.className);
			holder.schoolName = (TextView) convertView.findViewById(R.id.school);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.authIcon = (ImageView) convertView.findViewById(R.id.vIcon);
			holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With an empty data list nothing is bound, and the row is returned as it was inflated or
		// recycled.
		if (data.size() != 0) {
			GoodsList item = data.get(position);
			holder.title.setText(item.getTitle());
			// An empty nickname falls back to the account; for example, nickname "" with account
			// "abc" shows "abc".
			holder.nickname.setText(item.getNickname().equals("") ? item.getAccount() : item.getNickname());
			holder.className.setText(" | " + item.getClassName());
			holder.schoolName.setText(item.getSchoolName());

			holder.price.setText(item.getPrice());
			holder.createTime.setText(item.getCreateTime());
			// Cancelling the pending load and resetting to nopic keeps a recycled row from
			// showing, or later receiving, the previous item's picture.
			imageLoader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.nopic);
			if ("1".equals(item.getCertStatus())) {
				holder.authIcon.setVisibility(View.VISIBLE);
			} else {
				holder.authIcon.setVisibility(View.GONE);
			}
			// With a null or empty image URL the row keeps the nopic placeholder set above.
			if (item.getImg() != null && !"".equals(item.getImg())) {
				try {
					imageLoader.displayImage(item.getImg(), holder.img, E3Util.getOptionsInstance());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView title, nickname, className, schoolName, price ,createTime;
		ImageView img ,authIcon;
	}

}
