/*
 * Robolectric tests for the search web page and the search result list. Each screen is opened as
 * the app opens it: a static start method sends an intent from the application, and the test
 * builds the activity from the intent recorded on the application's shadow. The result list pages
 * from the local goods server, and the last test checks the shared loading layout both for a
 * search with no match and for a failed request that a tap retries.
 */
package com.telsavik.gochuse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavik.gochuse.HttpApi;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.TestSupport;
import com.telsavik.gochuse.web.GocsWebView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    /**
     * The application whose shadow records the intents that the static start methods send.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Besides starting the server once, this resets HttpApi.SERVER_URL after a test that
        // pointed it at a dead port.
        TestSupport.startServer();
    }

    // The search web page loads the UTF-8 URL-encoded key and shows it as title.
    @Test
    public void searchPageLoadsTheEncodedKey() {
        SearchWebActivity.startWebActivity(app, "连衣裙 夏季");
        SearchWebActivity web = Robolectric.buildActivity(SearchWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The key is UTF-8 form-encoded: the space becomes + and each character becomes its
        // %-escaped bytes.
        assertEquals("http://ai.m.taobao.com/search.html?q=%E8%BF%9E%E8%A1%A3%E8%A3%99+%E5%A4%8F%E5%AD%A3&pid=YOUR_TAOBAO_PID",
                ((GocsWebView) web.findViewById(R.id.webview)).getUrl());
        assertEquals("连衣裙 夏季", ((TextView) web.findViewById(R.id.title)).getText().toString());
    }

    // The first page shows 6 goods; scrolling to the end and resting there appends page 2.
    @Test
    public void resultsLoadPageByPage() {
        // "款" matches 8 goods on the server: 6 on page 1 and 2 on page 2.
        ListView list = listOf(open("款"));
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        TestSupport.scrollToEnd(list);
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 8);
        assertEquals(Arrays.asList("夏季新款雪纺连衣裙 小清新碎花收腰长裙", "纯棉宽松短袖T恤 女款百搭圆领上衣",
                "高腰A字半身裙 中长款百褶裙", "孕妇可穿宽松连衣裙 棉麻舒适长款", "秋冬新款针织毛衣 女士套头打底衫",
                "男士纯棉长袖衬衫 商务休闲修身款", "春秋款男士夹克 立领工装外套", "男款连帽卫衣 宽松运动套头衫"), TestSupport.goodsTitles(list));
        // The footer row just past the last goods row is disabled, so tapping it does nothing.
        assertFalse(list.getAdapter().isEnabled(list.getCount() - list.getFooterViewsCount()));
    }

    // No match shows "搜索无结果"; server down shows the error page, and a tap retries.
    @Test
    public void emptyAndFailedSearchShowTheLoadingPage() throws Exception {
        // A word with no match shows the error layout carrying the no-result text instead of the
        // retry text.
        SearchResultActivity none = open("飞机");
        TestSupport.waitUntil(() -> none.findViewById(R.id.RequestError).getVisibility() == View.VISIBLE);
        assertEquals("搜索无结果", ((TextView) none.findViewById(R.id.RequestLoadingErrorText)).getText().toString());

        // Requests to loopback port 1 are expected to fail, until startServer resets the URL.
        HttpApi.SERVER_URL = "http://127.0.0.1:1/";
        SearchResultActivity failed = open("款");
        View error = failed.findViewById(R.id.RequestError);
        TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重试", ((TextView) failed.findViewById(R.id.RequestLoadingErrorText)).getText().toString());
        TestSupport.startServer();
        // The tap retries the same search in the same activity, now against the live server.
        error.performClick();
        ListView list = listOf(failed);
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        assertEquals(View.GONE, failed.findViewById(R.id.RequestLoadingLayout).getVisibility());
    }

    /**
     * Sends the search intent from the application, then builds and sets up the result screen from
     * the intent that was recorded; setup runs through resume, which asks for page 1.
     */
    private SearchResultActivity open(String word) {
        SearchResultActivity.startSearchResultActivity(app, word);
        return Robolectric.buildActivity(SearchResultActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView that the goods adapter is set on.
     */
    private static ListView listOf(SearchResultActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.home_fragme_listview)).getRefreshableView();
    }
}
