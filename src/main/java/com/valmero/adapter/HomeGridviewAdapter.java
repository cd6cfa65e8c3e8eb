/*
 * Binds home grid entries to cells from home_gridview_item, each forced to full width and to a
 * height taken from the activity_home_viewpager_height dimension. Cells are recycled through a
 * ViewHolder tag. Each binding sets the name and description, then loads a thumbnail URL built by
 * E3Util.getThumbImageUrl over a nopic placeholder.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valmero.activity.R;
import com.valmero.bean.HomeGridviewGoods;
import com.valmero.util.E3Util;

public class HomeGridviewAdapter extends BaseListAdapter<HomeGridviewGoods> {
	private ImageLoader imageLoader = ImageLoader.getInstance();

	Context context;

	public HomeGridviewAdapter(Context context) {
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			convertView = inflater.inflate(R.layout.home_gridview_item, null);
			// The inflate call passes no parent, so the cell's size is set here, giving every cell
			// the same height.
			AbsListView.LayoutParams lpView = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) context.getResources().getDimension(R.dimen.activity_home_viewpager_height));
			convertView.setLayoutParams(lpView);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data.size() != 0) {
			HomeGridviewGoods item = data.get(position);
			holder.name.setText(item.getName());
			// A description holding the literal text "null" is shown as empty.
			holder.desc.setText(item.getDesc().equals("null") ? "" : item.getDesc());
			imageLoader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.nopic);
			try {
				// The URL is trimmed before these checks, so "  " counts as empty and keeps the
				// placeholder. Only an untrimmed, exact "none" clears the image, which leaves the
				// cell blank instead of showing nopic.
				if (item.getImg() != null && !"".equals(item.getImg().trim()) && !"none".equals(item.getImg().trim())) {
					imageLoader.displayImage(E3Util.getThumbImageUrl(item.getImg(), 120, 150, 6), holder.img, E3Util.getOptionsInstance());
				} else if ("none".equals(item.getImg())) {
					holder.img.setImageBitmap(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return convertView;
	}

	private class ViewHolder {
		TextView name, desc;
		ImageView img;

	}

}
