/*
 * Abstract base that wraps an error panel view, either given directly or inflated from a layout
 * into an ErrorView frame, and keeps both click hooks. The plain listener is both stored and
 * installed on the wrapped view, whereas the OnErrorClickListener is only stored. GocsWebView
 * reads it on click, and a true return skips its own retry.
 */
package com.telsavik.gochuse.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class WebErrorView implements IRequestError {

    private View mErrorView;
    private OnErrorClickListener mErrorClickListener;
    private View.OnClickListener mDefaultClickListener;

    public static interface OnErrorClickListener {
        /**
         * Return true when the click was handled, so GocsWebView neither reloads nor switches the
         * panel to the error state.
         */
        public boolean onClick(View view);
    }

    public WebErrorView(View view) {
        mErrorView = view;
    }

    public WebErrorView(Context context, int layout) {
        mErrorView = new ErrorView(context, layout);
    }

    @Override
    public final View getView() {
        return mErrorView;
    }

    @Override
    public final int getVisibility() {
        return mErrorView.getVisibility();
    }

    @Override
    public final void setVisibility(int visibility) {
        mErrorView.setVisibility(visibility);
    }

    @Override
    public final void setOnClickListener(View.OnClickListener listener) {
        mDefaultClickListener = listener;
        mErrorView.setOnClickListener(mDefaultClickListener);

    }

    @Override
    public final View.OnClickListener getOnClickListener() {
        return mDefaultClickListener;
    }

    @Override
    public final void setOnErrorClickListener(OnErrorClickListener listener) {
        mErrorClickListener = listener;
    }

    @Override
    public final OnErrorClickListener getOnErrorClickListener() {
        return mErrorClickListener;
    }

    /**
     * Inflates the given layout resource into itself, so this frame is the root that getView
     * returns.
     */
    static class ErrorView extends FrameLayout {
        public ErrorView(Context context, int layout) {
            super(context);
            LayoutInflater.from(context).inflate(layout, this);
        }
    }
}
