/*
 * Holds an activity record as plain string fields plus an image URL list. It is Serializable so it
 * can travel as an Intent extra.
 */
package com.valmero.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动（旧版）：作为 Intent 参数在页面间传递
 */
public class Activity implements Serializable {
	/**
	 * ActivityAdapter shows only the first entry; a null or empty list leaves its placeholder.
	 */
	private List<String> imgs;
	private String id;
	private String name;
	private String desc;
	private String startTime;
	private String endTime;
	/**
	 * Kept as a raw string; no code here interprets it or the status.
	 */
	private String isHot;
	private String status;

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public List<String> getImgs() {
		return imgs;
	}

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

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
