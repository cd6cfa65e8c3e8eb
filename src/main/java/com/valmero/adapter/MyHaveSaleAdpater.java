/*
 * Binds Goods entries to item_saled_havesale rows: name, description, a price prefixed with ¥, one
 * action button, and a product image fetched by URL through Volley's NetworkImageView. One
 * adapter-wide flag, set with setIsCollect, switches the button label for every row.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.valmero.activity.R;
import com.valmero.bean.Goods;
import com.valmero.view.ItemButton;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.volley.RequestManager;

import java.util.List;

public class MyHaveSaleAdpater extends CommonAdapter<Goods>
{
    /**
     * Read during getView, so a change only affects rows bound after it.
     */
    private boolean isCollect = false;
    public MyHaveSaleAdpater(Context context, List<Goods> lists)
    {
        super(context, lists);
    }

    public MyHaveSaleAdpater(Context context)
    {
        super(context);
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_saled_havesale, position);
        viewHolder.setText(R.id.tvTitleInHaveSale, mDatas.get(position).getName());
        viewHolder.setText(R.id.tvDescInHaveSale, mDatas.get(position).getDesc());
        viewHolder.setText(R.id.tvPriceInHaveSale, "¥" + mDatas.get(position).getPrice());

        ItemButton buyBtn = (ItemButton) viewHolder.getView(R.id.itemBtnDeleteInHaveSale);
        buyBtn.setPosition(position);
        ItemButtonOnClickListener itemBuyButtonOnClickListener = new ItemButtonOnClickListener(mContext);
        // Only the true case touches the label, setting it to 取消收藏.
        if (isCollect)
            buyBtn.setText("取消收藏");
        buyBtn.setOnClickListener(itemBuyButtonOnClickListener);
        NetworkImageView good_image = (NetworkImageView) viewHolder.getView(R.id.ivGoodImageInHaveSale);
        ImageLoader imageLoader = RequestManager.getImageLoader();
        // The default drawable shows while the request runs and the error drawable if it fails.
        // setImageUrl then starts the load with the loader shared from RequestManager.
        good_image.setDefaultImageResId(R.drawable.bg_image_loading);
        good_image.setErrorImageResId(R.drawable.image_error);
        good_image.setImageUrl(mDatas.get(position).getImg(), imageLoader);
        return viewHolder.getConvertView();
    }
}
