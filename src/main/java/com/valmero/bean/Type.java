/*
 * Holds the id, name, image address and description of one goods category as plain strings, with
 * no checks on any value.
 */
package com.valmero.bean;

/**
 * 商品类别（旧版）
 */
public class Type {
	private String id;
	private String name;
	private String img;
	private String desc;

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

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}
}
