/*
 * Holds one home ad block's label, description, image URL, action and target URL. Through
 * JumpAction it gives JumpManager the action, the target URL and the label as the title.
 */
package com.telsavik.gochuse.bean;

import com.telsavik.gochuse.http.BaseType;

import java.io.Serializable;

/**
 * One home ad block; its action and target URL tell JumpManager where a tap leads.
 */
public class AdBean implements Serializable, BaseType, JumpAction {

	private static final long serialVersionUID = 1L;

	private String label;
	private String categoryDes;
	private String img_url;
	private String action;
	private String target_url;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCategoryDes() {
		return categoryDes;
	}

	public void setCategoryDes(String categoryDes) {
		this.categoryDes = categoryDes;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	@Override
	public String getAction() {
		return action;
	}

	/**
	 * The URL a tap leads to is target_url, not the image URL.
	 */
	@Override
	public String getUrl() {
		return target_url;
	}

	/**
	 * The opened screen's title is the label; categoryDes is not used for it.
	 */
	@Override
	public String getTitle() {
		return label;
	}
}
