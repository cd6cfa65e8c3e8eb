/*
 * Binds Comment rows for goods and buy-request details through CommonAdapter and ViewHolder. The
 * author label reads "nick 回复 target" when a target name is present. The row at mSelected gets a
 * gray background; the caller sets or resets it and must refresh the list.
 */
package com.valmero.adapter;

import java.util.List;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmero.activity.R;
import com.valmero.bean.Comment;
import com.valmero.utils.ImageUtils;
import com.valmero.view.CustomRoundImageView;

/**
 * 商品、求购详情下的评论列表；正在回复的评论高亮（由调用者刷新列表）
 */
public class CommentAdapter extends CommonAdapter<Comment> {
	/**
	 * -1 matches no position, so no row is highlighted.
	 */
	private int mSelected = -1;

	public CommentAdapter(Context context) {
		super(context);
	}

	/** 旧版评论页用 */
	public void setLayoutInflater(LayoutInflater inflater) {
		mInflater = inflater;
	}

	public void update(List<Comment> comments) {
		// Replaces the list reference without notifying; the caller must call
		// notifyDataSetChanged.
		mDatas = comments;
	}

	public void setSelected(int position) {
		mSelected = position;
	}

	public void resetSelected() {
		setSelected(-1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_comment_buy, position);
		Comment comment = mDatas.get(position);
		String name = comment.getNickName();
		// For example, nick "A" with target "B" is shown as "A 回复 B"; an empty or null target
		// shows only "A".
		if (!TextUtils.isEmpty(comment.getTargetName())) {
			name += " 回复 " + comment.getTargetName();
		}
		viewHolder.setText(R.id.tvResonserInComment, name);
		viewHolder.setText(R.id.tvDataInComment, comment.getCreateTime());
		viewHolder.setText(R.id.tvContentInComment, comment.getContent());
		((CustomRoundImageView) viewHolder.getView(R.id.rIvHeadComment))
				.setAvatarUrl(ImageUtils.obtainAvatarPathName(comment.getAvatar()));
		// Both colors are set on every bind so a recycled row loses an earlier highlight.
		viewHolder.getView(R.id.llCommentCell).setBackgroundResource(
				position == mSelected ? R.color.back_gray : R.color.white);
		return viewHolder.getConvertView();
	}
}
