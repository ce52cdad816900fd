/*
 * Drives a CsWebview's page loading and maps each load outcome onto a RequestLoadingWeb status
 * view. The constructor installs the private WebViewClient and WebChromeClient. onPageStarted
 * resets the error flag and marks the page as loading, onReceivedError sets the flag, and
 * onPageFinished reads it to either show the page or switch the status view to error. A Handler
 * holds a delayed timeout message that, unless cancelled, stops the load and shows the error
 * state. setRequestLoading must be called before any page starts, because most status updates use
 * that view without a null check.
 */
package com.telsavik.gochuse.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telsavik.gochuse.R;

@SuppressLint("NewApi")
public class WebPageClient extends BaseWebPageClient implements View.OnClickListener{
    /**
     * Delay in milliseconds before the timeout message fires, i.e. 45 seconds after
     * startTimeoutListen.
     */
    private static final int TIME_OUT = 45000;    
    private static final String TAG = "WebPageClient";
    
	private RequestLoadingWeb mRequestLoading;
	private String mLoadingTxt = null;
	private Context mContext = null;
	
	private boolean mIsClear = true;
    
	/**
	 * Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it to choose
	 * between the normal and error outcome.
	 */
	private boolean mIsReceiveError;
	
	
	public interface WebClientCallBack{
		WebResourceResponse getWebResource();
	}
	
	public interface OnNoWebLoadListener{
		void onNoWebLoad();
	}
	
	/**
	 * Optional source of responses for intercepted requests; getWebResource takes no URL, so any
	 * non-null result it returns is served for every request.
	 */
	private WebClientCallBack mClientCallBack;
	
	public void setWebClientCallBack(WebClientCallBack webClientCallBack){
		mClientCallBack = webClientCallBack;
	}
    
    public void setClear(boolean isClear){
		mIsClear = isClear;
	}
    
    public void setLoadingText(String txt){
    	mLoadingTxt = txt;
    }
    
    /**
     * initWebViewState runs before mContext is assigned, so it may only touch the web view;
     * mIsError starts as true so a timeout shows the error state unless setErrorFlag(false) is
     * called later.
     */
    public WebPageClient(CsWebview webview ,Context context) {
		super(context, webview);
		initWebViewState();
		mIsError = true;
		mContext = context;
	}
    
    public void initWebViewState(){
    	mWebView.setWebChromeClient(mWebChromeClient);
    	mWebView.setWebViewClient(mWebViewClient);
    	mWebView.getSettings().setDomStorageEnabled(true);
    }
    
    private boolean mIsError;
    
    public void setErrorFlag(boolean flag){
    	mIsError = flag;
    }
    
    /**
     * Returns false only for a null URL; any non-null URL yields true.
     */
    public boolean isUrlValid(String url){
		boolean flg = true;
		if(url == null){
			flg = false;
		}else if(url.startsWith("file:///")){
			
		}
		return flg;
	}
    
    /**
     * On error this hides the web view with GONE, which onLoadResource can undo, and switches the
     * status view to error; otherwise it shows the page and resets the status view to normal.
     */
    private void handlePageFinished(int state){
    	if(state == RequestLoadingWeb.STATUS_ERROR){
    		mWebView.setVisibility(View.GONE);
    		mRequestLoading.statusToError();
    		return;
    	}
    	mWebView.setVisibility(View.VISIBLE);
    	hideRequestLoading();
    }
    
    private static final int HANDLE_WEB_LOAD_TIMEOUT = 10001;
    
    private static final int MSG_SLEEP = 10002;
    
    /**
     * Removing any pending timeout before queueing keeps at most one alive, so calling this on
     * each load restarts the 45 second window instead of stacking messages.
     */
    public void startTimeoutListen(){
    	
    	Message msg = mHandler.obtainMessage();
    	msg.what = HANDLE_WEB_LOAD_TIMEOUT;
    	mHandler.removeMessages(HANDLE_WEB_LOAD_TIMEOUT);
    	boolean queued = mHandler.sendMessageDelayed(msg, TIME_OUT); 
    	if(queued){
    		Log.d(TAG, "timeout msg add queen successfull");
    	}
    }
    
    public void cancelTimeOut(){
    	if(mHandler != null){ 
    		mHandler.removeMessages(HANDLE_WEB_LOAD_TIMEOUT);
    	}
    }
    
