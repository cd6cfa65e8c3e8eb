/*
 * Holds one comment notification shown to the user: who wrote it, what it says, when, the item it
 * concerns with its image, and whether it has been read. Fields are set one by one through setters
 * and read back unchanged.
 */
package com.valmero.bean;

/**
 * 消息提示
 * 
 */
public class MessageComment {

	private String id; // 消息id
	private String name; // 被回复评论名称 // 评论者名称
	private String content; // 被回复评论内容 // 评论内容
	private String date;
	private String goodId;
	/**
	 * Both booleans default to false, so a message whose flags are never set counts as an unread
	 * comment on a post rather than on goods.
	 */
	private boolean isGoodType;// true为物品评论、false为动态评论
	private String goodImage; // 商品、文章主图
	
	private String reviewId;
	private String commenterHeadImage; // 评论者头像
	private boolean isRead; //是否已读

	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
	}
	
	public String getReviewId() {
		return reviewId;
	}
	
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}
	
	public String getGoodId() {
		return goodId;
	}
	
	public void setIsGoodType(boolean isGoodType) {
		this.isGoodType = isGoodType;
	}
	
	public boolean getIsGoodType() {
		return isGoodType;
	}
	
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	public boolean getIsRead() {
		return isRead;
	}
	
	public void setCommenterHeadImage(String commenterHeadImage) {
		this.commenterHeadImage = commenterHeadImage;
	}

	public void setGoodImage(String goodImage) {
		this.goodImage = goodImage;
	}
	
	public String getCommenterHeadImage() {
		return commenterHeadImage;
	}
	
	public String getGoodImage() {
		return goodImage;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The date is stored here under setData and read back through getDate as the same unparsed
	 * string.
	 */
	public void setData(String date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

}
