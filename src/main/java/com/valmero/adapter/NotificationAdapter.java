package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.activity.R;
import com.valmero.bean.Notification;

import java.util.List;

/**
 * This adapter is used to get the information of the notification.
 * And use the data to initialize the item layout of listview.
 */
public class NotificationAdapter extends CommonAdapter<Notification>
{
    public NotificationAdapter(Context context, List<Notification> mDatas)
    {
        super(context, mDatas);
    }

    public NotificationAdapter(Context context)
    {
        super(context);
    }

    /**
     * Sets the read flag in the data list only; nothing here redraws the list. The position must
     * be in range, or List.get throws.
     */
    public void setIsRead(int position) {
        mDatas.get(position).setIsRead(true);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Binds name, date and content; the read flag plays no part in this row.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_notification, position);
        Notification notification = mDatas.get(position);
        viewHolder.setText(R.id.tvNameNotification, notification.getName());
        viewHolder.setText(R.id.tvDateInNotification, notification.getDate());
        viewHolder.setText(R.id.tvContentInNotification, notification.getContent());
        return viewHolder.getConvertView();
    }
}
