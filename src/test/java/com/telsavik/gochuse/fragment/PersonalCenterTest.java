/*
 * Tests the personal-centre tab of IndexActivity with the test server running. Before each test
 * the activity is fully set up, the centre tab is tapped and the main looper is idled. The tests
 * check that the head image follows the SELECT_SEX_KEY value in the "gochuse" preferences after a
 * pause and resume, that the web entries start WebActivity with their page and title, and that
 * feedback, update check, cache clearing and the about entry behave as expected. Started
 * activities are read from the application's shadow through next().
 */
package com.telsavik.gochuse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.TestSupport;
import com.telsavik.gochuse.activity.AboutActivity;
import com.telsavik.gochuse.activity.IndexActivity;
import com.telsavik.gochuse.activity.SexSelectActivity;
import com.telsavik.gochuse.activity.WebActivity;
import com.telsavik.gochuse.web.GocsWebView;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    private ActivityController<IndexActivity> controller;
    private IndexActivity index;

    @Before
    public void openCentre() throws Exception {
        TestSupport.startServer();
        Context ctx = RuntimeEnvironment.getApplication();
        // setup() runs the whole lifecycle through to a visible activity.
        controller = Robolectric.buildActivity(IndexActivity.class, new Intent(ctx, IndexActivity.class)).setup();
        index = controller.get();
        index.findViewById(R.id.home_tab_center).performClick();
        // Idling lets the tab switch finish before any test looks for centre views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test // The head image follows the stored identity; tapping it opens the identity choice
    public void headImageFollowsIdentity() {
        ImageView head = index.findViewById(R.id.center_head);
        // With no identity stored, the head shows the loading placeholder.
        assertEquals(R.drawable.image_loading, shadowOf(head.getDrawable()).getCreatedFromResId());
        int[] images = {R.drawable.center_head_lama, R.drawable.center_head_meinv, R.drawable.center_head_shuaige};
        for (int i = 0; i < images.length; i++) {
            // Identities "1", "2" and "3" are stored in turn and map to lama, meinv and shuaige.
            // commit() writes synchronously, so the following resume already sees the value.
            index.getSharedPreferences("gochuse", Context.MODE_PRIVATE).edit()
                    .putString("SELECT_SEX_KEY", String.valueOf(i + 1)).commit();
            // Pause and resume are what make the centre read the identity again.
            controller.pause().resume();
            assertEquals("identity " + (i + 1), images[i], shadowOf(head.getDrawable()).getCreatedFromResId());
        }

        head.performClick();
        ShadowActivity.IntentForResult request = shadowOf(index).getNextStartedActivityForResult();
        // The identity choice is expected to be started for a result with request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(SexSelectActivity.class.getName(), request.intent.getComponent().getClassName());
    }

    @Test // Cart, logistics, orders and favourites open WebActivity with their page and title
    public void webEntriesOpenTheirPages() {
        // Each row holds the view id, the expected LOAD_URL and the expected title.
        Object[][] entries = {
                {R.id.personcenter_shoppingcar, "http://h5.m.taobao.com/awp/base/cart.htm", "购物车"},
                {R.id.personcenter_logistics, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=5", "查物流"},
                {R.id.personcenter_buyhistory, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4", "查订单"},
                {R.id.personcenter_mycollect, "http://h5.m.taobao.com/fav/index.htm", "收藏夹"}};
        for (Object[] entry : entries) {
            index.findViewById((Integer) entry[0]).performClick();
            Intent intent = next();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(entry[1], intent.getStringExtra("LOAD_URL"));
            assertEquals(entry[2], intent.getStringExtra("TITLE_KEY"));
            // Building WebActivity from the same intent checks that it shows the title and hands
            // the URL to its GocsWebView.
            Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(entry[2], ((TextView) web.findViewById(R.id.title)).getText().toString());
            assertEquals(entry[1], ((GocsWebView) web.findViewById(R.id.webview)).getUrl());
        }
    }

    @Test // Feedback, update check and cache clearing act in place; about opens its page
    public void otherEntriesActOrOpenAbout() throws Exception {
        index.findViewById(R.id.personcenter_feedback).performClick();
        // Feedback and update check are verified through their single log line each, and neither
        // may start a screen.
        assertLoggedOnce("FeedbackAgent", "startFeedbackActivity IndexActivity");
        index.findViewById(R.id.personcenter_checkupdate).performClick();
        assertLoggedOnce("UmengUpdateAgent", "update IndexActivity");

        // A three-byte entry is saved under a URI in the image loader's disk cache, after making
        // sure the cache directory exists, so that clearing can be observed.
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        String uri = TestSupport.startServer() + "img/goods1.png";
        cache.getDirectory().mkdirs();
        cache.save(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}), null);
        assertTrue(cache.get(uri).exists());
        // Clearing must show a toast and delete the saved entry without starting any activity.
        index.findViewById(R.id.personcenter_clearcache).performClick();
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cache.get(uri).exists());
        assertNull(next());

        index.findViewById(R.id.personcenter_aboutme).performClick();
        Intent about = next();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    private static void assertLoggedOnce(String tag, String message) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Exactly one entry is expected for the tag, in the form "<action> <activity name>".
        assertEquals(1, logs.size());
        assertEquals(message, logs.get(0).msg);
        assertNull(next());
    }

    /**
     * Each call takes one started intent from the application's shadow and returns null when none
     * is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
