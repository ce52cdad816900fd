/*
 * Hooks that GocsWebView's internal WebViewClient forwards events to. For start, finish and
 * resource events, true means handled and the built-in step is skipped. A null intercepted
 * response falls back to the default.
 */
package com.telsavik.gochuse.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

public interface GocsWebViewClient {
    public WebResourceResponse shouldInterceptRequest(GocsWebView view, String url);

    public boolean shouldOverrideUrlLoading(GocsWebView view, String url);

    public boolean onPageStarted(GocsWebView view, String url, Bitmap favicon);

    public boolean onPageFinished(GocsWebView view, String url);

    public boolean onReceivedError(GocsWebView view, int errorCode, String description, String failingUrl);

    public boolean onLoadResource(GocsWebView view, String url);
}
