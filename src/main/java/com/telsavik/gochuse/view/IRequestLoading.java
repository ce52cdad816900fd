/*
 * Defines the contract for a request-loading view that moves between normal, loading and error
 * states, with or without message text. It reports its current state as an int, carries a string
 * tag, and takes a retry click listener; ok and cancel listeners default to doing nothing.
 */
package com.telsavik.gochuse.view;

import android.view.View;

public abstract class IRequestLoading {

	/**
	 * 设置 文字
	 */
	public abstract void statusToInLoading(String msg);

	/**
	 * 设置 文字
	 */
	public abstract void statusToError(String msg);

	/**
	 * 状态设为初始状态。
	 */
	public abstract void statusToNormal();

	/**
	 * 状态设置为"错误状态"。
	 */
	public abstract void statusToError();

	/**
	 * 状态设置为"加载状态"。
	 */
	public abstract void statusToInLoading();

	/**
	 * 获取当前状态。
	 */
	public abstract int getStatus();

	/**
	 * 设置Tag
	 */
	public abstract void setTag(String tag);

	/**
	 * 获取Tag
	 */
	public abstract String getTag();

	/**
	 * 设置重试按钮监听。
	 */
	public abstract void setAgainListener(View.OnClickListener l);

	/**
	 * 设置自定义的空白页中的确定按钮监听。
	 */
	public void setOkListener(View.OnClickListener l) {
	}

	/**
	 * 设置自定义的空白页中的取消按钮监听。
	 */
	public void setCancelListener(View.OnClickListener l) {
	}


}
