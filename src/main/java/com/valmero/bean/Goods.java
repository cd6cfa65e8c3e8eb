/*
 * Plain data holder for one listing, either an item for sale or a wanted request. It keeps the
 * text, price and place as strings, two boolean flags, the full image list and the publishing
 * Member. Every value is filled through a setter and read through a getter, with no checks or
 * conversion, so any object field stays null until set.
 */
package com.valmero.bean;

import java.util.List;

/**
 * 商品或求购
 */
public class Goods {
	private String id;
	private String name; // 标题
	private String desc; // 描述
	/**
	 * Price is kept as text exactly as supplied; nothing here parses it as a number.
	 */
	private String price;
	private String location; // 交易地点
	private String img; // 主图
	private String status; // 状态
	private boolean isNew; // 是否全新
	private boolean isCollect; // 是否已收藏
	private List<String> imageList; // 全部图片
	private Member sellor; // 发布者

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

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean getIsNew() {
		return isNew;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean getIsCollect() {
		return isCollect;
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * through getImageList.
	 */
	public void setImagesList(List<String> imageList) {
		this.imageList = imageList;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setSellor(Member sellor) {
		this.sellor = sellor;
	}

	public Member getSellor() {
		return sellor;
	}
}
