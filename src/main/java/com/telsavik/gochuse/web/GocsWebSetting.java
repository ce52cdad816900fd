/*
 * Wraps one WebSettings instance and applies groups of related settings to it through separate
 * calls, each writing directly to the shared settings object.
 */
package com.telsavik.gochuse.web;

import android.os.Build;
import android.webkit.WebSettings;

public class GocsWebSetting {

	private final WebSettings mWebSettings;

	public GocsWebSetting(WebSettings webSettings) {
		mWebSettings = webSettings;
	}
	/**
	 * set the default webview setting
	 */
	public void setDefaultSetting() {
		// Turns on JavaScript, file, database and DOM storage access and disables caching; the
		// zoom control and content access calls run only on Honeycomb or newer.
		mWebSettings.setJavaScriptEnabled(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebSettings.setDisplayZoomControls(false);
			mWebSettings.setAllowContentAccess(true);
		}
		mWebSettings.setPluginState(WebSettings.PluginState.ON);  
		mWebSettings.setAppCacheEnabled(false);
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);   
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setDatabaseEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		
		mWebSettings.setDefaultTextEncodingName("utf-8");
	}

	/**
	 * give the webview high render priority
	 */
	public void setHighRenderPriority() {
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}

	/**
	 * enable local cache
	 */

	public void enableAppCache() {
		// Overrides the LOAD_NO_CACHE mode that setDefaultSetting applies, so call order decides
		// the final cache behaviour.
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	/**
	 * enable built-in zoom controls and wide viewport in webview
	 */

	public void enableZoomSupport() {
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setUseWideViewPort(true);
	}
	
}
