/*
 * Base for screens that show a GocsWebView. onCreate finds the web view in the window by
 * getWebViewRes, attaches progress and error views from the overridable factories and registers
 * this activity for load callbacks. It then wires back, forward and refresh buttons when the
 * layout has them and loads getRealUrl. Subclasses change the page by overriding getRealUrl, and
 * the load callbacks here do nothing. Back steps through the page history before leaving the
 * screen.
 */
package com.telsavik.gochuse.activity;

import android.os.Bundle;
import android.view.View;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.view.MessageWebErrorView;
import com.telsavik.gochuse.view.MessageWebProgressView;
import com.telsavik.gochuse.web.GocsWebView;
import com.telsavik.gochuse.web.WebErrorView;
import com.telsavik.gochuse.web.WebProgressView;

public abstract class WebBaseActivity extends BaseActivity implements GocsWebView.WebPageLoadCallBack, View.OnClickListener {

    /**
     * Default URL from the LOAD_URL extra, returned by getRealUrl unless overridden.
     */
    private String      url;
    GocsWebView         mGocsWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        configView(decorView);
        url = getIntent().getStringExtra("LOAD_URL");

        View backView = findViewById(R.id.web_goback);
        if (null != backView) {
            backView.setOnClickListener(this);
        }
        View forwardView = findViewById(R.id.web_forward);
        if (null != forwardView) {
            forwardView.setOnClickListener(this);
        }
        View refreshView = findViewById(R.id.web_refreash);
        if (null != refreshView) {
            refreshView.setOnClickListener(this);
        }

        // getRealUrl is called here, during the base onCreate, so any subclass state it reads must
        // be set before super.onCreate.
        mGocsWebView.loadUrl(getRealUrl());
    }

    private void configView(View decorView) {
        // Searching the decor view finds the web view whichever layout the subclass uses. The two
        // view factories below are called once per onCreate.
        mGocsWebView = (GocsWebView) decorView.findViewById(getWebViewRes());
        if (null != mGocsWebView) {
            mGocsWebView.setWubaLoadingView(getWebProgressView(decorView), getWebErrorView(decorView));
            mGocsWebView.setWebLoadPageListener(this);
        }
    }

    /**
     * 可以不实现，使用defaut的id
     */
    public int getWebViewRes() {
        return R.id.webview;
    }

    public String getRealUrl() {
        return url;
    }

    public String getWaitingInfo() {
        return null;
    }

    /**
     * 可以不实现，使用默认的progressview
     */
    public WebProgressView getWebProgressView(View decorView) {
        return new MessageWebProgressView(this, R.layout.frame_web_progress_layout);
    }

    /**
     * 可以不实现，使用默认的errorview
     */
    public WebErrorView getWebErrorView(View decorView) {
        return new MessageWebErrorView(this, R.layout.frame_web_error_layout);
    }

    @Override
    public boolean onWebPageLoadUrl(String url) {
        return false;
    }

    @Override
    public void onWebPageLoadStart() {
    }

    @Override
    public void onWebPageLoadFinish() {

    }

    @Override
    public void onWebPageLoadError(int errorCode, String msg) {

    }

    @Override
    public void onWebPageTimeOut() {

    }

    @Override
    public void onBackPressed() {

        // Back goes to the previous web page while there is one, and leaves the screen only at the
        // start of the history.
        if (mGocsWebView.canGoBack()) {
            mGocsWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.web_goback:
            if (mGocsWebView.canGoBack()) {
                mGocsWebView.goBack();
            }
            break;
        case R.id.web_forward:
            mGocsWebView.goForward();
            break;
        case R.id.web_refreash:
            // Refresh reloads getRealUrl, the starting page, rather than the page now shown, so
            // after following links it returns to the start.
            mGocsWebView.loadUrl(getRealUrl());
            break;

        default:
            break;
        }
    }

}
