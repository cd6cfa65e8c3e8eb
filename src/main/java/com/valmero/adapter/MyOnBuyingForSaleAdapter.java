/*
 * Binds Goods entries of the on-sale list to item_forsale_onbuy rows: text fields, a ¥-prefixed
 * price, a nine-grid of the entry's images, and two buttons, one to stop selling and one to mark
 * the item bought. initNineGridLayout shows or hides the image grid per row. Both buttons share
 * one listener that gets the row from the button's stored position.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.activity.R;
import com.valmero.bean.Goods;
import com.valmero.view.ItemButton;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.NineGridlayout;

/**
 * This Adapter is used to set the data of onbuying listview.
 */
public class MyOnBuyingForSaleAdapter extends CommonAdapter<Goods>
{
    public MyOnBuyingForSaleAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_forsale_onbuy, position);
        // Read once for the text fields; initNineGridLayout looks the entry up again by position.
        Goods goods = mDatas.get(position);
        viewHolder.setText(R.id.tvTitleInForSaleOnBuy, goods.getName());
        viewHolder.setText(R.id.tvDescInForSaleOnBuy, goods.getDesc());
        viewHolder.setText(R.id.tvPriceInForSaleOnBuy, "¥" + goods.getPrice());

        initNineGridLayout(position, viewHolder);
        ItemButton stopSellingBtn = (ItemButton) viewHolder.getView(R.id.itemBtnStopInForSaleOnBuy);
        ItemButton boughtBtn = (ItemButton) viewHolder.getView(R.id.itemBtnBoughtInForSaleOnBuy);
        stopSellingBtn.setPosition(position);
        boughtBtn.setPosition(position);

        ItemButtonOnClickListener onItemButtonClickCallBackInterface = new ItemButtonOnClickListener(mContext);
        stopSellingBtn.setOnClickListener(onItemButtonClickCallBackInterface);
        boughtBtn.setOnClickListener(onItemButtonClickCallBackInterface);
        return viewHolder.getConvertView();
    }

    private void initNineGridLayout(int position, ViewHolder viewHolder)
    {
        NineGridlayout ivMore = (NineGridlayout) viewHolder.getView(R.id.nineGridLayoutInForSaleOnBuy);
        // For example, an entry with three image paths makes the grid VISIBLE and hands it the
        // list. An entry with null or an empty list gets GONE, so no empty grid takes space.
        if (mDatas.get(position).getImageList() == null || mDatas.get(position).getImageList().isEmpty())
            ivMore.setVisibility(View.GONE);
        else
        {
            ivMore.setVisibility(View.VISIBLE);
            ivMore.setImagesData(mDatas.get(position).getImageList());
        }
    }

}