    /**
     * Handles the delayed timeout and MSG_SLEEP messages; the timeout only reaches the error path
     * while mIsError is true.
     */
    public Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case HANDLE_WEB_LOAD_TIMEOUT:
    			Log.d(TAG, "web load timeout");
    			if(mIsError){
    				handleWebError(true);
    			}
    			break;
    			
    		case MSG_SLEEP:
    			loadWebToError();
    			break;
    			
    		default:
    			break;
    			
			}
    	};
    };
    
    String mTaobaoUrlPrefix = "http://item.taobao.com/item.htm";
    String mTaoBaoUrlPrefix2 = "http://a.m.taobao.com";
    String mTmallUrlPrefix = "http://a.m.tmall.com";
    
    /**
     * With needStopLoading false this only stops the load and calls contentLoadError; with true it
     * also clears the view and runs loadWebToError, which repeats those two calls and hides the
     * view.
     */
    private void handleWebError(boolean needStopLoading){
    	Log.d(TAG, "handleWebError() clear = "+needStopLoading);
		mWebView.stopLoading();
		mWebView.contentLoadError();
    	if(needStopLoading){
    		mWebView.clearView();
    		loadWebToError();
    	}
    }
    
    /**
     * Uses INVISIBLE rather than GONE, so onLoadResource does not bring the view back; the status
     * view is only updated when one has been set.
     */
    public void loadWebToError(){
    	mWebView.stopLoading();
		mWebView.contentLoadError();
    	mWebView.setVisibility(View.INVISIBLE);
    	if(mRequestLoading != null){
    		mRequestLoading.statusToError();
    	}
    }
    
    /**
     * true serves cached content when present and falls back to the network; false disables the
     * app cache and bypasses any cache.
     */
    public void openCache(boolean isOpen){
    	if(isOpen){
    		mWebSettings.setAppCacheEnabled(true);
    		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    	}else{
    		mWebSettings.setAppCacheEnabled(false);
    		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	}
    }
    
    
    public void hideScrollBar(){
    	mWebView.setVerticalScrollBarEnabled(false);
    }
    
    // Script injected on page start to hide and remove the 'smartAd' element
    private String js = "function hiddleAd(){var __qjk33a=document.getElementById('smartAd');__qjk33a.style.display='none';"+
			"document.body.removeChild(__qjk33a);}"+
			"setInterval(\"document.getElementById('smartAd').style.display='none'\", 100);hiddleAd()";
    
    private WebViewClient mWebViewClient = new WebViewClient(){

    	@Override
    	public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
    		// Returns null when no callback is set, so the web view loads normally; when the
    		// callback returns null, the default implementation's result is used instead.
    		Log.d(TAG, "--shouldInterceptRequest url="+url);
    		WebResourceResponse wrr = null;
    		if(mClientCallBack != null){
    			wrr = mClientCallBack.getWebResource();
    			if(wrr == null){
    				wrr = super.shouldInterceptRequest(view, url);
    			}
    		}
    		return wrr;
    	}
    	
    	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (mWebView.getOnPageStartListener() != null) {
				mWebView.getOnPageStartListener().onPageStart(view);
			}
			// The ad-hiding script is injected on every page start, before the page is marked as
			// loading.
			mWebView.loadUrl("javascript:" + js);
			// Throws if setRequestLoading was never called, since mRequestLoading is used here
			// without a check.
			mRequestLoading.setStatus(RequestLoadingWeb.STATUS_LOADING);
			mWebView.setUrl(url);
			// Reset for each page so that an error from a previous page does not mark this one as
			// failed.
			mIsReceiveError = false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Example: a page whose load reported an error arrives here with mIsReceiveError true,
			// so handlePageFinished receives STATUS_ERROR and the page stays hidden.
			handlePageFinished(mIsReceiveError ? RequestLoadingWeb.STATUS_ERROR : RequestLoadingWeb.STATUS_NORMAL);
			if (mWebView.getPageOnFinishedListener() != null) {
				mWebView.getPageOnFinishedListener().onPageFinished(view);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Re-shows a view that handlePageFinished hid with GONE once a resource loads from
			// anywhere other than the built-in webkit asset path.
			if (mWebView.getVisibility() == View.GONE && !url.startsWith("file:///android_asset/webkit/")) {
				mWebView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d(TAG, "onReceivedError errorCode = "+errorCode+","+description);
			mIsReceiveError = true;
			// The flag is set for every error, but the toast is skipped for unsupported URL
			// schemes.
			if(errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME){
				Toast.makeText(mContext, mContext.getString(R.string.requestloading_fail), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Cancels every load that hits a certificate error instead of proceeding.
			handler.cancel();
		}

    };

    
    /**
     * Every override delegates to the default behaviour; onConsoleMessage also logs each page
     * console message.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient(){
    	
    	@Override
    	public void onProgressChanged(WebView view, int newProgress) {
    		super.onProgressChanged(view, newProgress);
    	}
    	
    	@Override
    	public void onCloseWindow(WebView window) {
    		super.onCloseWindow(window);
    	}
    	
    	@Override
    	public boolean onJsAlert(WebView view, String url, String message,
    			JsResult result) {
    		return super.onJsAlert(view, url, message, result);
    	}
    	
    	@Override
    	public boolean onJsConfirm(WebView view, String url, String message,
    			JsResult result) {
    		return super.onJsConfirm(view, url, message, result);
    	}
    	
    	@Override
    	public boolean onJsPrompt(WebView view, String url, String message,
    			String defaultValue, JsPromptResult result) {
    		return super.onJsPrompt(view, url, message, defaultValue, result);
    	}
    	
    	@Override
    	public void onConsoleMessage(String message, int lineNumber,String sourceID) {
    		super.onConsoleMessage(message, lineNumber, sourceID);
    		Log.d(TAG, "--onConsoleMessage message:"+message+",lineNumber:"+lineNumber+",sourceId:"+sourceID);
    	}
    	
    };
    
    
    
    
    private void sleepWeb(){
    	// Posts MSG_SLEEP after 500 ms, and the handler turns it into loadWebToError.
    	Message msg = mHandler.obtainMessage();
    	msg.what = MSG_SLEEP;
    	mHandler.sendMessageDelayed(msg, 500);
    }
    
    ////////////////////////////////要使用this方法，需要先确定requestLoading已存在/////////////////////////////////////

	public RequestLoadingWeb getRequestLoading() {
		return mRequestLoading;
	}

	/**
	 * Must be called before the first page starts; onPageStarted, handlePageFinished,
	 * showRequestLoading, hideRequestLoading and inLoading all use it without a null check.
	 */
	public void setRequestLoading(RequestLoadingWeb requestLoading) {
		this.mRequestLoading = requestLoading;
		
	}
	 
	
	@Override
	public void showRequestLoading() {
		// Custom text from setLoadingText takes priority; null or empty text falls back to the
		// default loading string resource.
		if (!TextUtils.isEmpty(mLoadingTxt)) {
			mRequestLoading.statusToInLoading(mLoadingTxt);
		} else {
			mRequestLoading.statusToInLoading(getContext().getResources().getString(R.string.request_loading_info));
		}
	}


	@Override
	public void hideRequestLoading() {
		mRequestLoading.statusToNormal();
	}

	public void sendCookieByJS(String cookie){
		Log.d(TAG, "--home onPageFinished cookie set");
        // Escape for use inside a single-quoted JS string
        String escaped = cookie == null ? null : cookie.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled; for example a'b\c becomes a\'b\\c. A null cookie is concatenated as the text
        // null.
        mWebView.loadUrl("javascript:$.common.set_global('" + escaped + "')");
	}

	@Override
	public void onClick(View v) {
		
	}

	///////////////////////////////expose method////////////////////////////////
	public void setOnPageStartListener(
			CsWebview.OnPageStartListener onPageStartListener) {
		// Stored on the web view; onPageStarted calls it right after the default handling and
		// before the ad script is injected.
		mWebView.setOnPageStartListener(onPageStartListener);
	}

	public void setPageOnFinishedListener(
			CsWebview.OnPageFinishedListener pageOnFinishedListener) {
		// Invoked by onPageFinished after the page or the error state has been shown.
		mWebView.setPageOnFinishedListener(pageOnFinishedListener);
	}
	
	public void setOnErrorListener(CsWebview.OnErrorListener errorListener) {
		mWebView.setOnErrorListener(errorListener);
	}
	
	public boolean inLoading() {
		// STATUS_LOADING is the value onPageStarted sets, so this stays true from page start until
		// the status changes.
		return mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_LOADING;
	}
	
	public void setUrl(String url) {
		mWebView.setUrl(url);
	}
	
	public String getUrl() {
		return mWebView.getUrl();
	}
	
	public void stopLoading() {
		mWebView.stopLoading();
	}

	public void reload() {
		mWebView.reload();
	}
	
}
