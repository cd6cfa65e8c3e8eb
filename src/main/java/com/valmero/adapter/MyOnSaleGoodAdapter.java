/*
 * Binds Goods entries to item_saled_onsale rows: name, description, a ¥-prefixed price, a product
 * image fetched by URL with Volley's NetworkImageView, and two buttons, cancel and hasSale.
 * getView does all the per-row work; both constructors just pass the context, and optionally an
 * initial list, to CommonAdapter.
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

public class MyOnSaleGoodAdapter extends CommonAdapter<Goods>
{

    public MyOnSaleGoodAdapter(Context context, List<Goods> mDatas)
    {
        super(context, mDatas);
    }

    public MyOnSaleGoodAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_saled_onsale,
                position);
        viewHolder.setText(R.id.tvTitleInOnSale, mDatas.get(position).getName());
        viewHolder.setText(R.id.tvDescInOnSale, mDatas.get(position).getDesc());
        viewHolder.setText(R.id.tvPriceInOnSale, "¥" + mDatas.get(position).getPrice());

        ItemButton cancelBtn = (ItemButton) viewHolder.getView(R.id.itemBtnCancelGoodInOnSale);
        ItemButton hasSaleBtn = (ItemButton) viewHolder.getView(R.id.itemBtnHasSaleInOnSale);
        // Both buttons get the row index and the same per-bind listener. That listener receives
        // only the context, so the index stored on the button is what ties a tap to its Goods
        // entry.
        cancelBtn.setPosition(position);
        hasSaleBtn.setPosition(position);
        ItemButtonOnClickListener itemBuyButtonOnClickListener = new ItemButtonOnClickListener(mContext);
        cancelBtn.setOnClickListener(itemBuyButtonOnClickListener);
        hasSaleBtn.setOnClickListener(itemBuyButtonOnClickListener);
        NetworkImageView good_image = (NetworkImageView) viewHolder.getView(R.id.ivGoodImageInOnSale);
        ImageLoader imageLoader = RequestManager.getImageLoader();
        // setImageUrl runs on every bind, so a recycled image view switches to this row's URL. It
        // shows the loading drawable until the image arrives, or the error drawable on failure.
        good_image.setDefaultImageResId(R.drawable.bg_image_loading);
        good_image.setErrorImageResId(R.drawable.image_error);
        good_image.setImageUrl(mDatas.get(position).getImg(), imageLoader);
        return viewHolder.getConvertView();
    }
}
