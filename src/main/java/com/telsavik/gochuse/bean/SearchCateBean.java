package com.telsavik.gochuse.bean;


import java.io.Serializable;

/**
 * One hot search category; its key selects the category's rows of keys.
 */
public class SearchCateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String iconName;
	private String key;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
