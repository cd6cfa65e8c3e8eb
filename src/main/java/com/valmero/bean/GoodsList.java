/*
 * Flat row of strings for one listing in a list: the item's id, image, title, price and creation
 * time, next to the publisher's nickname, account, class, school, contact numbers and
 * certification status. Every value is stored and returned as text with no parsing or checking, so
 * dates and prices keep whatever format the source used.
 */
package com.valmero.bean;

/**
 * 商品列表行（旧版）
 */
public class GoodsList {
	private String id;
	private String img;
	private String title;
	private String nickname;
	private String account;
	private String className;
	private String schoolName;
	private String price;
	/**
	 * Creation time is stored as a string, so comparing two rows by time needs parsing outside
	 * this class.
	 */
	private String createTime;
	private String qq;
	private String mobile;
	/**
	 * Certification status is raw text; this class gives it no meaning.
	 */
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

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQq() {
		return qq;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public String getCertStatus() {
		return certStatus;
	}
}
