/*
 * Binds MessageComment items into item_message_comment rows: the commenter's name, date, content
 * and avatar, an optional goods image, and an unread dot. The row looks are set again on every
 * bind, so read state follows the data each time a row is bound.
 */
package com.valmero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.activity.R;
import com.valmero.bean.MessageComment;
import com.valmero.utils.ImageUtils;
import com.valmero.utils.ValidUtils;
import com.valmero.view.CustomImageView;
import com.valmero.view.CustomRoundImageView;

import java.util.List;

public class MessageCommentAdapter extends CommonAdapter<MessageComment> {

	public MessageCommentAdapter(Context context) {
		super(context);
	}

	public MessageCommentAdapter(Context context, List<MessageComment> list) {
		super(context, list);
	}

	/**
	 * Changes only the data; the unread dot goes away when the row is bound again, for example
	 * after notifyDataSetChanged.
	 */
	public void setIsRead(int position) {
		mDatas.get(position).setIsRead(true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_message_comment, position);

		MessageComment mComment = mDatas.get(position);

		viewHolder.setText(R.id.tvNameMessageComment, mComment.getName());
		viewHolder.setText(R.id.tvDateInMessageComment, mComment.getDate());
		viewHolder.setText(R.id.tvContentInMessageComment,
				mComment.getContent());

		CustomImageView ivGoodImageInMessageComment = (CustomImageView) viewHolder
				.getView(R.id.ivGoodImageInMessageComment);

		// The goods image is shown only for a path that ValidUtils.isImagePathValid accepts;
		// otherwise it is GONE.
		if (ValidUtils.isImagePathValid(mComment.getGoodImage())) {
			ivGoodImageInMessageComment.setVisibility(View.VISIBLE);
			ivGoodImageInMessageComment.setImageUrl(mComment.getGoodImage());
		} else {
			ivGoodImageInMessageComment.setVisibility(View.GONE);
		}

		// The dot is visible only while the comment is unread, and is set in both cases so
		// recycled rows stay correct.
		if (mComment.getIsRead()) {
			viewHolder.getView(R.id.ivMessagePoint).setVisibility(View.GONE);
		} else {
			viewHolder.getView(R.id.ivMessagePoint).setVisibility(
					View.VISIBLE);
		}

		CustomRoundImageView ivHeadImageInMessageComment = (CustomRoundImageView) viewHolder
				.getView(R.id.ivHeadImageInMessageComment);
		// The avatar URL is derived from the commenter's head image through
		// ImageUtils.obtainAvatarPathName.
		ivHeadImageInMessageComment.setAvatarUrl(ImageUtils
				.obtainAvatarPathName(mComment.getCommenterHeadImage()));

		return viewHolder.getConvertView();
	}
}
