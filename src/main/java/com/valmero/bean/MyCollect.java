/*
 * Row data for one collected listing: the item's id, image, title, status and price, plus the
 * publisher's nickname, member type name and certification status. Every field is a plain string,
 * stored and returned without conversion or checks.
 */
package com.valmero.bean;

/**
 * 我的收藏行（旧版）
 */
public class MyCollect {
	private String id;
	private String img;
	private String title;
	/**
	 * Status is text as received; nothing here interprets it.
	 */
	private String status;
	private String nickname;
	/**
	 * The member type is carried by its display name, not by an id.
	 */
	private String memberTypeName;
	private String price;
	private String certStatus;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setMemberTypeName(String memberTypeName) {
		this.memberTypeName = memberTypeName;
	}

	public String getMemberTypeName() {
		return memberTypeName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public String getCertStatus() {
		return certStatus;
	}
}
