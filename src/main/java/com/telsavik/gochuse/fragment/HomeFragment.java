/*
 * Runs the home screen: a pull-to-refresh list with category, topic and ad header blocks above a
 * list of goods. When the activity is created and no data is held yet, a worker thread parses the
 * cached home JSON and posts it to the handler. The handler fills the list from that cache, then
 * starts a first-screen request. RequestFSDataTask fetches the first screen, writes it to the
 * cache and rebuilds headers and list. RequestDataTask fetches later pages and appends them,
 * triggered when scrolling stops with the footer on screen or when the footer is tapped; mPageNum,
 * mGoodsStruct and the two task fields tie these paths together.
 */
package com.telsavik.gochuse.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.telsavik.gochuse.HttpApi;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.activity.DetailActivity;
import com.telsavik.gochuse.activity.IndexActivity;
import com.telsavik.gochuse.adapter.HomeListAdapter;
import com.telsavik.gochuse.asynctask.ConcurrentAsyncTask;
import com.telsavik.gochuse.bean.GoodsBean;
import com.telsavik.gochuse.bean.GoodsStruct;
import com.telsavik.gochuse.bean.JsonBean;
import com.telsavik.gochuse.operate.ADOperate;
import com.telsavik.gochuse.operate.BaseOperate;
import com.telsavik.gochuse.operate.CateOperate;
import com.telsavik.gochuse.operate.TopicOperate;
import com.telsavik.gochuse.parser.GoodsListParser;
import com.telsavik.gochuse.utils.AsyncTaskUtils;
import com.telsavik.gochuse.utils.CommonJsonReader;
import com.telsavik.gochuse.utils.CommonJsonWriter;
import com.telsavik.gochuse.utils.ThreadPoolManager;
import com.telsavik.gochuse.view.FooterViewChanger;
import com.telsavik.gochuse.view.IRequestLoading;
import com.telsavik.gochuse.view.RequestLoadingWeb;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HomeFragment extends BaseFragment {

    private PullToRefreshListView mPullRefreshListView;
    private HomeListAdapter mAdapter;
    /**
     * -1 means the first screen has not finished, and the scroll listener ignores scrolling until
     * then. A failed first load sets 1, a successful first screen or refresh sets 2, and each
     * non-empty extra page adds 1.
     */
    private int mPageNum = -1;

    private BaseOperate cateOperate;// 首页分类操作
    private BaseOperate adOperate;// 首页的广告操作
    private BaseOperate topicOperate;// 首页的专题操作

    private View mView;

    private FooterViewChanger mFooterViewChanger;// 底部操作

    private IRequestLoading mRequestLoading;

    private GoodsStruct mGoodsStruct;

    private TextView tipText;

    protected static final int INIT_VIEW = 0x01;
    /**
     * Created with no looper argument, so it is bound to the thread that constructs the fragment;
     * the cache-reading worker in onActivityCreated posts its parsed result back through it to
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case INIT_VIEW: {
                    // A null or non-GoodsStruct parse result means there is no usable cache, so
                    // the list is left empty and only the network request is made.
                    if (!(msg.obj instanceof GoodsStruct)) {
                        requestFSData();
                        break;
                    }
                    initListView((GoodsStruct) msg.obj);
                    LogUtils.d("INIT_VIEW");
                    // Shows the pull header and fetches fresh data on top of the cached view
                    // (setRefreshing itself does not call the refresh listener).
                    mPullRefreshListView.setRefreshing();
                    requestFSData();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept across onCreateView calls. It must leave its old parent first, if the
        // container has not already removed it, because a view can be attached to only one parent.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        // The view is inflated once and kept in mView, so headers, adapter and loaded items
        // survive when the fragment's view is torn down and rebuilt.
        mView = inflater.inflate(R.layout.home_layout, null);

        tipText = (TextView) mView.findViewById(R.id.home_tip_newgood);
        mRequestLoading = new RequestLoadingWeb(mView);
        mRequestLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestFSData();
            }
        });
        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.home_fragme_listview);
        // 设置刷新的模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView actualListView = mPullRefreshListView.getRefreshableView();

        mFooterViewChanger = new FooterViewChanger(getActivity());
        mFooterViewChanger.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMoreData(mPageNum);
            }
        });

        cateOperate = new CateOperate(getActivity());
        // Headers end up in this order: categories, topics, ads, then the list title. All are
        // added before setAdapter, which older ListView versions require.
        actualListView.addHeaderView(cateOperate.getRootView());

        topicOperate = new TopicOperate(getActivity());
        actualListView.addHeaderView(topicOperate.getRootView());

        adOperate = new ADOperate(getActivity());
        actualListView.addHeaderView(adOperate.getRootView());

        View headTitle = inflater.inflate(R.layout.home_list_title, null);
        // A clickable header handles its own taps, so touching the title row is not reported as an
        // item click.
        headTitle.setClickable(true);
        actualListView.addHeaderView(headTitle);

        actualListView.addFooterView(mFooterViewChanger.getFootView());
        mAdapter = new HomeListAdapter(getActivity());

        actualListView.setAdapter(mAdapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.d("onRefresh");
                requestFSData();
            }
        });

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count headers and the footer too; getItemAtPosition maps through them,
                // and the instanceof check lets only goods rows open the detail page.
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof GoodsBean) {
                    GoodsBean bean = (GoodsBean) parent.getItemAtPosition(position);
                    DetailActivity.startActivity(getActivity(), bean.getTaoke_url(), bean.isIs_tmall());
                    HashMap<String, String> hashmap = new HashMap<String, String>();
                    // Sends a "home_item" analytics event with an empty attribute map and value 0.
                    MobclickAgent.onEventValue(getActivity(), "home_item", hashmap, 0);
                }

            }

        });
        actualListView.setOnScrollListener(onScrollListener);

        return mView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d("onActivityCreated," + "mGoodsStruct:" + mGoodsStruct);
        // Skipped once a network load has stored mGoodsStruct, so a recreated activity does not
        // reload the old cache over newer data.
        if (mGoodsStruct == null) {
            ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

                @Override
                public void run() {
                    // Runs on a pool thread. A parse exception is only logged and no message is
                    // posted.
                    CommonJsonReader jsonReader = new CommonJsonReader(getActivity(),
                            CommonJsonWriter.CacheType.CACHE_HOME);
                    String oldjson = jsonReader.readTextFile();
                    GoodsStruct struct;
                    try {
                        struct = new GoodsListParser().parse(oldjson);
                        Message handlerMsg = new Message();
                        handlerMsg.what = INIT_VIEW;
                        handlerMsg.obj = struct;
                        handler.sendMessage(handlerMsg);
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The hosting activity must be IndexActivity. Its isSelectSex flag triggers one visible
        // refresh and is then cleared, so later resumes do not refetch.
        if (((IndexActivity) getActivity()).isSelectSex) {
            mPullRefreshListView.setRefreshing();
            requestFSData();
            ((IndexActivity) getActivity()).isSelectSex = false;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending hide would run after the activity is gone; the tip is hidden now instead.
        tipText.removeCallbacks(execTipAnim);
        tipText.setVisibility(View.GONE);
    }

    private RequestFSDataTask mRequestFSDataTask;

    /**
     * Reached from the cache handler, the retry button, a pull gesture and onResume. Any earlier
     * first-screen task is handed to cancelTask before the new one starts.
     */
    private void requestFSData() {
        LogUtils.d("requestFSData");
        AsyncTaskUtils.cancelTask(mRequestFSDataTask, true);
        mRequestFSDataTask = new RequestFSDataTask();
        mRequestFSDataTask.execute();
    }

    private RequestDataTask taskForMore;

    /**
     * page is always mPageNum, the next page to ask for. After a good first screen it is 2, so the
     * first scroll load asks for page 2, and a non-empty reply moves it to 3.
     */
    private void requestMoreData(int page) {

        AsyncTaskUtils.cancelTask(taskForMore, true);
        taskForMore = new RequestDataTask();
        taskForMore.execute(page);
    }

    private void initListView(GoodsStruct struct) {
        cateOperate.initData(struct.getCategoryBeanList());//分类
        adOperate.initData(struct.getAdBeanList());//广 告
        topicOperate.initData(struct.getTopicList());//专题商 品
        mAdapter.setData(struct.getmGoodsBeanList());
    }

    @SuppressWarnings("unused")
    class RequestDataTask extends ConcurrentAsyncTask<Integer, Void, GoodsStruct> {

        private Exception mException;

        @Override
        protected void onPreExecute() {
            // The footer shows the requesting state for the whole fetch. It changes again only in
            // onPostExecute.
            mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE);
        }

        @Override
        protected GoodsStruct doInBackground(Integer... params) {

            GoodsStruct struct = null;
            try {
                struct = HttpApi.getHomeData(params[0]);
            } catch (Exception e) {
                mException = e;
                LogUtils.e(e.getMessage(), e);
            }
            return struct;
        }

        protected void onPostExecute(final GoodsStruct result) {

            // Work may finish after the user leaves. Views and getActivity are only touched while
            // the fragment is attached and its activity is not finishing.
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                if (mException != null) {
                    // The refresh footer's click listener calls requestMoreData(mPageNum) again.
                    // The page number did not advance, so the same page is retried.
                    mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REFRESH);
                } else {
                    if (result != null) {
                        // Items go into both mGoodsStruct and the adapter so the held struct
                        // matches what is shown. An empty page, or no first screen held yet,
                        // switches the footer to GONE, which turns off automatic loading.
                        if (result.getmGoodsBeanList().size() > 0 && mGoodsStruct != null) {
                            mGoodsStruct.getmGoodsBeanList().addAll(result.getmGoodsBeanList());
                            mAdapter.addData(result.getmGoodsBeanList());
                            mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUEST_FINISH);
                            mPageNum++;
                        } else {
                            mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_GONE);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    class RequestFSDataTask extends ConcurrentAsyncTask<Void, GoodsStruct, GoodsStruct> {

        Exception exception;
        String oldjson;

        @Override
        protected void onPreExecute() {
            // The cache is read on the UI thread before the fetch. Its emptiness decides both
            // whether the full-screen loading view appears now and whether its status is changed
            // afterwards.
            CommonJsonReader jsonReader = new CommonJsonReader(getActivity(), CommonJsonWriter.CacheType.CACHE_HOME);
            oldjson = jsonReader.readTextFile();
            if (TextUtils.isEmpty(oldjson) == true) {
                mRequestLoading.statusToInLoading();
            }
        }

        @Override
        protected GoodsStruct doInBackground(Void... params) {
            String newJson;
            GoodsStruct struct = null;
            try {
                // The cache is overwritten only after the new JSON parses. A fetch or parse
                // failure leaves the old cache and returns null with exception set.
                JsonBean jsonBean = HttpApi.getHomeFSData();
                newJson = jsonBean.getJson();
                struct = new GoodsListParser().parse(newJson);
                CommonJsonWriter jsonWriter = new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_HOME);
                jsonWriter.writeData(newJson);
            } catch (Exception e) {
                exception = e;
                LogUtils.e(e.getMessage(), e);
            }
            return struct;
        }

        @Override
        protected void onPostExecute(GoodsStruct result) {
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }
            // A failed first screen sets 1, so load-more asks for page 1; a failed refresh keeps
            // the page count of the list still shown. On success it becomes 2 below.
            if (mPageNum == -1) {
                mPageNum = 1;
            }
            // These two calls run whether or not the fetch succeeded, so a failed pull still
            // closes the refresh header.
            mPullRefreshListView.onRefreshComplete();
            mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUEST_FINISH);
            if (result != null) {
                // On success the pull and release labels show the time of this refresh, with date
                // and time abbreviated.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(label);
                mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(label);
                mGoodsStruct = result;
                if (TextUtils.isEmpty(result.getNewInfoStr()) == false) {
                    tipText.setText(result.getNewInfoStr());
                    tipText.setVisibility(View.VISIBLE);
                    tipText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.tip_slide_in_from_top));
                    // Clears any earlier pending hide before scheduling a new one. Two quick
                    // refreshes then keep the tip up for a full 3000 ms after the latest.
                    tipText.removeCallbacks(execTipAnim);
                    tipText.postDelayed(execTipAnim, 3000);
                }
                // The first screen counts as page 1, so the next load-more asks for page 2.
                // initListView replaces every header block and the whole item list with this
                // result.
                mPageNum = 2;
                initListView(result);
            }

            // When cached data was already on screen, the loading view was never shown and is left
            // alone. Otherwise a failure shows the error state, whose retry button calls
            // requestFSData.
            if (TextUtils.isEmpty(oldjson) == true) {
                if (exception != null || result == null) {
                    mRequestLoading.statusToError();
                } else {
                    mRequestLoading.statusToNormal();
                }
            }
        }

    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (mPageNum == -1)
                ;// 验证是否初始化完成
            else {// 完成的情况下
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // lastVisibleIndex equals the item count only when the footer row is visible.
                    // For example, with 4 headers, 1 footer and 20 goods, first visible 18 and 7
                    // visible rows (the last is the footer at row 24) give 18 + 7 - 4 - 1 = 20.
                    if (lastVisibleIndex == (mAdapter.getCount())) {
                        // No second page request while one is still running. The no-more footer
                        // (set after an empty page) stops automatic loading.
                        if (taskForMore == null
                                || ConcurrentAsyncTask.Status.RUNNING != taskForMore.getStatus()) {
                            if (mFooterViewChanger.getFooterViewStatus() == FooterViewChanger.LIST_FOOTER_MODE_GONE) {
                            } else {
                                LogUtils.d("mPageNum:" + mPageNum);
                                /**
                                 * 滚动的时候加载数据
                                 */
                                requestMoreData(mPageNum);
                            }
                        }
                    }
                }
            }
        }

        private int lastVisibleIndex;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            ListView lv = (ListView) view;
            // Drops header and footer rows so the value can be compared with mAdapter.getCount().
            // Only the latest value is kept; it is read when scrolling goes idle.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - lv.getHeaderViewsCount() - lv.getFooterViewsCount();

        }
    };
    /**
     * Posted on tipText 3000 ms after a tip appears. Because it is posted on that view,
     * removeCallbacks on tipText cancels it, as done before rescheduling and in onDestroyView.
     */
    Runnable execTipAnim = new Runnable() {
        @Override
        public void run() {
            // 启动动画
            tipText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
            tipText.setVisibility(View.GONE);
        }
    };

}
