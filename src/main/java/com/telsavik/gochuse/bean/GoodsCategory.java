/*
 * Serializable record of one goods category: its id, title, directory, two picture URLs, target
 * URL and description, all strings. The fields are public and also have getters and setters, so
 * both routes read and write the same state; nothing here checks or fills them, and each starts
 * null.
 */
package com.telsavik.gochuse.bean;

import com.telsavik.gochuse.http.BaseType;

import java.io.Serializable;

public class GoodsCategory implements Serializable, BaseType{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * No code in this class reads MORE_CATE; it is a public constant for other code to compare
	 * against.
	 */
	public static final String MORE_CATE = "MORE_CATE";

	public String mCategoryId;
	public String mCategoryTitle;
	public String mCategoryDir;
	public String mPicUrl;
	public String mPicHomeUrl;
	public String mTargetUrl;
	public String mCategoryDes;
	
	
	
	public String getCategoryDes() {
		return mCategoryDes;
	}
	public void setCategoryDes(String categoryDes) {
		this.mCategoryDes = categoryDes;
	}
	public String getmPicHomeUrl() {
		return mPicHomeUrl;
	}
	public void setmPicHomeUrl(String mPicHomeUrl) {
		this.mPicHomeUrl = mPicHomeUrl;
	}
	public String getmPicUrl() {
		return mPicUrl;
	}
	public void setmPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}
	public String getmTargetUrl() {
		return mTargetUrl;
	}
	public void setmTargetUrl(String mTargetUrl) {
		this.mTargetUrl = mTargetUrl;
	}
	public String getmCategoryId() {
		return mCategoryId;
	}
	public void setmCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}
	public String getmCategoryTitle() {
		return mCategoryTitle;
	}
	public void setmCategoryTitle(String mCategoryTitle) {
		this.mCategoryTitle = mCategoryTitle;
	}
	public String getmCategoryDir() {
		return mCategoryDir;
	}
	public void setmCategoryDir(String mCategoryDir) {
		this.mCategoryDir = mCategoryDir;
	}
}
