/*
 * Adds three listener slots to SweetWebView: page start, page finished and error. Only the error
 * listener is fired here, by contentLoadError; the start and finished listeners are stored and
 * exposed through getters for other code to call. Each slot holds one listener, so setting it
 * again replaces the old one.
 */
package com.telsavik.gochuse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.telsavik.gochuse.web.SweetWebView;

/**
 * The web view WebPageClient drives: a SweetWebView with page start, page finished and error
 * listeners.
 */
public class CsWebview extends SweetWebView {

	public interface OnPageStartListener {
		void onPageStart(WebView view);
	}

	public interface OnPageFinishedListener {
		void onPageFinished(WebView view);
	}

	public interface OnErrorListener {
		void onError();
	}

	private OnPageStartListener mOnPageStartListener;
	private OnPageFinishedListener mPageOnFinishedListener;
	private OnErrorListener mOnErrorListener;

	public CsWebview(Context context) {
		super(context);
	}

	public CsWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tells the error listener that the content failed to load.
	 */
	public void contentLoadError() {
		// With no error listener set, the load error is dropped.
		if (mOnErrorListener != null) {
			mOnErrorListener.onError();
		}
	}

	public OnPageStartListener getOnPageStartListener() {
		return mOnPageStartListener;
	}

	public void setOnPageStartListener(OnPageStartListener onPageStartListener) {
		mOnPageStartListener = onPageStartListener;
	}

	public OnPageFinishedListener getPageOnFinishedListener() {
		return mPageOnFinishedListener;
	}

	public void setPageOnFinishedListener(OnPageFinishedListener pageOnFinishedListener) {
		mPageOnFinishedListener = pageOnFinishedListener;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {
		mOnErrorListener = onErrorListener;
	}
}
