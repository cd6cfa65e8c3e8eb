/*
 * Holds the id, name, description and image address of one home-grid goods cell as plain strings,
 * with no checks, each null until set.
 */
package com.valmero.bean;

/**
 * 首页最新商品格（旧版）
 */
public class HomeGridviewGoods {
	private String id;
	private String name;
	private String desc;
	private String img;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}
}
