/*
 * A bare id and name pair of strings, both stored and returned unchanged.
 */
package com.valmero.bean;

/**
 * 一级或二级分类、会员类型等 id 与名称（旧版）
 */
public class PopOneList {
	private String id;
	private String name;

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
}
