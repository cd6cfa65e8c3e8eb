/*
 * Holds one picture in the publish grid: a local path, an uploaded url, an editUrl for an existing
 * picture and a cover flag. AddPicAdapter treats an empty path as the add cell.
 */
package com.valmero.bean;

/**
 * 发布时的一张图片（旧版）：本地路径为空表示“添加”格
 */
public class AddPic {
	/**
	 * An empty path marks the add cell and null means the picture comes from editUrl, so the two
	 * must not be mixed up.
	 */
	private String path;
	private String url;
	private String editUrl;
	private boolean home;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setEditUrl(String editUrl) {
		this.editUrl = editUrl;
	}

	public String getEditUrl() {
		return editUrl;
	}

	public void setHome(boolean home) {
		this.home = home;
	}

	public boolean isHome() {
		return home;
	}
}
