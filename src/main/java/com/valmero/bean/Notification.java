/*
 * Adds a goods link, image, nickname and type to the inherited message state. The older setters
 * setTitle, setTime and setHasRead store nothing of their own and forward to setName, setData and
 * setIsRead.
 */
package com.valmero.bean;

/**
 * 系统通知：与 MessageComment 同样的 id、名称、内容、日期和已读状态；
 * 旧版消息页的标题、时间、已读标记写入同样的字段
 */
public class Notification extends MessageComment {
	private String goodsId;
	private String goodsName;
	private String img;
	private String nickname;
	private String type;

	public void setTitle(String title) {
		setName(title);
	}

	public void setTime(String time) {
		setData(time);
	}

	/** "1" 为已读 */
	public void setHasRead(String hasRead) {
		// Any value other than the exact string "1", null included, marks the notice unread.
		setIsRead("1".equals(hasRead));
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setType(String type) {
		this.type = type;
	}
}
