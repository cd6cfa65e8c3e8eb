/*
 * Binds Notification entries to item_notification rows with name, date and content. When built
 * with a Manage callback, each row also gets a read control and a delete control, and tapping
 * either calls changeStatus with type 1 or 2 and the row position. Without a callback those
 * controls are not touched. The owner keeps the rows in step through update, which swaps the list,
 * and setIsRead, which sets the model flag.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
    /** 旧版消息页对一条消息的操作：1 标为已读，2 删除 */
    public interface Manage {
        void changeStatus(int type, int position);
    }

    /**
     * Null for every constructor except the one taking a Manage; getView checks it before binding
     * the controls.
     */
    private Manage mManage;

    public NotificationAdapter(Context context, Manage manage)
    {
        super(context);
        mManage = manage;
    }

    public void setLayoutInflater(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public void update(List<Notification> datas) {
        mDatas = datas;
    }

    public NotificationAdapter(Context context, List<Notification> mDatas)
    {
        super(context, mDatas);
    }

    public NotificationAdapter(Context context)
    {
        super(context);
    }

    /**
     * Changes only the Notification object; the row shows the new state the next time getView runs
     * for it.
     */
    public void setIsRead(int position) {
        mDatas.get(position).setIsRead(true);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Binds name, date and content; on the older messages page the read flag decides whether
        // 标为已读 shows.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_notification, position);
        Notification notification = mDatas.get(position);
        viewHolder.setText(R.id.tvNameNotification, notification.getName());
        viewHolder.setText(R.id.tvDateInNotification, notification.getDate());
        viewHolder.setText(R.id.tvContentInNotification, notification.getContent());
        if (mManage != null) {
            // The read control is visible only while the notification is unread; the delete
            // control is always visible.
            bindManage(viewHolder, R.id.tvReadInNotification, 1, position, !notification.getIsRead());
            bindManage(viewHolder, R.id.tvDeleteInNotification, 2, position, true);
        }
        return viewHolder.getConvertView();
    }

    private void bindManage(ViewHolder viewHolder, int viewId, final int type, final int position, boolean shown) {
        View view = viewHolder.getView(viewId);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so it refers to the list as it
                // was at that time.
                mManage.changeStatus(type, position);
            }
        });
    }
}
