/*
 * Serializable group of items under one category name; SearchRightItemAdapter shows one pack per
 * row, compares searchCate between neighbouring packs to place headers, and draws at most three of
 * its items.
 */
package com.telsavik.gochuse.bean;

import com.telsavik.gochuse.http.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchItemPackBean implements Serializable,BaseType{

	private static final long serialVersionUID = 9145766511009337980L;
	private String searchCate;
	private ArrayList<SearchItemBean> searchItemBeans;
	
	
	
	public String getSearchCate() {
		return searchCate;
	}
	public ArrayList<SearchItemBean> getSearchItemBeans() {
		return searchItemBeans;
	}
	public void setSearchItemBeans(ArrayList<SearchItemBean> searchItemBeans) {
		this.searchItemBeans = searchItemBeans;
	}
	public void setSearchCate(String searchCate) {
		this.searchCate = searchCate;
	}
	
	
	
}
