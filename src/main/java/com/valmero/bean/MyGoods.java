/*
 * Row data for one of the user's own listings: id, image, title, description and status. All are
 * strings stored and returned unchanged, and each is null until set.
 */
package com.valmero.bean;

/**
 * 我的商品行（旧版）
 */
public class MyGoods {
	private String id;
	private String img;
	private String title;
	private String desc;
	/**
	 * Status is kept as raw text.
	 */
	private String status;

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

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
