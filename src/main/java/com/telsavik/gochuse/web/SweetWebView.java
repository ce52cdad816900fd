/*
 * A WebView that reports from getUrl a URL set by its caller rather than the engine's current URL.
 * It consumes long clicks, swallows touch exceptions and draws scrollbars over the content.
 */
package com.telsavik.gochuse.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SweetWebView extends WebView {
    private static final String TAG = SweetWebView.class.getSimpleName();

    private String mUrl;

    public SweetWebView(Context context) {
        super(context);
        init();
    }

    public SweetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SweetWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Returning true without calling the base method marks every long click as handled, so neither
     * the default long-press handling nor any long-click listener runs.
     */
    @Override
    public boolean performLongClick() {
        return true;
    }

    /**
     * Returns null until setUrl is called; GocsWebView relies on this value for reload and for
     * matching the current page's request.
     */
    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Exceptions from the base touch handling are swallowed, and the event then counts as
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

}
