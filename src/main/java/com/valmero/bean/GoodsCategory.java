/*
 * Two-level category tree: each category holds an id, a name and a list of child categories of the
 * same type, which stays null until a list is set.
 */
package com.valmero.bean;

import java.util.List;

/**
 * 商品分类：大类及其小类
 */
public class GoodsCategory {
	private String id;
	private String name;
	private List<GoodsCategory> subCategories; // 小类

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

	public void setSubCatagories(List<GoodsCategory> subCategories) {
		this.subCategories = subCategories;
	}

	public List<GoodsCategory> getSubCategories() {
		return subCategories;
	}
}
