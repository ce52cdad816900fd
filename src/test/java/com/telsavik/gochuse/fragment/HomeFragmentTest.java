/*
 * Drives IndexActivity's home screen against the local test server from TestSupport. The tests
 * check the goods list, the header blocks, the home cache written through CommonJsonWriter, paging
 * and its footers, the error page, the intents started by taps, and the dropping of pending work
 * on destroy. open() builds the activity in stages so that a DataSetObserver is attached to the
 * list's wrapped adapter before postCreate and resume. From then on, the first goods title after
 * each data change is recorded in `shown`, which lets tests tell cached data from server data.
 * Failures are produced by pointing HttpApi.SERVER_URL at DOWN, and the tests call
 * TestSupport.startServer again before retrying so that requests succeed once more.
 */
package com.telsavik.gochuse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavik.gochuse.HttpApi;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.TestSupport;
import com.telsavik.gochuse.activity.CategoryActivity;
import com.telsavik.gochuse.activity.CategoryListActivity;
import com.telsavik.gochuse.activity.DetailActivity;
import com.telsavik.gochuse.activity.IndexActivity;
import com.telsavik.gochuse.activity.WebActivity;
import com.telsavik.gochuse.utils.CommonJsonReader;
import com.telsavik.gochuse.utils.CommonJsonWriter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Assigned to HttpApi.SERVER_URL to make requests fail; port 1 on loopback normally has no
     * listener.
     */
    private static final String DOWN = "http://127.0.0.1:1/";
    /**
     * Base URL returned by startServer; detail and web intents are expected to carry it as a
     * prefix, e.g. server + "item?id=17".
     */
    private String server;
    private ActivityController<IndexActivity> controller;
    private Activity activity;
    private ListView list;
    /**
     * Holds the first goods title seen after each data change of the home adapter, in order, as
     * filled by the observer from open(). Tests compare its size before and after an action to
     * detect a reload.
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test starts with the test server running.
        server = TestSupport.startServer();
    }

    // With no cache the first screen comes from the server: goods, blocks bound, answer cached, tip hidden by 3000 ms.
    @Test
    public void firstScreenFromServerBindsBlocksAndCaches() throws Exception {
        open();
        // waitUntil polls until the first page of six goods is bound.
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        assertEquals("夏季新款雪纺连衣裙 小清新碎花收腰长裙", TestSupport.goodsTitles(list).get(0));
        assertEquals(View.GONE, view(R.id.RequestLoadingLayout).getVisibility());
        // After a server load, the cache file must hold exactly the text the server returns for
        // "home".
        assertEquals(TestSupport.fetch("home"), homeCache());
        assertEquals("美女装", text(R.id.home_cate_one_text));
        assertEquals("更多", text(R.id.home_cate_four_text));
        assertEquals("美妆护肤", text(R.id.home_topic_one_lable_text));
        assertEquals("新品尝鲜", text(R.id.home_topic_three_des_text));
        assertEquals("母婴专场", text(R.id.home_ad_lable_one_text));
        assertEquals("零食满减大促", text(R.id.home_ad_des_four_text));
        TextView tip = activity.findViewById(R.id.home_tip_newgood);
        assertEquals("今日上新42件宝贝", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Advances the main looper clock by 3000 ms so that the tip's delayed hide runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, tip.getVisibility());
    }

    // The cached goods show before the server's screen, which replaces them and the cache; a pull loads again.
    @Test
    public void cachedGoodsShowFirstThenServerAndPullReloads() throws Exception {
        // This cached answer has one item whose title differs from the server's first title, so
        // shown.get(0) proves the cache was shown first.
        String cached = "{\"inf\":[{\"title\":\"缓存里的裙子\"}]}";
        new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_HOME).writeData(cached);
        open();
        PullToRefreshListView ptr = activity.findViewById(R.id.home_fragme_listview);
        // The test also waits for the refresh indicator to stop, so the server answer has fully
        // replaced the cached one.
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6 && !ptr.isRefreshing());
        assertEquals("缓存里的裙子", shown.get(0));
        assertEquals("夏季新款雪纺连衣裙 小清新碎花收腰长裙", TestSupport.goodsTitles(list).get(0));
        assertEquals(View.GONE, view(R.id.RequestLoadingLayout).getVisibility());
        assertEquals(TestSupport.fetch("home"), homeCache());
        // The cache is reset to the old text, so matching the server text after the pull proves
        // the pull rewrote it.
        new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_HOME).writeData(cached);
        // The change count is snapshotted so that the wait below ends on the first data change
        // caused by the pull.
        int changes = shown.size();
        ((PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(ptr, "mOnRefreshListener")).onRefresh(ptr);
        TestSupport.waitUntil(() -> shown.size() > changes);
        assertEquals(TestSupport.fetch("home"), homeCache());
        assertEquals(6, TestSupport.goodsTitles(list).size());
    }

    // Paging at the end of the list, the retry footer while the server is down, the end footer after the last page.
    @Test
    public void scrollingPagesWithRetryAndEndFooters() throws Exception {
        open();
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        // Reaching the end of the list loads the next page, which adds six goods: 6 becomes 12.
        TestSupport.scrollToEnd(list);
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 12);
        assertEquals("春秋款男士夹克 立领工装外套", TestSupport.goodsTitles(list).get(6));
        HttpApi.SERVER_URL = DOWN;
        TestSupport.scrollToEnd(list);
        View retry = view(R.id.next_page_layout_retry);
        // With the server down, the page request fails and the retry footer appears.
        TestSupport.waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重试", text(R.id.loading_error_text));
        // The server is restarted before tapping retry, and the retry loads the third page: 12
        // becomes 18.
        TestSupport.startServer();
        retry.performClick();
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 18);
        assertEquals("益智积木玩具 儿童拼装大颗粒", TestSupport.goodsTitles(list).get(12));
        // The loop runs for n = 24, 30, 36 and 42, so four more pages bring the list to 42 goods.
        for (int n = 24; n <= 42; n += 6) {
            TestSupport.scrollToEnd(list);
            final int want = n;
            TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == want);
        }
        assertEquals("加厚防滑瑜伽垫 送绑带", TestSupport.goodsTitles(list).get(41));
        // One more scroll past the last page must show the end text and hide the progress while
        // the count stays at 42.
        TestSupport.scrollToEnd(list);
        TestSupport.waitUntil(() -> "没有更多商品了\n明天再来逛吧".equals(text(R.id.next_page)));
        assertEquals(View.GONE, view(R.id.loading_progress).getVisibility());
        assertEquals(42, TestSupport.goodsTitles(list).size());
    }

    // No cache and the server down: the error page, whose tap loads the goods once the server is back.
    @Test
    public void errorPageRetryLoadsGoods() throws Exception {
        // SERVER_URL is set before open(), so the very first load fails with no cache to fall back
        // on.
        HttpApi.SERVER_URL = DOWN;
        open();
        View error = view(R.id.RequestError);
        TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // The error view is shown inside the loading layout, which stays visible until a load
        // succeeds.
        assertEquals(View.VISIBLE, view(R.id.RequestLoadingLayout).getVisibility());
        assertEquals("加载失败，点击重试", text(R.id.RequestLoadingErrorText));
        TestSupport.startServer();
        error.performClick();
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        assertEquals(View.GONE, view(R.id.RequestLoadingLayout).getVisibility());
    }

    // Taps on the category, "more", topic, ad blocks and a goods row open their screens.
    @Test
    public void blocksAndRowsOpenTheirScreens() throws Exception {
        open();
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        assertList(tap(R.id.home_cate_one_layout), "list?cate=1", "美女装");
        // The "more" block opens CategoryActivity instead of a list screen.
        assertEquals(CategoryActivity.class.getName(), tap(R.id.home_cate_four_layout).getComponent().getClassName());
        assertList(tap(R.id.home_topic_two_layout), "list?cate=5", "潮流鞋包");
        assertList(tap(R.id.home_ad_one_layout), "list?cate=3", "母婴专场");
        // The ad blocks lead to different screens: block two opens DetailActivity, and block three
        // opens WebActivity with a title.
        Intent detail = tap(R.id.home_ad_two_layout);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // List intents above carry a relative LOAD_URL such as "list?cate=1", while detail and web
        // intents carry the full server URL.
        assertEquals(server + "item?id=17", detail.getStringExtra("LOAD_URL"));
        Intent web = tap(R.id.home_ad_three_layout);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server + "item?id=1", web.getStringExtra("LOAD_URL"));
        assertEquals("夏日清凉", web.getStringExtra("TITLE_KEY"));
        // Positions count the list's header views, so header count + 1 is the second goods row,
        // which is expected to open item id 2.
        int row = list.getHeaderViewsCount() + 1;
        // The row view comes straight from the adapter because the list is never laid out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(server + "item?id=2", goods.getStringExtra("LOAD_URL"));
    }

    // Leaving the index drops a refresh answer that arrives afterwards and the tip's pending hide.
    @Test
    public void leavingDropsPendingWork() throws Exception {
        open();
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        assertEquals(View.VISIBLE, view(R.id.home_tip_newgood).getVisibility());
        PullToRefreshListView ptr = (PullToRefreshListView) view(R.id.home_fragme_listview);
        ((PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(ptr, "mOnRefreshListener")).onRefresh(ptr);
        // The refresh task of the activity's first fragment is reached by reflection, and its
        // Future is blocked on so the request has finished off the main thread.
        Object task = ReflectionHelpers.getField(((Fragment[]) ReflectionHelpers.getField(activity, "mFragments"))[0],
                "mRequestFSDataTask");
        ((Future<?>) ReflectionHelpers.getField(task, "mFuture")).get();
        // Gives the finished task time to hand over its result before the change count is taken.
        Thread.sleep(200);
        int changes = shown.size();
        // The activity is destroyed while the refresh result and the tip's hide are still pending.
        // Idling the looper for 3000 ms then runs whatever is queued, and no data change may
        // follow.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(changes, shown.size());
    }

    private void open() {
        // Only create and start run here, so the observer is in place before postCreate and resume
        // and no data change in those steps is missed.
        controller = Robolectric.buildActivity(IndexActivity.class).create().start();
        activity = controller.get();
        list = ((PullToRefreshListView) view(R.id.home_fragme_listview)).getRefreshableView();
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (!TestSupport.goodsTitles(list).isEmpty()) {
                    shown.add(TestSupport.goodsTitles(list).get(0));
                }
            }
        };
        // Calls onChanged once by hand to record what the list already holds at this point, such
        // as goods bound from the cache during create.
        observer.onChanged();
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().registerDataSetObserver(observer);
        controller.postCreate(null).resume().visible();
    }

    private String homeCache() {
        // Reads the home cache file back as text so it can be compared with the server's answer.
        return new CommonJsonReader(activity, CommonJsonWriter.CacheType.CACHE_HOME).readTextFile();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent tap(int id) {
        // assertTrue checks that the view handled the click, meaning a click listener was set on
        // it.
        assertTrue(view(id).performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertList(Intent intent, String url, String title) {
        assertEquals(CategoryListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("LOAD_URL"));
        assertEquals(title, intent.getStringExtra("TITLE_KEY"));
    }
}
