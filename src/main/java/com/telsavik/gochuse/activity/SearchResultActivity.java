/*
 * Shows search results for the key passed in the launching intent as a pull-to-refresh list that
 * loads more pages as the user scrolls to the bottom. The first load and each later page both run
 * through one RequestDataTask held in taskForMore, which is replaced whenever a new request
 * starts. A first-page request (isFirst) builds a fresh adapter and sets mPageNum to 2. Scroll
 * paging is enabled only once mPageNum is no longer -1; it appends pages and raises mPageNum. The
 * footer status doubles as the end-of-list flag: once an empty page sets it to GONE, scrolling
 * asks for nothing more until a refresh succeeds.
 */
package com.telsavik.gochuse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.telsavik.gochuse.HttpApi;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.adapter.HomeListAdapter;
import com.telsavik.gochuse.asynctask.ConcurrentAsyncTask;
import com.telsavik.gochuse.bean.GoodsBean;
import com.telsavik.gochuse.bean.GoodsStruct;
import com.telsavik.gochuse.utils.AsyncTaskUtils;
import com.telsavik.gochuse.view.FooterViewChanger;
import com.telsavik.gochuse.view.IRequestLoading;
import com.telsavik.gochuse.view.RequestLoadingWeb;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SearchResultActivity extends BaseActivity {

    /**
     * -1 means no first page has loaded yet, so scroll paging stays off. A non-empty first page
     * sets it to 2, and each later non-empty page raises it by one, so it holds the next page to
     * fetch.
     */
    private int                                mPageNum    = -1;
    /**
     * Owns the list footer view. onPreExecute and onPostExecute switch its status, and the scroll
     * listener reads that status back.
     */
    private FooterViewChanger                  mFooterViewChanger;
    /**
     * Search text from the SEARCH_KEY extra; every request, retry and analytics event uses it.
     */
    private String                             searchKey;
    // 标记变量,标记列表中最后一个可见条目的位置(不含头尾视图)
    private int                                lastVisibleIndex;
    private PullToRefreshListView              mPullRefreshListView;
    private HomeListAdapter                    mAdapter;

    /**
     * Full-screen loading and error layer over the window, used for the first load and its errors.
     * Its retry button reruns the first-page request.
     */
    private IRequestLoading                    mRequestLoading;
    /**
     * Only the newest request is tracked here, so the scroll listener's running check sees just
     * that one.
     */
    private RequestDataTask                    taskForMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRequestLoading = new RequestLoadingWeb(getWindow());
        TextView titleText = (TextView) findViewById(R.id.title);
        searchKey = getIntent().getStringExtra("SEARCH_KEY");
        mRequestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFirstMoreData(searchKey);
            }
        });
        titleText.setText(searchKey);

        // Records an analytics event with the search key as its only attribute and a value of 0.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gochuse_search", searchKey);
        MobclickAgent.onEventValue(this, "gochuse_search", map, 0);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.home_fragme_listview);
        // Only pull-down is enabled; loading later pages is driven by the scroll listener, not by
        // pulling up.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView listView = mPullRefreshListView.getRefreshableView();
        mFooterViewChanger = new FooterViewChanger(this);
        // The footer is added here, before any adapter is set, because older ListView versions
        // reject addFooterView after setAdapter. The footer is no list item, so tapping it opens
        // no detail page.
        listView.addFooterView(mFooterViewChanger.getFootView(), null, false);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstMoreData(searchKey);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts header rows, and getItemAtPosition resolves it through the
                // list's header/footer-wrapping adapter, so the bean matches the tapped row.
                GoodsBean bean = (GoodsBean) parent.getItemAtPosition(position);
                DetailActivity.startActivity(SearchResultActivity.this, bean.getTaoke_url(), bean.isIs_tmall());
            }
        });

        listView.setOnScrollListener(onScrollListener);

        requestFirstMoreData(searchKey);
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // mAdapter is set only in the same step that gives mPageNum a value, so this check
            // also keeps mAdapter.getCount() from running on null.
            if (mPageNum != -1) {
                // Pages only when scrolling stops with the last data row on screen, e.g. 10 loaded
                // items and lastVisibleIndex 10 requests page mPageNum.
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == mAdapter.getCount()) {
                    // 当前没有正在执行的加载任务,且尚未加载到最后一页
                    if ((null == taskForMore || ConcurrentAsyncTask.Status.RUNNING != taskForMore.getStatus())
                            && FooterViewChanger.LIST_FOOTER_MODE_GONE != mFooterViewChanger.getFooterViewStatus()) {
                        LogUtils.d("mPageNum:" + mPageNum);
                        requestMoreData(mPageNum, searchKey);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            ListView lv = (ListView) view;
            // For example, firstVisibleItem 0 and 12 visible rows with 1 header and 1 footer gives
            // 10, which matches an adapter of 10 items when the list is scrolled to its end.
            lastVisibleIndex = (firstVisibleItem + visibleItemCount - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        }
    };

    private void requestMoreData(int pageNum, String searchKey) {
        AsyncTaskUtils.cancelTask(taskForMore, true);
        taskForMore = new RequestDataTask(false);
        // The page number travels as a string because every task parameter is a String;
        // doInBackground reads it as params[0] and the key as params[1].
        taskForMore.execute("" + pageNum, searchKey);
    }

    private void requestFirstMoreData(String searchkey) {
        AsyncTaskUtils.cancelTask(taskForMore, true);
        // A refresh restarts from page 1, and its result replaces the adapter. A failed refresh
        // leaves mPageNum at the list still shown.
        taskForMore = new RequestDataTask(true);
        taskForMore.execute("1", searchkey);
    }

    /**
     * Fetches one page off the UI thread. isFirst decides whether the result replaces the list or
     * extends it, and mException carries a failure from doInBackground to onPostExecute.
     */
    class RequestDataTask extends ConcurrentAsyncTask<String, Void, GoodsStruct> {

        private Exception mException;

        private boolean   isFirst;

        public RequestDataTask(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        protected void onPreExecute() {
            // The full-screen loader appears only before the first list exists. Refreshes and
            // later pages show the footer's loading state instead.
            if (isFirst && mAdapter == null) {
                mRequestLoading.statusToInLoading();
            } else {
                mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE);
            }
        }

        @Override
        protected GoodsStruct doInBackground(String... params) {

            GoodsStruct result = null;
            try {
                result = HttpApi.getSearchData(params[0], params[1]);
            } catch (Exception e) {
                // The exception is kept rather than rethrown, so onPostExecute can tell a failed
                // request from an empty one.
                mException = e;
                LogUtils.e(e.getMessage(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(GoodsStruct result) {
            // Results that arrive while the activity is closing are dropped, so no views are
            // touched.
            if (isFinishing()) {
                return;
            }

            if (isFirst) {
                // Stamps the current date and time as the pull and release labels, shown on the
                // next pull-down.
                String label = DateUtils.formatDateTime(SearchResultActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(label);
                mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(label);
            }
            if (isFirst) {
                // Ends the pull-to-refresh animation. The automatic load from onCreate was not
                // started by a pull, hence the check.
                if (mPullRefreshListView.isRefreshing()) {
                    mPullRefreshListView.onRefreshComplete();
                }
                if (mException == null && result != null) {
                    if (result.getmGoodsBeanList().size() > 0) {
                        // A new adapter replaces the old one, so a refresh drops every page loaded
                        // before it and paging starts again at page 2.
                        mAdapter = new HomeListAdapter(SearchResultActivity.this);
                        mPullRefreshListView.setAdapter(mAdapter);
                        mAdapter.addData(result.getmGoodsBeanList());
                        mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUEST_FINISH);
                        mPageNum = 2;
                        mRequestLoading.statusToNormal();
                    } else {
                        // An empty first page hides the footer, which also blocks scroll paging,
                        // and shows the error layer with a no-results message.
                        mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_GONE);
                        mRequestLoading.statusToError("搜索无结果");
                    }
                } else {
                    // A failure or null result shows the error layer, whose retry button calls
                    // requestFirstMoreData again.
                    mRequestLoading.statusToError();
                }
            } else {
                if (mException == null) {
                    if (result != null) {
                        // A non-empty page is appended and mPageNum advances, e.g. after page 2
                        // succeeds the next scroll asks for page 3.
                        if (result.getmGoodsBeanList().size() > 0) {
                            mAdapter.addData(result.getmGoodsBeanList());
                            mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUEST_FINISH);
                            mPageNum++;
                        } else {
                            // An empty page marks the end of results; the GONE footer stops
                            // further scroll requests.
                            mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_GONE);
                        }
                    }
                } else {
                    // A failed page switches the footer to its refresh mode and leaves mPageNum
                    // unchanged, so the next request asks for the same page.
                    mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REFRESH);
                }
            }
        }
    }

    /**
     * Stores the search text under SEARCH_KEY, the extra onCreate reads.
     */
    public static void startSearchResultActivity(Context ctx, String searchText) {
        Intent intent = new Intent(ctx, SearchResultActivity.class);
        intent.putExtra("SEARCH_KEY", searchText);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        // onCreate looks up R.id.title and R.id.home_fragme_listview, so this layout must provide
        // both ids.
        return R.layout.search_reult_layout;
    }

}
