/*
 * Binds Goods entries to item_saled_offsale rows with name, description, a ¥-prefixed price and a
 * URL image loaded through Volley. Each row also has three ItemButtons: edit, delete and putting
 * the item on sale. All three share one listener created per bind with only the context, so the
 * listener can tell rows and actions apart only through the button it receives.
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

public class MyOffSaleGoodAdapter extends CommonAdapter<Goods>
{

    public MyOffSaleGoodAdapter(Context context, List<Goods> mDatas)
    {
        super(context, mDatas);
    }

    public MyOffSaleGoodAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_saled_offsale,
                position);
        viewHolder.setText(R.id.tvTitleInOffSale, mDatas.get(position).getName());
        viewHolder.setText(R.id.tvDescInOffSale, mDatas.get(position).getDesc());
        viewHolder.setText(R.id.tvPriceInOffSale, "¥" + mDatas.get(position).getPrice());

        ItemButton editBtn = (ItemButton) viewHolder.getView(R.id.itemBtnEditGoodInOffSale);
        ItemButton deleteGoodBtn = (ItemButton) viewHolder.getView(R.id.itemBtnSaleDeleteGoodInOffSale);
        ItemButton onSaleBtn = (ItemButton) viewHolder.getView(R.id.itemBtnSaleGoodInOffSale);

        // Positions are reset on every bind because a recycled row view may still carry the index
        // of the row it showed before.
        editBtn.setPosition(position);
        deleteGoodBtn.setPosition(position);
        onSaleBtn.setPosition(position);

        ItemButtonOnClickListener itemBuyButtonOnClickListener = new ItemButtonOnClickListener(mContext);
        editBtn.setOnClickListener(itemBuyButtonOnClickListener);
        deleteGoodBtn.setOnClickListener(itemBuyButtonOnClickListener);
        onSaleBtn.setOnClickListener(itemBuyButtonOnClickListener);
        NetworkImageView good_image = (NetworkImageView) viewHolder.getView(R.id.ivGoodImageInOffSale);
        ImageLoader imageLoader = RequestManager.getImageLoader();
        // The placeholder shows while loading and the error image on failure. The ImageLoader
        // comes from RequestManager rather than being created per row.
        good_image.setDefaultImageResId(R.drawable.bg_image_loading);
        good_image.setErrorImageResId(R.drawable.image_error);
        good_image.setImageUrl(mDatas.get(position).getImg(), imageLoader);
        return viewHolder.getConvertView();
    }
}
