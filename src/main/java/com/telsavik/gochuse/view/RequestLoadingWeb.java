/*
 * Drives three views looked up in the given view or window: an outer layout, a loading part and an
 * error part. show sets their visibility so that at most one inner part is visible, hides the
 * outer layout in the normal state, and records the status. The default texts are captured at
 * construction, so the no-argument calls restore them after a custom message.
 */
package com.telsavik.gochuse.view;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telsavik.gochuse.R;

/**
 * The loading / error page of the public_requestloading_web layout: hidden when normal, a
 * progress with its text while loading, an error text that retries when tapped.
 */
public class RequestLoadingWeb extends IRequestLoading {

	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_ERROR = 2;

	private final View mLayout;
	private final View mLoadingView;
	private final View mErrorView;
	private final TextView mLoadingText;
	private final TextView mErrorText;
	private final CharSequence mDefaultLoadingText;
	private final CharSequence mDefaultErrorText;

	private int mStatus = STATUS_NORMAL;
	private String mTag;

	/**
	 * Searches the window's decor view, so the loading layout must be inside that window's
	 * content.
	 */
	public RequestLoadingWeb(Window window) {
		this(window.getDecorView());
	}

	public RequestLoadingWeb(View view) {
		mLayout = view.findViewById(R.id.RequestLoadingLayout);
		mLoadingView = view.findViewById(R.id.RequestInLoading);
		mErrorView = view.findViewById(R.id.RequestError);
		mLoadingText = (TextView) view.findViewById(R.id.RequestLoadingProgressText);
		mErrorText = (TextView) view.findViewById(R.id.RequestLoadingErrorText);
		// Read before any setText, so these hold the layout's own texts.
		mDefaultLoadingText = mLoadingText.getText();
		mDefaultErrorText = mErrorText.getText();
	}

	@Override
	public void statusToInLoading(String msg) {
		mLoadingText.setText(msg);
		show(STATUS_LOADING);
	}

	@Override
	public void statusToError(String msg) {
		mErrorText.setText(msg);
		show(STATUS_ERROR);
	}

	@Override
	public void statusToNormal() {
		show(STATUS_NORMAL);
	}

	@Override
	public void statusToError() {
		// Uses the text captured at construction, which replaces any earlier custom message.
		statusToError(mDefaultErrorText.toString());
	}

	@Override
	public void statusToInLoading() {
		statusToInLoading(mDefaultLoadingText.toString());
	}

	/**
	 * Example: STATUS_ERROR gives a visible layout, a gone loading part and a visible error part;
	 * STATUS_NORMAL hides the outer layout and both inner parts.
	 */
	private void show(int status) {
		mLayout.setVisibility(status == STATUS_NORMAL ? View.GONE : View.VISIBLE);
		mLoadingView.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(status == STATUS_ERROR ? View.VISIBLE : View.GONE);
		mStatus = status;
	}

	@Override
	public int getStatus() {
		return mStatus;
	}

	/**
	 * Records a status without changing any view's visibility.
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	@Override
	public void setTag(String tag) {
		mTag = tag;
	}

	@Override
	public String getTag() {
		return mTag;
	}

	/**
	 * The listener goes on the whole error part, so a tap anywhere on it retries.
	 */
	@Override
	public void setAgainListener(View.OnClickListener l) {
		mErrorView.setOnClickListener(l);
	}
}
