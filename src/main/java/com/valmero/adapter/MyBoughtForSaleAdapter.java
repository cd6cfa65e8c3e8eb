/*
 * Binds each Goods entry of the bought list to an item_forsale_bought row: title, description and
 * price as text, a nine-grid of the entry's images when it has any, and a delete button. Rows come
 * from ViewHolder.get, and every bound view is rewritten on each getView call, so a recycled row
 * never keeps another entry's data.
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
 * This Adapter is used to set the data of bought listview.
 */
public class MyBoughtForSaleAdapter extends CommonAdapter<Goods>
{
    public MyBoughtForSaleAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_forsale_bought, position);
        Goods goods = mDatas.get(position);
        viewHolder.setText(R.id.tvTitleInForSaleBought, goods.getName());
        viewHolder.setText(R.id.tvDescInForSaleBought, goods.getDesc());
        viewHolder.setText(R.id.tvPriceInForSaleBought, goods.getPrice());

        initNineGridLayout(position, viewHolder);
        ItemButton deleteBtn = (ItemButton) viewHolder.getView(R.id.itemBtnDeleteInForSaleBought);
        // The listener below is built from the context alone, so the row it acts on has to be
        // found through the tapped button and the position stored on it here.
        deleteBtn.setPosition(position);
        ItemButtonOnClickListener onItemButtonClickCallBackInterface = new ItemButtonOnClickListener(mContext);
        deleteBtn.setOnClickListener(onItemButtonClickCallBackInterface);
        return viewHolder.getConvertView();
    }

    private void initNineGridLayout(int position, ViewHolder viewHolder)
    {
        NineGridlayout ivMore = (NineGridlayout) viewHolder.getView(R.id.nineGridLayoutInForSaleBought);
        // A null image list and an empty one both hide the grid with GONE, so the row collapses.
        // The else branch must set VISIBLE again because a recycled row may have been hidden
        // before.
        if (mDatas.get(position).getImageList() == null || mDatas.get(position).getImageList().isEmpty())
            ivMore.setVisibility(View.GONE);
        else {
            ivMore.setVisibility(View.VISIBLE);
            ivMore.setImagesData(mDatas.get(position).getImageList());
        }
    }


}
