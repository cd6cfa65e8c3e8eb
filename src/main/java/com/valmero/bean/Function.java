/*
 * Holds one promotion on the discover page: its id, the image address and the page address to
 * open.
 */
package com.valmero.bean;

/**
 * 发现页的活动推广
 */
public class Function {
	private String id;
	private String image; // 图片地址
	private String functionUrl; // 活动页面地址

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setFunctionUrl(String functionUrl) {
		this.functionUrl = functionUrl;
	}

	public String getFunctionUrl() {
		return functionUrl;
	}
}
