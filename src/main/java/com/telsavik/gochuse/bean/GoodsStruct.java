/*
 * Serializable container grouping goods data: topic and category lists of GoodsCategory, ads,
 * goods, a page count, an info string and several flags. It only stores and returns references, so
 * getters hand back the same lists that were set, and code in the same package can also reach most
 * fields directly because they carry no access modifier.
 */
package com.telsavik.gochuse.bean;

import com.telsavik.gochuse.http.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsStruct implements BaseType,Serializable{

	private static final long serialVersionUID = 6847631556568204570L;
	/**
	 * The list fields start null and stay null until their setters run.
	 */
	List<GoodsCategory> mTopicList;
	List<GoodsCategory> mCategoryBeanList;
	boolean isNotTime;
	
	boolean isPre;
	
	List<AdBean> mAdBeanList;
	
	ArrayList<GoodsBean> mGoodsBeanList;
	
	private String newInfoStr;

	/**
	 * Starts at 0, so a new instance reports no pages until setTotalPage is called.
	 */
	int totalPage=0;
	
	/**
	 * Defaults to true, so a result counts as successful unless setSuccessful(false) is called.
	 */
	boolean isSuccessful =true;
	
	
	
	public String getNewInfoStr() {
		return newInfoStr;
	}

	public void setNewInfoStr(String newInfoStr) {
		this.newInfoStr = newInfoStr;
	}

	public List<GoodsCategory> getTopicList() {
		return mTopicList;
	}

	public void setTopicList(List<GoodsCategory> topicList) {
		mTopicList = topicList;
	}

	public List<GoodsCategory> getCategoryBeanList() {
		return mCategoryBeanList;
	}

	public void setCategoryBeanList(List<GoodsCategory> categoryBeanList) {
		mCategoryBeanList = categoryBeanList;
	}

	public boolean isNotTime() {
		return isNotTime;
	}

	public void setNotTime(boolean isNotTime) {
		this.isNotTime = isNotTime;
	}

	public List<AdBean> getAdBeanList() {
		return mAdBeanList;
	}

	public void setAdBeanList(List<AdBean> adBeanList) {
		mAdBeanList = adBeanList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public boolean isSuccessful() {
		return isSuccessful;
	}

	public void setSuccessful(boolean isSuccessful) {
		this.isSuccessful = isSuccessful;
	}

	public boolean isPre() {
		return isPre;
	}

	public void setPre(boolean isPre) {
		this.isPre = isPre;
	}

	public ArrayList<GoodsBean> getmGoodsBeanList() {
		return mGoodsBeanList;
	}

	public void setmGoodsBeanList(ArrayList<GoodsBean> mGoodsBeanList) {
		this.mGoodsBeanList = mGoodsBeanList;
	}
	
	
}
