/*
 * Replays page callbacks by hand on the WebViewClient found on a CsWebview through its Robolectric
 * shadow. It then checks what WebPageClient shows on a RequestLoadingWeb page inflated from
 * public_requestloading_web. Listeners record into lists and a flag, so starts, finishes and the
 * error notice can be counted. Main-looper time only moves when idled, so the 45 s time-out can be
 * checked just before and at its limit.
 */
package com.telsavik.gochuse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telsavik.gochuse.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageClientTest {

    // WebPageClient marks loading on page start, shows the page after a clean load, the error page after an error or a 45 s time-out.
    @Test
    public void pageClientFollowsLoads() {
        Context ctx = RuntimeEnvironment.getApplication();
        CsWebview web = new CsWebview(ctx);
        View page = LayoutInflater.from(ctx).inflate(R.layout.public_requestloading_web, null);
        WebPageClient client = new WebPageClient(web, ctx);
        client.setRequestLoading(new RequestLoadingWeb(page));
        List<WebView> started = new ArrayList<>();
        boolean[] errorTold = {false};
        List<WebView> finished = new ArrayList<>();
        client.setOnPageStartListener(started::add);
        client.setPageOnFinishedListener(finished::add);
        client.setOnErrorListener(() -> errorTold[0] = true);
        WebViewClient engine = shadowOf(web).getWebViewClient();
        View inLoading = page.findViewById(R.id.RequestInLoading);
        View error = page.findViewById(R.id.RequestError);
        // The URL is only passed into the callbacks and read back through getUrl; nothing is
        // fetched.
        String url = "http://h5.m.taobao.com/fav/index.htm";

        client.showRequestLoading();
        assertEquals("正在加载...", ((TextView) page.findViewById(R.id.RequestLoadingProgressText)).getText().toString());
        engine.onPageStarted(web, url, null);
        assertTrue(client.inLoading());
        assertEquals(List.of(web), started);
        assertEquals(url, client.getUrl());
        // After a finish with no error, the web view shows and the loading page hides.
        engine.onPageFinished(web, url);
        assertFalse(client.inLoading());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.getVisibility());

        engine.onPageStarted(web, url, null);
        // The error takes effect at the following finish, which still reaches the finish listener.
        // That makes two entries.
        engine.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        engine.onPageFinished(web, url);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, inLoading.getVisibility());
        assertEquals(List.of(web, web), finished);

        client.showRequestLoading();
        engine.onPageStarted(web, url, null);
        // The timer starts only after the page has started.
        client.startTimeoutListen();
        // At 44.9 s the page is still loading and no error has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(44_900));
        assertEquals(View.VISIBLE, inLoading.getVisibility());
        assertFalse(errorTold[0]);
        // The further 100 ms reaches 45 s. The error shows, and the web view becomes INVISIBLE
        // here rather than GONE as after a received error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, inLoading.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertTrue(errorTold[0]);
        // Every onPageStarted above reached the start listener, which makes three.
        assertEquals(3, started.size());
    }
}
