package com.telsavik.gochuse.bean;

import com.telsavik.gochuse.http.BaseType;

/**
 * Raw response text, kept unparsed so it can be cached.
 */
public class JsonBean implements BaseType {

	private String json;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
