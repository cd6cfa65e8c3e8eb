/*
 * Lists report reason strings in item_report rows. A boolean array, sized to the initial list,
 * tracks a single selected reason, and the tick image shows only in the selected row.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmero.activity.R;

import java.util.List;

public class ReportAdapter extends CommonAdapter<String> {
    private boolean[] mIsSelected;

    public ReportAdapter(Context context, List<String> mDatas) {
        super(context, mDatas);
        mIsSelected=new boolean[mDatas.size()];
        clearSelection();
    }
    /**
     * Single choice: everything is cleared first, so setSelection(2) on four reasons leaves only
     * index 2 true. The tick moves only when getView runs again.
     */
    public void setSelection(int position) {
        clearSelection();
        mIsSelected[position] = true;
    }
    private void clearSelection() {
        for(int i=0;i<mDatas.size();i++)
            mIsSelected[i] = false;
    }

    public ReportAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_report, position);
        ImageView tickImageView = (ImageView) viewHolder.getView(R.id.ivTick);
        if (mIsSelected[position])
            tickImageView.setVisibility(View.VISIBLE);
        else
            tickImageView.setVisibility(View.GONE);
        viewHolder.setText(R.id.item_report_resonTv, mDatas.get(position));
        return viewHolder.getConvertView();
    }
}
