/*
 * Operations a host uses to drive a web view: loading with or without the loading panel,
 * reloading, navigation, two-stage teardown, callbacks, timeout and panel setup, and scroll and
 * size queries. In GocsWebView, loads throw unless a WebPageLoadCallBack is set. There,
 * destroyOnPause only recycles, while destroyOnDestroy also detaches and destroys the WebView.
 */
package com.telsavik.gochuse.web;

public interface IWebViewLoad {

    public void directLoadUrl(String url, boolean showLoadingView);

    public void reload(boolean onlyReload);
    
    public boolean isLoadFailed();
    
    public boolean isShowLoadingView();

    public void reloadUrl(String url);

    public void loadUrl(String url, boolean showLoadingView);

    public void goBack();

    public void stopLoading();

    public void destroyOnPause();

    public void destroyOnDestroy();

    public void setWebLoadPageListener(GocsWebView.WebPageLoadCallBack loadCallBack);

    public void setRequestTimeoutMs(long timeout);

    public void setUrl(String url);

    public void setWubaLoadingView(WebProgressView loading, WebErrorView error);

    public void setRequestTimeOutDisabled();

    public void setWubaWebViewClient(GocsWebViewClient client);

    public void setDefaultJavascriptInterfaceName(String name);

    public void setLoadingHideDelayed(long delayed);

    public long getLoadingHideDelayed();

    public void showWaitLoadingView(String hint);

    public void hideScrollBar();

    public void clearHistory();

    public GocsWebSetting getWubaWebSetting();

    public String getUrl();

    public boolean pageUp(boolean top);

    public boolean pageDown(boolean bottom);

    public int getContentHeight();

    public float getScale();
}
