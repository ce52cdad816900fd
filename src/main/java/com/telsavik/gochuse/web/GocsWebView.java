/*
 * Wraps an Android WebView in a frame that stacks a touch-blocking cover and, once supplied,
 * loading and error panels over it. It turns WebView events into calls on a WebPageLoadCallBack
 * and an optional GocsWebViewClient. Loads go through loadUrl, loadHtmlData or directLoadUrl. The
 * internal WebViewClient then shows the loading panel on page start and hides it on finish. On
 * error it shows the error panel and, at the following finish, hides the page container. The
 * callback must be set, either by the context implementing it or by setWebLoadPageListener, before
 * any load, and the panels and progress bar appear only after setWubaLoadingView has run.
 */
package com.telsavik.gochuse.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Method;

public class GocsWebView extends FrameLayout implements IWebViewLoad,
        WebLoadingView.TimeOutListener {
    /**
     * Host notifications for page load events; every load entry point throws GocsRuntimeException
     * if none is set. Start and finish are reported only when the GocsWebViewClient hook does not
     * handle the event and no error is pending.
     */
    public interface WebPageLoadCallBack {
        public void onWebPageLoadStart();

        public void onWebPageLoadFinish();

        public void onWebPageLoadError(int err, String description);

        public void onWebPageTimeOut();

        public boolean onWebPageLoadUrl(String url);
    }

    /**
     * Navigations to URLs starting with this prefix get the ttid parameter appended before they
     * load; see shouldOverrideUrlLoading.
     */
    private String mTmallUrlPrefix = "http://a.m.tmall.com";
    /**
     * Set by onReceivedError. While it is set, onPageStarted does nothing, and the next unhandled
     * onPageFinished hides the page container and clears it. reload and nativeReload also clear
     * it.
     */
    private boolean mReceiveError = false;
    /**
     * When false, an error is still reported to the callback but the error panel stays hidden.
     * reloadUrl clears it for one load, and each unhandled onPageFinished sets it back to true.
     */
    private boolean mShowErrorOnReceiveError = true;
    /**
     * When true, a finished page leaves the loading panel in place.
     */
    private boolean mShowLoadingAlways = false;
    /**
     * Stored and returned only through setLoadingHideDelayed and getLoadingHideDelayed.
     */
    private long mLoadingHideDelay = 0;

    /**
     * Optional hook that gets the first say on each WebView event; while it is null, the built-in
     * handling always runs.
     */
    private GocsWebViewClient mWubaWebViewClient;
    private WebPageLoadCallBack mPageLoadCallBack;
    protected SweetWebView mWebView;
    private WebLoadingView mLoadingView;

    protected FrameLayout mWebViewLayout;
    /**
     * Added above the page container; while visible it consumes every touch, so the page cannot be
     * touched. The loading and error panels are added later and therefore stay above it.
     */
    private FrameLayout mInterceptTouchLayout;

    private GocsWebSetting mWebSetting;
    /**
     * True after a successful onPause, so onResume forwards to the WebView only once per pause.
     */
    private boolean mIsOnPause = false;

    public GocsWebView(Context context) {
        super(context);
        init(context);
    }

    public GocsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GocsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context) {
        // A context that implements the callback is used by default; setWebLoadPageListener can
        // replace it later.
        if (context instanceof WebPageLoadCallBack) {
            mPageLoadCallBack = (WebPageLoadCallBack) context;
        }
        initWebView(context);
    }

    /**
     * 初始化 Webview
     * 
     * @param context
     */
    private void initWebView(Context context) {
        mWebView = createWebView(context);
        mWebSetting = new GocsWebSetting(mWebView.getSettings());
        mWebViewLayout = new FrameLayout(context);
        // The WebView sits in its own frame, so the overridden setVisibility can hide the page
        // without hiding the panels.
        mWebViewLayout.addView(mWebView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mWebViewLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDefaultClient();
        mWebSetting.setDefaultSetting();
        mWebSetting.setHighRenderPriority();

        mInterceptTouchLayout = new FrameLayout(context);
        mInterceptTouchLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event that reaches the cover.
                return true;
            }
        });
        mInterceptTouchLayout.setVisibility(GONE);
        addView(mInterceptTouchLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Resumes the WebView through a reflective call to its public onResume, but only after an
     * earlier onPause succeeded. Any exception is swallowed and leaves the paused flag set.
     */
    public void onResume() {
        try {
            if (mIsOnPause) {
                if (mWebView != null) {
                    Method method = mWebView.getClass().getMethod("onResume");
                    method.invoke(mWebView);
                }
                mIsOnPause = false;
            }
        } catch (Exception e) {
        }
    }

    public static String addParam(String path, String value) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains(value)) {
            return path;
        }

        if (path.contains("?")) {
            return path + "&" + value;
        }

        return path + "?" + value;
    }

    /**
     * Pauses the WebView reflectively. The flag is set only after the call returns, so a failed
     * pause leaves onResume inert.
     */
    public void onPause() {
        try {
            if (mWebView != null) {
                Method method = mWebView.getClass().getMethod("onPause");
                method.invoke(mWebView);
                mIsOnPause = true;
            }
        } catch (Exception e) {
        }
    }

    private void setDefaultClient() {
        // For page start, finish and resource events, the hook is asked first, and a true return
        // skips the built-in step.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("shouldOverrideUrlLoading" + " : " + url);
                boolean result = false;
                // A prefixed URL without the parameter is loaded again with it, and returning true
                // cancels the original navigation. When the reload runs through this method again,
                // addParam returns the URL unchanged, so it takes the normal path below.
                if (url.startsWith(mTmallUrlPrefix)
                        && !url.equals(addParam(url, "ttid=YOUR_TTID"))) {
                    url = addParam(url,
                            "ttid=YOUR_TTID");
                    mWebView.loadUrl(url);
                    result = true;
                } else if (mWubaWebViewClient != null) {
                    result = mWubaWebViewClient.shouldOverrideUrlLoading(
                            GocsWebView.this, url);
                }
                return result;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                    String url) {
                LogUtils.d("shouldInterceptRequest" + " : " + url + ", "
                        + mWebView.getUrl());
                WebResourceResponse re = null;
                // A request for the URL recorded by setUrl, the current page, is not offered to
                // the hook; it falls through to the default handling below.
                if (url.equals(mWebView.getUrl())) {
                    LogUtils.d("shouldInterceptRequest**************************Try to Read htmlCache");
                    LogUtils.d("shouldInterceptRequest**************************HtmlCache is Null");
                } else if (mWubaWebViewClient != null) {
                    re = mWubaWebViewClient.shouldInterceptRequest(
                            GocsWebView.this, url);
                }

                // A null response from the hook also falls back to the default, which returns
                // null, so the WebView fetches the resource itself.
                if (re == null) {
                    re = super.shouldInterceptRequest(view, url);
                }
                return re;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d("onPageStarted : " + url);
                boolean processed = false;
                // While an error from the previous load is pending, page start is ignored
                // entirely, including by the hook.
                if (!mReceiveError && mWubaWebViewClient != null) {
                    processed = mWubaWebViewClient.onPageStarted(
                            GocsWebView.this, url, favicon);
                }

                if (!mReceiveError && !processed) {
                    // setVisibility here shows only the page container, undoing the hide left by a
                    // failed load.
                    showLoadingView(null);
                    setVisibility(View.VISIBLE);
                    mPageLoadCallBack.onWebPageLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.d("onPageFinished : " + url + ", " + getVisibility()
                        + ", " + mWebView.getVisibility());
                boolean processed = false;
                if (mWubaWebViewClient != null) {
                    processed = mWubaWebViewClient.onPageFinished(
                            GocsWebView.this, url);
                }
                // An unhandled finish first restores error display. It then either completes the
                // load or, after an error, hides the page container and clears the error flag so
                // the next load starts clean.
                if (!processed) {
                    mShowErrorOnReceiveError = true;
                    LogUtils.d("mReceiveError:" + mReceiveError);
                    if (!mReceiveError) {
                        mPageLoadCallBack.onWebPageLoadFinish();
                        setVisibility(View.VISIBLE);
                        if (!mShowLoadingAlways) {
                            hideLoadingView();
                        }
                    } else {
                        setVisibility(View.GONE);
                        mReceiveError = false;
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils.d("onLoadResource : " + url);
                boolean processed = false;
                if (mWubaWebViewClient != null) {
                    processed = mWubaWebViewClient.onLoadResource(
                            GocsWebView.this, url);
                }
                if (!processed) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                LogUtils.d("onReceivedError : " + failingUrl + ", " + errorCode
                        + ", " + description);
                // Marks the load failed and stops it. The callback is notified even when the error
                // panel is suppressed, and the hook is told last.
                mReceiveError = true;
                mWebView.stopLoading();
                if (mShowErrorOnReceiveError) {
                    showErrorView();
                }
                mPageLoadCallBack.onWebPageLoadError(errorCode, description);

                if (mWubaWebViewClient != null) {
                    mWubaWebViewClient.onReceivedError(GocsWebView.this,
                            errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load rather than proceeding.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onExceededDatabaseQuota(String url,
                    String databaseIdentifier, long currentQuota,
                    long estimatedSize, long totalUsedQuota,
                    WebStorage.QuotaUpdater quotaUpdater) {
                // Grants double the estimated size; for example, a 2 MB estimate yields a 4 MB
                // quota.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values of 0 to 100 reach the loading panel's bar only once
                // setWubaLoadingView has created it.
                if (mLoadingView != null) {
                    mLoadingView.getProgressView().getProgressBar()
                            .setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private SweetWebView createWebView(Context context) {
        return new SweetWebView(context);
    }

    @Override
    public void setWebLoadPageListener(WebPageLoadCallBack callBack) {
        mPageLoadCallBack = callBack;
    }

    @Override
    public void setWubaWebViewClient(GocsWebViewClient client) {
        LogUtils.d("setWubaWebViewClient");
        mWubaWebViewClient = client;
    }

    /**
     * Both panels must be non-null, and both start hidden. Each root view is added only if it has
     * no parent yet, so passing the same views again does not add them twice. Because they are
     * added after the page container and the touch cover, they lie above both. A new
     * WebLoadingView replaces any earlier one.
     */
    @Override
    public void setWubaLoadingView(WebProgressView webLoadingView,
            WebErrorView errorView) {
        LogUtils.d("setWubaLoadingView");
        if (webLoadingView == null) {
            throw new GocsRuntimeException("WubaLoadingView mustn't be null");
        }

        if (errorView == null) {
            throw new GocsRuntimeException("WubaErrorView mustn't be null");
        }

        if (webLoadingView.getVisibility() != View.GONE) {
            webLoadingView.setVisibility(View.GONE);
        }

        if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }

        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error panel's own OnErrorClickListener is asked first. Only when it is
                // absent or returns false does the built-in retry run: with no network the panel
                // goes to the error state, otherwise the recorded URL is loaded again with the
                // loading panel.
                WebErrorView.OnErrorClickListener errorListener = errorView
                        .getOnErrorClickListener();
                boolean process = false;
                if (errorListener != null) {
                    process = errorListener.onClick(v);
                }

                if (!process) {
                    if (!GocsUtility.isNetworkAvailable(getContext())) {
                        mLoadingView.statusFromProgressToError();
                    } else {
                        reload(true);
                    }
                }
            }
        });
        if (webLoadingView.getView().getParent() == null) {
            LogUtils.d(">>>add progress view");
            addView(webLoadingView.getView(), new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (errorView.getView().getParent() == null) {
            LogUtils.d(">>>add error view");
            addView(errorView.getView(), new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mLoadingView = new WebLoadingView(this, webLoadingView, errorView);
    }

    @Override
    public GocsWebSetting getWubaWebSetting() {
        return mWebSetting;
    }

    @Override
    public void setDefaultJavascriptInterfaceName(String name) {
    }

    /**
     * Without panels, failure is read from the pending error flag instead.
     */
    @Override
    public boolean isLoadFailed() {
        return (mLoadingView != null) ? mLoadingView.isShowErrorView()
                : mReceiveError;
    }

    @Override
    public boolean isShowLoadingView() {
        return (mLoadingView != null) ? mLoadingView.isShowLoadingView()
                : false;
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public void showWaitLoadingView(String hint) {
        if (mLoadingView != null) {
            mLoadingView.statusToInWaiting(hint);
        }
    }

    public void directLoadUrl(String url) {
        directLoadUrl(url, false);
    }

    /**
     * Unlike loadUrl, this neither records the URL for getUrl, scrolls to the top nor shows the
     * loading panel itself. It only ever turns the loading-panel flag on, never off. An empty URL
     * goes straight to the error panel.
     */
    @Override
    public void directLoadUrl(String url, boolean showLoadingView) {

        assertConfigWebPageLoadCallBack();
        LogUtils.d("directLoad url = " + url);

        if (mLoadingView != null && showLoadingView) {
            // 设置显示加载进度条 标识
            mLoadingView.setShowLoadingView(true);
        }

        if (TextUtils.isEmpty(url)) {
            showErrorView();
        } else {
            try {
                mWebView.loadUrl(url);
            } catch (Exception ex) {
                LogUtils.e("", ex);
            }
        }
    }

    /**
     * Reloads through the WebView itself, so the recorded URL and the loading-panel flag stay as
     * they are.
     */
    public void nativeReload() {
        mReceiveError = false;
        mWebView.reload();
    }

    /**
     * Clears the pending error and loads the URL last recorded by setUrl, with the loading panel
     * shown.
     */
    @Override
    public void reload(boolean onlyReload) {
        LogUtils.d("reload = " + onlyReload + ", " + getUrl() + ", "
                + mWebView.getUrl());
        mReceiveError = false;
        loadUrl(getUrl(), true);
    }

    /**
     * Loads without the loading panel and with the error panel suppressed until the next unhandled
     * page finish restores it.
     */
    @Override
    public void reloadUrl(String url) {
        mShowErrorOnReceiveError = false;
        loadUrl(url, false);
    }

    public void loadUrl(String url) {
        loadUrl(url, true);
    }

    /**
     * Records the URL in SweetWebView before loading, so getUrl, reload and the current-page check
     * in shouldInterceptRequest all see it; the page is scrolled to the top first. An empty URL
     * shows the error panel and loads nothing. Exceptions from the WebView load are logged, not
     * thrown.
     */
    @Override
    public void loadUrl(String url, boolean showLoadingView) {
        assertConfigWebPageLoadCallBack();
        LogUtils.d("loadUrl:" + url);
        if (mLoadingView != null) {
            mLoadingView.setShowLoadingView(showLoadingView);
        }

        if (TextUtils.isEmpty(url)) {
            showErrorView();
        } else {
            showLoadingView(null);
            mWebView.setUrl(url);
            mWebView.pageUp(true);
            try {
                mWebView.loadUrl(url);
                LogUtils.d("mWebView.loadUrl(url):" + url);
            } catch (Exception ex) {
                LogUtils.e("", ex);
            }
        }
    }

    public void loadHtmlData(String baseUrl, String data, String mimeType,
            String encoding) {
        loadHtmlData(baseUrl, data, mimeType, encoding, true);
    }

    /**
     * Follows the same steps as loadUrl, but the content comes from data. baseUrl is both recorded
     * and required, so an empty one shows the error panel even when data is present. No history
     * URL is passed.
     */
    public void loadHtmlData(String baseUrl, String data, String mimeType,
            String encoding, boolean showLoadingView) {
        assertConfigWebPageLoadCallBack();
        if (mLoadingView != null) {
            mLoadingView.setShowLoadingView(showLoadingView);
        }
        if (TextUtils.isEmpty(baseUrl)) {
            showErrorView();
        } else {
            showLoadingView(null);
            mWebView.setUrl(baseUrl);
            mWebView.pageUp(true);
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
        }
    }

    @Override
    public void goBack() {
        LogUtils.d("goBack");
        mWebView.goBack();
    }

    @Override
    public void stopLoading() {
        LogUtils.d("stopLoading");
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    /**
     * Frees memory without removing the view. Below KitKat, the in-memory cache is cleared first,
     * while false keeps the disk files. Failures are logged.
     */
    public void destroy() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mWebView.clearCache(false);
            }
            mWebView.freeMemory();
        } catch (Exception e) {
            LogUtils.e("", e);
        }
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goForward() {
        mWebView.goForward();
    }

    private boolean mRecycled;

    /**
     * Runs at most once, guarded by mRecycled. It stops loading, releases the panels, removes both
     * clients so no further events arrive, and turns off JavaScript. Below KitKat it also clears
     * the cache, including disk files.
     */
    private void recycleWebView() {
        if (!mRecycled) {
            mRecycled = true;
            stopLoading();
            if (mLoadingView != null) {
                mLoadingView.recycle();
            }
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mWebView.clearCache(true);
            }
        }
    }

    @Override
    public void destroyOnPause() {
        LogUtils.d("recycle");
        recycleWebView();
    }

    /**
     * After recycling, the WebView is detached from its frame and destroyed; any Throwable from
     * that step is ignored.
     */
    @Override
    public void destroyOnDestroy() {
        LogUtils.d("recycle");
        recycleWebView();
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        try {
            mWebView.removeAllViews();
            mWebView.destroy();
        } catch (Throwable t) {

        }
    }

    @Override
    public void setRequestTimeOutDisabled() {
        if (mLoadingView != null) {
            mLoadingView.disableRequestTimeOut();
        }
    }

    @Override
    public void setRequestTimeoutMs(long timeoutMs) {
        if (mLoadingView != null) {
            mLoadingView.setRequestTimeoutMs(timeoutMs);
        }
    }

    @Override
    public void setLoadingHideDelayed(long delayed) {
        mLoadingHideDelay = delayed;
    }

    @Override
    public long getLoadingHideDelayed() {
        return mLoadingHideDelay;
    }

    public void showLoadingView() {
        showLoadingView(null);
    }

    public void showLoadingView(String text) {
        LogUtils.d("showLoadingView 0: " + text);
        if (mLoadingView != null) {
            LogUtils.d("showLoadingView 1: " + text);
            mLoadingView.statusToInLoading(text);
        }
    }

    public void showErrorView() {
        showErrorView(null);
    }

    public void showErrorView(String text) {
        if (mLoadingView != null) {
            mLoadingView.statusToError(text);
        }
    }

    /**
     * Leaves a showing error panel alone; only the loading state is cleared.
     */
    public void hideLoadingView() {
        if (mLoadingView != null && !mLoadingView.isShowErrorView()) {
            mLoadingView.statusToNormal();
        }
    }

    /**
     * On a request timeout, stops the load and tells the host, unless the view has been recycled.
     */
    @Override
    public void onTimeOut() {
        if (!mRecycled && mWebView != null) {
            mWebView.stopLoading();
            mPageLoadCallBack.onWebPageTimeOut();
        }
    }

    /**
     * Called at the start of each load entry point; throws GocsRuntimeException while no callback
     * is set.
     */
    private void assertConfigWebPageLoadCallBack() {
        if (mPageLoadCallBack == null) {
            throw new GocsRuntimeException(
                    "You must set the WebPageLoadCallBack");
        }
    }

    @Override
    public boolean pageUp(boolean top) {
        return mWebView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return mWebView.pageDown(bottom);
    }

    @Override
    public void hideScrollBar() {
        mWebView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void clearHistory() {
        mWebView.clearHistory();
    }

    /**
     * Changes only what getUrl reports and what reload loads; nothing is loaded here.
     */
    @Override
    public void setUrl(String url) {
        mWebView.setUrl(url);
    }

    @Override
    public int getContentHeight() {
        return mWebView.getContentHeight();
    }

    @Override
    public float getScale() {
        return mWebView.getScale();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the web view container changes; loading and error views stay as they are
        mWebViewLayout.setVisibility(visibility);
    }

    public void setShowErrorOnReceiveError(boolean show) {
        mShowErrorOnReceiveError = show;
    }

    public void setShowLoadingAlways(boolean show) {
        mShowLoadingAlways = show;
    }

    /**
     * Passing false shows the cover that swallows touches on the page; passing true removes it.
     */
    public void allowTouch(boolean allow) {
        if (allow) {
            mInterceptTouchLayout.setVisibility(View.GONE);
        } else {
            mInterceptTouchLayout.setVisibility(View.VISIBLE);
        }
    }
}
