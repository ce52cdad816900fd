/*
 * Serializable holder of a list of SearchCateBean and a map from string keys to lists of
 * SearchItemPackBean, the row type that SearchRightItemAdapter takes. The getters return the
 * stored list and map themselves, so changes made through them show in this bean.
 */
package com.telsavik.gochuse.bean;

import com.telsavik.gochuse.http.BaseType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SearchHotKeyBean implements Serializable,BaseType{

	private static final long serialVersionUID = 5465206579591668799L;
	private List<SearchCateBean> searchCateBeans;
	private HashMap<String,List<SearchItemPackBean>> SearchItemPackBeanMaps;
	
	
	public List<SearchCateBean> getSearchCateBeans() {
		return searchCateBeans;
	}
	public void setSearchCateBeans(List<SearchCateBean> searchCateBeans) {
		this.searchCateBeans = searchCateBeans;
	}
	public HashMap<String, List<SearchItemPackBean>> getSearchItemPackBeanMaps() {
		return SearchItemPackBeanMaps;
	}
	public void setSearchItemPackBeanMaps(
			HashMap<String, List<SearchItemPackBean>> searchItemPackBeanMaps) {
		SearchItemPackBeanMaps = searchItemPackBeanMaps;
	}
	
	
	
	
}
