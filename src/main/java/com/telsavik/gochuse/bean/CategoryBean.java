/*
 * Serializable holder for one category cell: target URL, two image URLs, name and id. Only
 * targetUrl, bimg and categoryName can be read back through getters.
 */
package com.telsavik.gochuse.bean;

import com.telsavik.gochuse.http.BaseType;

import java.io.Serializable;

/**
 * One cell of the category grid, as CateGridParser reads it.
 */
public class CategoryBean implements Serializable, BaseType {

	/**
	 * Fixed, so serialized cells keep matching this class across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String targetUrl;
	private String img;
	private String bimg;
	private String categoryName;
	private String id;

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBimg() {
		return bimg;
	}

	public void setBimg(String bimg) {
		this.bimg = bimg;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setId(String id) {
		this.id = id;
	}

}
