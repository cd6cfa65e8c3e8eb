/*
 * Binds Goods entries of the stopped list to item_forsale_stop rows: name, description, a
 * ¥-prefixed price, a nine-grid of the entry's images, and three ItemButtons for delete, edit and
 * goonSelling. Rows are obtained or recycled through ViewHolder.get. Each bind writes the row
 * position into all three buttons and attaches one shared listener created with only the context.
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

import java.util.List;

public class MyStopForSaleAdapter extends CommonAdapter<Goods>
{

    public MyStopForSaleAdapter(Context context,List<Goods> dataList)
    {
        super(context,dataList);
    }
    public MyStopForSaleAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_forsale_stop, position);
        Goods goods = mDatas.get(position);
        viewHolder.setText(R.id.tvTitleInStopForSale,goods.getName());
        viewHolder.setText(R.id.tvDescInStopForSale,goods.getDesc());
        viewHolder.setText(R.id.tvPriceInStopForSale,"¥"+ goods.getPrice());

        initNineGridLayout(position, viewHolder);
        ItemButton deleteBtn = (ItemButton) viewHolder.getView(R.id.itemBtnDeleteInForSale);
        ItemButton editBtn = (ItemButton) viewHolder.getView(R.id.itemBtnEditGoodInForSale);
        ItemButton goonSellingBtn = (ItemButton) viewHolder.getView(R.id.itemBtnGoOnBuyingInForSale);
        // All three buttons must get the current position. Otherwise a recycled row keeps the
        // index of the entry it last showed, and a tap would act on the wrong Goods.
        deleteBtn.setPosition(position);
        editBtn.setPosition(position);
        goonSellingBtn.setPosition(position);

        ItemButtonOnClickListener onItemButtonClickCallBackInterface = new ItemButtonOnClickListener(mContext);
        deleteBtn.setOnClickListener(onItemButtonClickCallBackInterface);
        editBtn.setOnClickListener(onItemButtonClickCallBackInterface);
        goonSellingBtn.setOnClickListener(onItemButtonClickCallBackInterface);
        return viewHolder.getConvertView();
    }

    private void initNineGridLayout(int position,ViewHolder viewHolder)
    {
        NineGridlayout ivMore=(NineGridlayout)viewHolder.getView(R.id.nineGridLayoutStopInForSale);
        // A null or empty image list hides the grid with GONE. Otherwise the grid is made visible
        // again, since a recycled row may have been hidden, and is given the list.
        if (mDatas.get(position).getImageList()==null || mDatas.get(position).getImageList().isEmpty())
            ivMore.setVisibility(View.GONE);
        else
        {
            ivMore.setVisibility(View.VISIBLE);
            ivMore.setImagesData(mDatas.get(position).getImageList());
        }
    }
}
