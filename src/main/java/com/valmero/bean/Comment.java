/*
 * Holds one comment or reply shown by CommentAdapter: author fields, an optional reply target, the
 * content and the creation time.
 */
package com.valmero.bean;

/**
 * 商品或求购下的评论与回复
 */
public class Comment {
	/**
	 * This is the commenter's id; the comment's own id is reviewId, so the two should not be
	 * swapped when replying.
	 */
	private String id; // 评论者id
	private String nickName;
	private String account;
	private String avatar;
	private String reviewId; // 评论id
	private String targetId; // 被回复者id
	/**
	 * A non-empty targetName makes CommentAdapter show the row as a reply.
	 */
	private String targetName;
	private String targetAccount;
	private String content;
	private String createTime;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}

	public String getReviewId() {
		return reviewId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetAccount(String targetAccount) {
		this.targetAccount = targetAccount;
	}

	public String getTargetAccount() {
		return targetAccount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}
}
