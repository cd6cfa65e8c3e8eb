/*
 * Pairs a first-level category, yiji, with its list of second-level categories, erji, both as
 * PopOneList items.
 */
package com.valmero.bean;

import java.util.List;

/**
 * 二级分类（旧版）：一级分类与其下的二级分类
 */
public class ErJi {
	private PopOneList yiji;
	private List<PopOneList> erji;

	public void setYiji(PopOneList yiji) {
		this.yiji = yiji;
	}

	public PopOneList getYiji() {
		return yiji;
	}

	public void setErji(List<PopOneList> erji) {
		this.erji = erji;
	}

	public List<PopOneList> getErji() {
		return erji;
	}
}
