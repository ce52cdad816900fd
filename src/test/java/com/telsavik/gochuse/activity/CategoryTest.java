/*
 * Robolectric tests for the category grid and the category list screen, run against the local
 * goods server that TestSupport starts before each test. cell builds the grid screen, clicks one
 * cell and returns the intent the grid started. open builds the list screen from such an intent
 * and hooks an observer onto the wrapped goods adapter before the screen starts, so the shared
 * shown list records the first title of every adapter state in order. cache reads back what the
 * list screen stored for a URL, so tests can compare it with the server's raw answer. The
 * activity, list and shown fields always describe the screen opened last.
 */
package com.telsavik.gochuse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavik.gochuse.HttpApi;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.TestSupport;
import com.telsavik.gochuse.utils.CommonJsonReader;
import com.telsavik.gochuse.utils.CommonJsonWriter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Category names in grid order; cell i is expected to carry "list?cate=" + (i + 1), so index 2
     * maps to category 3.
     */
    private static final String[] NAMES = {"美女装", "男装", "母婴", "美妆", "鞋包", "家居", "好吃的", "数码", "手机周边", "文体"};
    /**
     * A one-item list body put into the cache before a launch; its title differs from every title
     * the server sends, so the tests can tell cached rows from fresh ones.
     */
    private static final String CACHE = "{\"inf\":[{\"title\":\"缓存里的面膜\"}]}";
    private String server;
    private Activity activity;
    private ListView list;
    /**
     * First goods title seen at each change of the current screen's adapter, oldest first; a
     * change that leaves the adapter empty adds nothing.
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // startServer launches the server only on its first call, but every call resets
        // HttpApi.SERVER_URL, undoing the dead port set in serverDownKeepsCacheOrShowsRetryPage.
        server = TestSupport.startServer();
    }

    // The grid shows the ten bundled categories and each cell opens its list.
    @Test
    public void gridShowsBundledCategoriesAndOpensTheirLists() {
        // Each cell call builds a fresh grid activity, so the ten clicks share no state.
        for (int i = 0; i < NAMES.length; i++) {
            Intent intent = cell(i);
            assertEquals(CategoryListActivity.class.getName(), intent.getComponent().getClassName());
            // Category ids are one-based: position 0 gives "list?cate=1" and position 9 gives
            // "list?cate=10".
            assertEquals("list?cate=" + (i + 1), intent.getStringExtra("LOAD_URL"));
            assertEquals(NAMES[i], intent.getStringExtra("TITLE_KEY"));
        }
    }

    // A list opened from the grid loads page 1 from the server, caches it, pages to the end and opens a row.
    @Test
    public void listLoadsCachesPagesAndOpensDetail() throws Exception {
        // Cell 2 opens category 3.
        open(cell(2));
        assertEquals("母婴", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // waitUntil keeps idling the main looper so results from the pool get posted back; page 1
        // of category 3 holds 6 goods.
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        assertEquals("进口婴儿配方奶粉 3段 800克", TestSupport.goodsTitles(list).get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.RequestLoadingLayout).getVisibility());
        // The stored cache equals the server's body for the same path, as fetch returns it.
        assertEquals(TestSupport.fetch("list?cate=3"), cache("list?cate=3"));
        // Coming to rest at the end requests page 2, which adds one row for 7 in all.
        TestSupport.scrollToEnd(list);
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 7);
        assertEquals("有机米粉辅食 宝宝营养米糊", TestSupport.goodsTitles(list).get(6));
        // A second scroll meets an exhausted category: only the footer text changes and the count
        // stays at 7.
        TestSupport.scrollToEnd(list);
        TextView footer = activity.findViewById(R.id.next_page);
        TestSupport.waitUntil(() -> "没有更多商品了\n明天再来逛吧".equals(footer.getText().toString()));
        assertEquals(7, TestSupport.goodsTitles(list).size());
        // Adapter positions count header rows first, so this is the second goods row, item 11 on
        // the server.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL is the server base plus the row's item path, and rows of this list set
        // the DetailConstantFROM_TM extra.
        assertEquals(server + "item?id=11", detail.getStringExtra("LOAD_URL"));
        assertTrue(detail.getBooleanExtra("DetailConstantFROM_TM", false));
    }

    // Rule: a push launch skips and keeps the cache; a normal launch shows the cache, then refreshes it; no URL finishes.
    @Test
    public void launchFromPushFromCacheAndWithoutUrl() throws Exception {
        // Cell 3 opens category 4, whose cache is written next, before any list screen exists.
        Intent intent = cell(3);
        new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_LIST, "list?cate=4").writeData(CACHE);
        open(new Intent(intent).putExtra("FROM_PUSH", true));
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        // With FROM_PUSH the cached title never appears: the only state seen carries the server's
        // first title.
        assertEquals(List.of("补水保湿面膜 20片装"), shown);
        // The push launch also leaves the cache holding CACHE instead of the new body.
        assertEquals(CACHE, cache("list?cate=4"));
        open(intent);
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 6);
        // A normal launch first shows the cached title, then the server's list replaces it and the
        // new body overwrites the cache.
        assertEquals("缓存里的面膜", shown.get(0));
        assertEquals("补水保湿面膜 20片装", TestSupport.goodsTitles(list).get(0));
        assertEquals(TestSupport.fetch("list?cate=4"), cache("list?cate=4"));
        // An intent without LOAD_URL makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(CategoryListActivity.class, new Intent()).setup().get().isFinishing());
    }

    // Rule: with the server down a cached list stays after its failed refresh, no error page; without a cache the error page retries.
    @Test
    public void serverDownKeepsCacheOrShowsRetryPage() throws Exception {
        new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_LIST, "list?cate=4").writeData(CACHE);
        // Both intents are taken while the real server is still set, since the grid needs it to
        // fill its cells.
        Intent cached = cell(3);
        Intent fresh = cell(4);
        // Points every request at loopback port 1, where the test expects them to fail, until
        // startServer resets it.
        HttpApi.SERVER_URL = "http://127.0.0.1:1/";
        open(cached);
        PullToRefreshListView ptr = activity.findViewById(R.id.home_fragme_listview);
        // Waiting first for the cached rows, then for the pull-to-refresh to stop, lets the failed
        // refresh finish before the list is checked.
        TestSupport.waitUntil(() -> !shown.isEmpty());
        TestSupport.waitUntil(() -> !ptr.isRefreshing());
        assertEquals("缓存里的面膜", TestSupport.goodsTitles(list).get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.RequestLoadingLayout).getVisibility());
        // Category 5 has no cache, so its failure has nothing to fall back on and shows the error
        // page.
        open(fresh);
        View error = activity.findViewById(R.id.RequestError);
        TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重试", ((TextView) activity.findViewById(R.id.RequestLoadingErrorText)).getText().toString());
        // Restores the live server URL before the retry tap; the tap reloads in the same activity.
        TestSupport.startServer();
        error.performClick();
        TestSupport.waitUntil(() -> TestSupport.goodsTitles(list).size() == 4);
        assertEquals("百搭单肩包 女士斜挎小方包", TestSupport.goodsTitles(list).get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.RequestLoadingLayout).getVisibility());
    }

    /**
     * Builds a new grid screen, waits for its adapter, checks ten cells and this cell's title,
     * then clicks the cell and returns the intent the grid started.
     */
    private Intent cell(int position) {
        Activity grid = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        GridView view = grid.findViewById(R.id.category_gridview);
        TestSupport.waitUntil(() -> view.getAdapter() != null);
        assertEquals(10, view.getAdapter().getCount());
        View cellView = view.getAdapter().getView(position, null, view);
        assertEquals(NAMES[position], ((TextView) cellView.findViewById(R.id.category_cate_item_title)).getText().toString());
        view.performItemClick(cellView, position, position);
        return shadowOf(grid).getNextStartedActivity();
    }

    private void open(Intent intent) {
        // Only create runs here, so the observer is attached before start and resume begin
        // loading.
        ActivityController<CategoryListActivity> controller = Robolectric.buildActivity(CategoryListActivity.class, intent).create();
        activity = controller.get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.home_fragme_listview)).getRefreshableView();
        // Cleared so the record holds only this screen's changes.
        shown.clear();
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (!TestSupport.goodsTitles(list).isEmpty()) {
                    shown.add(TestSupport.goodsTitles(list).get(0));
                }
            }
        };
        // Records the list as create left it, since changes made before registration reach no
        // observer; this is how cached rows shown at create get recorded.
        observer.onChanged();
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().registerDataSetObserver(observer);
        // The rest of the lifecycle that setup would run, now with the observer in place.
        controller.start().postCreate(null).resume().visible();
    }

    /**
     * Reads the list cache for this URL with the current activity as context.
     */
    private String cache(String url) {
        return new CommonJsonReader(activity, CommonJsonWriter.CacheType.CACHE_LIST, url).readTextFile();
    }
}
