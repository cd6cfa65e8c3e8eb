/*
 * Holds one user's profile, contact details, goods and sales counts, school, certification flag
 * and level as plain mutable fields with getters and setters. Only getNickName does any work: it
 * substitutes the account when no usable nickname is set.
 */
package com.valmero.bean;

import android.text.TextUtils;

/**
 * 用户信息
 */
public class Member {

	private String memberId;
	private String nickName;
	private String headImage;

	private String account; // 账号
	private String mobileNum; // 手机号码
	private String qqNum;
	private String email;
	private String wechat;
	/**
	 * Goods and sales counts start at 0 until a setter is called, and no range check is made, so
	 * any int given is kept as is.
	 */
	private int cntGoods;
	private int cntSales;

	private String school;
	private boolean isCertificate; // 是否认证

	private String level;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public void setQqNum(String qqNum) {
		this.qqNum = qqNum;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public String getQqNum() {
		return qqNum;
	}

	public String getEmail() {
		return email;
	}

	public String getWechat() {
		return wechat;
	}

	public void setCntGoods(int cntGoods) {
		this.cntGoods = cntGoods;
	}

	public void setCntSales(int cntSales) {
		this.cntSales = cntSales;
	}

	public int getCntGoods() {
		return cntGoods;
	}

	public int getCntSales() {
		return cntSales;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setIsCertificate(boolean isCertificate) {
		this.isCertificate = isCertificate;
	}

	public String getSchool() {
		return school;
	}

	public boolean getIsCertificate() {
		return isCertificate;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getHeadImage() {
		return headImage;
	}

	/**
	 * Returns account when nickName is null, empty or the literal text "null", else nickName; the
	 * isEmpty test runs first, so equals is never called on null. Example: nickName "null" with
	 * account "abc" gives "abc", while nickName "Tom" gives "Tom".
	 */
	public String getNickName() {
		return TextUtils.isEmpty(nickName) ? account : nickName
				.equals("null") ? account : nickName;
	}

	public String getLevel() {
		return level;
	}

}
