/*
 * Wraps a CsWebview with one-time setup and pass-through navigation for subclasses, which must
 * supply showRequestLoading and hideRequestLoading. The constructor configures the settings once:
 * UTF-8 default text encoding, JavaScript and DOM storage on, zoom and form or password saving
 * off, and an app cache in the application's cache directory. It also registers a JsObject under
 * the name "stub", whose jsCallMethod passes a JSON string to doClient, so subclasses override
 * doClient to act on those messages. loadUrl records in mIsShowloading whether a loading indicator
 * is wanted, so subclasses can read it when a page starts or finishes.
 */
package com.telsavik.gochuse.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

public abstract class BaseWebPageClient {


    public static final String TAG = BaseWebPageClient.class.getSimpleName();

    private final Handler mHandler = new Handler();
    private final Context mContext;
    public boolean mIsShowloading;

    protected CsWebview mWebView;
    public WebSettings mWebSettings;


    public BaseWebPageClient(final Context context, CsWebview wView) {
        mContext = context;
        mWebView = wView;
        mWebSettings = wView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebView.addJavascriptInterface(new JsObject(), "stub");
        mWebSettings.setSavePassword(false);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap on the app cache.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

    }

    public Context getContext() {
        return mContext;
    }

    public CsWebview getWebView() {
        return mWebView;
    }


    /**
     * A null or empty url loads nothing, but mIsShowloading is still overwritten. Any exception
     * from the load is logged and swallowed, so the caller is never told it failed.
     */
    public void loadUrl(String url, boolean isShowloading) {
        mIsShowloading = isShowloading;
        try {
            if (!TextUtils.isEmpty(url)) {
                Log.d(TAG, "---------load url ---------:" + url);

                // pageUp(true) is called on the view before the new url is loaded.
                mWebView.pageUp(true);
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            Log.d(TAG, "HybridWebPage loadUrl exception mag:" + e.getMessage());
        }
    }

    /**
     * Unlike loadUrl, this does no empty check, leaves mIsShowloading unchanged and lets
     * exceptions reach the caller.
     */
    public void directLoadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public boolean webCanGoBack() {
        return mWebView.canGoBack();
    }

    public void webGoBack() {
        mWebView.goBack();
    }

    public void clearCache(boolean isClear) {
        mWebView.clearCache(isClear);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mWebView.loadData(data, mimeType, encoding);
    }

    public String getTitle() {
        return mWebView.getTitle();
    }

    /**
     * The default only logs the JSON; subclasses override it to handle messages arriving through
     * JsObject.
     */
    public void doClient(String json) {
        Log.d(TAG, "json=============" + json);
    }

    public abstract void showRequestLoading();

    public abstract void hideRequestLoading();

    /**
     * Inner, not static, so jsCallMethod can reach the enclosing client's doClient.
     */
    class JsObject {
        public void jsCallMethod(String json) {
            Log.d(TAG, "json:" + json);
            doClient(json);
        }
    }
}
