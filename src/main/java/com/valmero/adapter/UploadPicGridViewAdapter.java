/*
 * Supplies a picture grid from a list of image paths or URLs. While fewer than nine pictures are
 * set, a trailing empty cell acts as the image picker. Each cell shows one of three things: the
 * pick drawable with no delete button, a local file loaded through the utils ImageLoader, or a
 * remote image loaded through Volley via RequestManager. Cells are reused with a tag-stored
 * ViewHolder, and delete buttons carry their cell position for the listener.
 */
package com.valmero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valmero.activity.R;
import com.valmero.utils.FileUtils;
import com.valmero.utils.ImageLoader;
import com.valmero.view.CustomNetworkImageView;
import com.valmero.view.ItemButtonOnClickListener;
import com.valmero.view.ItemImageButton;
import com.valmero.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This Adapter is used to set the data of the upload picture GridView.
 */
public class UploadPicGridViewAdapter extends BaseAdapter
{
    /**
     * Holds this adapter's own copy of the paths plus the null placeholder, which getCount
     * includes.
     */
    private List<String> mDatas = new ArrayList<String>();

    private Context mContext;

    public UploadPicGridViewAdapter(Context context)
    {
        mContext = context;
    }

    public void addAll(List<String> datas)
    {
        // Replaces rather than appends: the old entries, placeholder included, are cleared before
        // the copy.
        mDatas.clear();
        mDatas.addAll(datas);
        // a trailing null entry shows the "pick image" cell
        if (datas.size() < 9) {
            mDatas.add(null);
        }
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public String getItem(int i)
    {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Log.d("Publish", "Adapter: getView in position" + position);
        ViewHolder viewHolder = null;
        // On first use the cell is inflated and its two child views are cached in the tag;
        // recycled cells skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish_upload_picture, null);
            viewHolder.customNetworkImageView = (CustomNetworkImageView)convertView.findViewById(R.id.ivPublishUploadImage);
            viewHolder.deleteImageButton = (ItemImageButton)convertView.findViewById(R.id.itemBtnDeleteInPublish);
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

        // TextUtils.isEmpty is true for both null and an empty string, so the placeholder and any
        // blank path show the picker with the delete button hidden.
        if (TextUtils.isEmpty(mDatas.get(position))) {
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
                    .loadNetImageByResId(mContext, R.drawable.pick_image_small, viewHolder.customNetworkImageView);
            viewHolder.deleteImageButton.setVisibility(View.GONE);
        }
        else {
            viewHolder.deleteImageButton.setPosition(position);
            // A path naming an existing file goes to the utils ImageLoader; anything else is
            // treated as a URL for Volley. Both branches show the delete button and attach a new
            // listener.
            if (FileUtils.fileIsExists(mDatas.get(position))) {
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
                        .loadNetImage(mDatas.get(position), viewHolder.customNetworkImageView);
                viewHolder.deleteImageButton.setVisibility(View.VISIBLE);
                viewHolder.deleteImageButton.setOnClickListener(new ItemButtonOnClickListener(mContext));
            }
            else {
                viewHolder.customNetworkImageView.setImageUrl(mDatas.get(position), RequestManager.getImageLoader());
                viewHolder.deleteImageButton.setVisibility(View.VISIBLE);
                viewHolder.deleteImageButton.setOnClickListener(new ItemButtonOnClickListener(mContext));
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        public CustomNetworkImageView customNetworkImageView;
        public ItemImageButton deleteImageButton;
    }


}
