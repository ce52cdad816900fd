/*
 * Serializable holder for one hot search key: its shown name, a target URL and a URL name. Only
 * the name and the URL name have getters.
 */
package com.telsavik.gochuse.bean;


import java.io.Serializable;

/**
 * One hot search key of a row.
 */
public class SearchItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String targetUrl;
	private String urlName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

}
