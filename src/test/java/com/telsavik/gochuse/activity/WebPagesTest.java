/*
 * Robolectric tests of the goods detail page, the personal centre's web page and the loading and
 * error frames of the GocsWebView wrapper. A bare Activity built in setUp is the launching
 * context, so intents sent by the static start methods are read off its shadow. The tests reach
 * the inner WebView through the wrapper's private mWebView field, then drive its WebViewClient,
 * the shadow's history and the shadow's network state directly, and check which frame shows, what
 * the view loaded last and which callbacks the host hears.
 */
package com.telsavik.gochuse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telsavik.gochuse.HttpApi;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.TestSupport;
import com.telsavik.gochuse.web.GocsWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * A plain activity used only to launch the screens under test.
     */
    private Activity mFrom;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        mFrom = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // A goods detail shows its URL under 宝贝详情; fromTm pushes the page, otherwise only the bar, below the title.
    @Test
    public void detailLoadsGoodsPage() {
        // The title bar height that the two layouts below are compared against.
        int titleHeight = mFrom.getResources().getDimensionPixelSize(R.dimen.title_full_height);
        String url = HttpApi.SERVER_URL + "item?id=17";
        // The same URL is opened once with each flag value, each time from a fresh intent.
        for (boolean fromTm : new boolean[] {true, false}) {
            DetailActivity.startActivity(mFrom, url, fromTm);
            Activity detail = Robolectric.buildActivity(DetailActivity.class,
                    shadowOf(mFrom).getNextStartedActivity()).setup().get();
            assertEquals(url, ((GocsWebView) detail.findViewById(R.id.webview)).getUrl());
            assertEquals("宝贝详情", text(detail, R.id.title));
            assertEquals(fromTm ? titleHeight : 0, topMargin(detail, R.id.webview));
            assertEquals(fromTm ? 0 : titleHeight, topMargin(detail, R.id.request_loading_layout_progress_bar));
        }
    }

    // The personal centre's web page: title, URL, back/forward/refresh buttons, back key through the history.
    @Test
    public void webPageNavigates() {
        Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.home_tab_center).performClick();
        // Idling runs the tab's fragment transaction so the centre's views exist before the click.
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.personcenter_mycollect).performClick();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        GocsWebView gocs = web.findViewById(R.id.webview);
        WebView page = ReflectionHelpers.getField(gocs, "mWebView");
        String first = "http://h5.m.taobao.com/fav/index.htm";
        String second = "http://h5.m.taobao.com/fav/item.htm";
        assertEquals("收藏夹", text(web, R.id.title));
        assertEquals(first, gocs.getUrl());

        // The shadow's history only grows by pushes, so the first page is pushed by hand and the
        // second after loading it.
        shadowOf(page).pushEntryToHistory(first);
        gocs.loadUrl(second);
        shadowOf(page).pushEntryToHistory(second);
        // Back and forward move through the pushed history, seen through getOriginalUrl.
        web.findViewById(R.id.web_goback).performClick();
        assertEquals(first, page.getOriginalUrl());
        web.findViewById(R.id.web_forward).performClick();
        assertEquals(second, page.getOriginalUrl());
        // After refresh both the wrapper and the inner view report the first page as loaded.
        web.findViewById(R.id.web_refreash).performClick();
        assertEquals(first, gocs.getUrl());
        assertEquals(first, shadowOf(page).getLastLoadedUrl());

        // The first back key steps back in history; once nothing is left the second finishes the
        // screen.
        web.onBackPressed();
        assertEquals(first, page.getOriginalUrl());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    // Loading view while loading, error view on a page error or a time-out (told to the host); a tap on the error
    // retries, offline it stays; a tmall address is loaded once with its ttid.
    @Test
    public void webPageShowsLoadingAndErrorViews() {
        String url = "http://h5.m.taobao.com/awp/base/cart.htm";
        WebActivity.startWebActivity(mFrom, url, "购物车");
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                shadowOf(mFrom).getNextStartedActivity()).setup().get();
        GocsWebView gocs = web.findViewById(R.id.webview);
        WebView page = ReflectionHelpers.getField(gocs, "mWebView");
        View progress = frame(web, R.id.request_loading_layout_progress_bar);
        View error = frame(web, R.id.request_loading_layout_error_text);
        // Right after setup the progress frame shows and the error frame is hidden.
        assertShown(progress, error);

        WebViewClient client = shadowOf(page).getWebViewClient();
        String tmall = "http://a.m.tmall.com/i17.htm";
        // An address of that host without ttid is taken over and reloaded with the ttid appended;
        // the appended form passes through, so it is loaded once.
        assertTrue(client.shouldOverrideUrlLoading(page, tmall));
        assertEquals(tmall + "?ttid=YOUR_TTID", shadowOf(page).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(page, tmall + "?ttid=YOUR_TTID"));
        // An error followed by page finish keeps the error frame and hides the web view's parent.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(page, url);
        assertShown(error, progress);
        assertEquals(View.GONE, ((View) page.getParent()).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network: the test expects the retry tap to load nothing.
        net.setActiveNetworkInfo(null);
        // Marks the last load, so the assertion below shows that the offline tap loaded no new
        // address.
        page.loadUrl("about:blank");
        error.performClick();
        TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertShown(error, progress);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());

        net.setActiveNetworkInfo(online);
        // The next load never finishes, so the 200 ms limit trips.
        gocs.setRequestTimeoutMs(200);
        List<String> told = new ArrayList<>();
        // A dynamic proxy implements the callback interface and records every method called,
        // proving the time-out is the only one told.
        gocs.setWebLoadPageListener((GocsWebView.WebPageLoadCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GocsWebView.WebPageLoadCallBack.class}, (proxy, method, args) -> {
                    told.add(method.getName());
                    return null;
                }));
        error.performClick();
        // Online, the tap reloads the original URL and shows progress until the time-out shows the
        // error again.
        assertShown(progress, error);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertShown(error, progress);
        assertEquals(List.of("onWebPageTimeOut"), told);
    }

    private static void assertShown(View shown, View hidden) {
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());
    }

    /** The frame WebProgressView / WebErrorView wrap around their inflated layout. */
    private static View frame(Activity activity, int childId) {
        // Two parents up from a child of the inflated layout.
        return (View) activity.findViewById(childId).getParent().getParent();
    }

    /**
     * The view's layout params must be margin params, or the cast fails.
     */
    private static int topMargin(Activity activity, int id) {
        return ((ViewGroup.MarginLayoutParams) activity.findViewById(id).getLayoutParams()).topMargin;
    }

    /**
     * The view's text, read as a plain String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
