/*
 * Shows a pull-to-refresh list of goods for the category URL passed in the intent, and loads
 * further pages as the user reaches the end. Unless launched with FROM_PUSH, it first shows the
 * list cached for that URL, then refreshes from the network and writes the fresh JSON back under
 * the same key; a push launch skips the cache both ways. RequestFSDataTask loads the first screen
 * and RequestDataTask loads later pages, linked by mPageNum. A footer view shows paging state, and
 * once it is hidden after an empty page, no further pages load on scroll.
 */
package com.telsavik.gochuse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.telsavik.gochuse.bean.JsonBean;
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

/**
 * 分类列表
 */
public class CategoryListActivity extends BaseActivity {
	/** 第一次信息加载页面 */
	protected static final int INIT_VIEW = 1;

	/**
	 * Index just past the last visible data row, set in onScroll with header and footer views
	 * excluded. The scroll listener compares it with the adapter count to detect that the bottom
	 * was reached.
	 */
	private int lastVisibleIndex;

	/**
	 * Category URL from the LOAD_URL extra. It serves both as the request argument and as the
	 * cache key.
	 */
	private String url;

	private HomeListAdapter mAdapter;

	private PullToRefreshListView mPullRefreshListView;

	private IRequestLoading mRequestLoading;

	/**
	 * Current next-page task, kept so a new request can cancel it and so the scroll listener can
	 * tell whether one is still running.
	 */
	private RequestDataTask taskForMore;

	private FooterViewChanger mFooterViewChanger;

	/**
	 * True unless the activity was opened from a push. It decides whether fetched first-screen
	 * JSON is written to the cache.
	 */
	private boolean isSaveCache;

	/**
	 * Next page number to request. It stays -1 until a first page has loaded, which blocks
	 * scroll-triggered loads. It becomes 2 after each first page and rises by one after each
	 * non-empty next page.
	 */
	private int mPageNum = -1;

	/**
	 * Current first-screen task, passed to cancelTask before it is replaced, so a refresh does not
	 * leave an older request to overwrite the list.
	 */
	private RequestFSDataTask mRequestFSDataTask;

	/**
	 * 下载更多
	 */
	class RequestDataTask extends ConcurrentAsyncTask<String, Void, GoodsStruct> {
		/**
		 * Set when the request throws. onPostExecute then switches the footer to its refresh mode,
		 * and a tap on it retries the same mPageNum.
		 */
		private Exception mException;

		@Override
		protected void onPreExecute() {
			mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUESTING_NEXTPAGE);
		}

		@Override
		protected GoodsStruct doInBackground(String... page) {
			GoodsStruct struct = null;
			try {
				// page[0] is the page number as text and page[1] the category URL, in the order
				// requestMoreData passes them.
				struct = HttpApi.getCateListData(page[0],page[1]);
			} catch (Exception e) {
				mException = e;
				LogUtils.e(e.getMessage(),e);
			}
			return struct;
		}

		@Override
		protected void onPostExecute(GoodsStruct result) {
			// UI updates are skipped once the activity is finishing.
			if (!isFinishing()) {
				if (mException == null) {
					// A null result with no exception changes nothing, and the footer keeps its loading state.
					if (result != null) {
						// A non-empty page is appended and advances mPageNum. An empty page hides
						// the footer, which ends scroll-triggered paging.
						if (result.getmGoodsBeanList().size() > 0) {
							mAdapter.addData(result.getmGoodsBeanList());
							mFooterViewChanger
									.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUEST_FINISH);
							mPageNum++;
						} else {
							mFooterViewChanger
									.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_GONE);
						}
					}
				} else {
					mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REFRESH);
				}
			}
		}
	}
	
	/**
	 * 下载首屏
	 */
	class RequestFSDataTask extends ConcurrentAsyncTask<String ,GoodsStruct, GoodsStruct>{
	    /**
	     * isFirst selects the full-screen loading and error views. saveCache writes the fetched
	     * JSON to the cache entry for the URL.
	     */
	    Exception exception;
		boolean isFirst;
		boolean saveCache;

		public RequestFSDataTask(boolean isFirst, boolean saveCache) {
			this.isFirst = isFirst;
			this.saveCache = saveCache;
		}

		@Override
		protected void onPreExecute() {
			// Only a first load covers the screen with the loading view. A pull refresh relies on
			// the list's own indicator.
			if (isFirst) {
				mRequestLoading.statusToInLoading();
			}
		}

		@Override
		protected GoodsStruct doInBackground(String... params) {
			GoodsStruct struct = null;
			try {
				JsonBean jsonBean = HttpApi.getCateListFSData(params[0]);

    			String newJson = jsonBean.getJson();
    			// Parsing happens before the write, so JSON that fails to parse never reaches the
    			// cache.
    			struct = new GoodsListParser().parse(newJson);
    			
    			if(saveCache)
				{
					// The cache entry is keyed by the category URL, the same key the cache read in
					// onCreate uses.
					CommonJsonWriter jsonWriter = new CommonJsonWriter(CommonJsonWriter.CacheType.CACHE_LIST,params[0]);
					jsonWriter.writeData(newJson);
				}
            } catch (Exception e) {
            	exception = e;
                LogUtils.e(e.getMessage(),e);
                struct = null;
            }
			return struct;
		}

		@Override
		protected void onPostExecute(GoodsStruct result) {
			// The pull indicator is closed whether or not the request succeeded.
			mPullRefreshListView.onRefreshComplete();
			mFooterViewChanger.changeFooterStatus(FooterViewChanger.LIST_FOOTER_MODE_REQUEST_FINISH);
			if (result != null) {
				String label = DateUtils.formatDateTime(
						CategoryListActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(label);
				mPullRefreshListView.getLoadingLayoutProxy()
						.setReleaseLabel(label);
				// A fresh first page always sets the next page to 2, so a refresh restarts paging
				// even if later pages had been appended.
				mPageNum = 2;
				initListView(result);
			}

			// On a first load, an exception, a null result or an empty list each show the error
			// view. Its retry listener calls requestFSData(true, isSaveCache) again.
			if (isFirst) {
				if (exception != null
						|| result == null
						|| result.getmGoodsBeanList() == null
						|| result.getmGoodsBeanList().size() <= 0) {
					mRequestLoading.statusToError();
				} else {
					mRequestLoading.statusToNormal();
				}
			}
		}
	}

	/***
	 * 上拉加载
	 */
	private void requestMoreData(int page) {
		// Any earlier next-page task is cancelled first, so at most one page request is tracked in
		// taskForMore.
		AsyncTaskUtils.cancelTask(taskForMore, true);
		taskForMore = new RequestDataTask();
		// The arguments are the page as a string, then the URL; RequestDataTask reads them in that
		// order.
		taskForMore.execute("" + page,url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		onCreateView();

		mRequestLoading = new RequestLoadingWeb(getWindow());
		// Retry from the error view repeats a full first load with the same cache choice.
		mRequestLoading.setAgainListener(new View.OnClickListener() {
			public void onClick(View v) {
				requestFSData(true, isSaveCache);
			}
		});

		url = getIntent().getStringExtra("LOAD_URL");
		// Without a URL there is nothing to request or cache, so the activity closes before any
		// task starts.
		if(TextUtils.isEmpty(url))
		{
			finish();
			return;
		}
		
		// startCategoryListActivity never sets this extra, so launches through it read it as false
		// and use the cache.
		final boolean isFromPush = getIntent().getBooleanExtra("FROM_PUSH",false);
		
		if(isFromPush)
		{
			isSaveCache = false;
			requestFSData(true, isSaveCache);
		}else
		{
			isSaveCache = true;
			// Reads and parses the cached JSON off the UI thread and posts the result as
			// INIT_VIEW. If parsing throws, the exception is logged and no message is sent.
			ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

				@Override
				public void run() {
					CommonJsonReader jsonReader = new CommonJsonReader(
							CategoryListActivity.this, CommonJsonWriter.CacheType.CACHE_LIST, url);
					String oldjson = jsonReader.readTextFile();
					try {
						GoodsStruct goodsStruct = new GoodsListParser()
								.parse(oldjson);

						Message msg = new Message();
						msg.what = INIT_VIEW;
						msg.obj = goodsStruct;
						handler.sendMessage(msg);
					} catch (Exception e) {
						LogUtils.e(e.getMessage(), e);
					}
				}
			});
		}
		
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_VIEW:
				GoodsStruct goodsStruct = null;
				// instanceof is false for a null obj, so goodsStruct stays null and the branch
				// below makes a first load.
				if(msg.obj instanceof GoodsStruct)
				{
					goodsStruct = (GoodsStruct) msg.obj;
				}
				
				if (goodsStruct == null || goodsStruct.getmGoodsBeanList() == null
						|| goodsStruct.getmGoodsBeanList().size() <= 0) {
					
					// 缓存为空时获取第一屏信息
					requestFSData(true, isSaveCache);
					
				} else {
					initListView(goodsStruct);
					// The cached list is shown at once, then the list is put into its refreshing
					// state and fresh data is fetched (setRefreshing does not call the listener).
					mPullRefreshListView.setRefreshing();
					requestFSData(false, isSaveCache);
				}
				break;
			}
		}
	};

	private void onCreateView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("TITLE_KEY"));
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.home_fragme_listview);
		// Only a pull from the top refreshes. Later pages come through the scroll listener and the
		// footer instead.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter = new HomeListAdapter(this);
		ListView listView = mPullRefreshListView.getRefreshableView();
		mFooterViewChanger = new FooterViewChanger(this);
		mFooterViewChanger.setRefreshClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer's retry asks again for the page that failed, since mPageNum only
				// advances on success.
				requestMoreData(mPageNum);
			}
		});
		listView.addFooterView(mFooterViewChanger.getFootView());
		listView.setAdapter(mAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refresh reloads the first screen without the full-screen loading view.
				requestFSData(false, isSaveCache);
			}
			
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows hold no GoodsBean, so the instanceof check ignores taps
				// on them.
				if (parent.getItemAtPosition(position) instanceof GoodsBean) {
					GoodsBean goodsBean = (GoodsBean) parent.getItemAtPosition(position);
					DetailActivity.startActivity(CategoryListActivity.this,
							goodsBean.getTaoke_url(),goodsBean.isIs_tmall());
					
					HashMap<String,String> hashmap = new HashMap<String,String>();
		            hashmap.put("cate2_click", goodsBean.getTitle());
		            // Records the click as a cate2_click event, with the goods title as the value
		            // under the same key.
		            MobclickAgent.onEventValue(CategoryListActivity.this, "cate2_click", hashmap, 0);
				}
			}
		});
		listView.setOnScrollListener(onScrollListener);
		
	}
	
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滑动到底部的时候执行
			if (mPageNum != -1
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == mAdapter.getCount()
					&& (taskForMore == null || ConcurrentAsyncTask.Status.RUNNING != taskForMore
							.getStatus())
					&& FooterViewChanger.LIST_FOOTER_MODE_GONE != mFooterViewChanger
							.getFooterViewStatus()) {
				LogUtils.d("mPageNum:" + mPageNum);
				requestMoreData(mPageNum);
			}

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			ListView listView = (ListView) view;
			// Example with one header and one footer and 20 goods: firstVisibleItem 12 and
			// visibleItemCount 10 give 12 + 10 - 1 - 1 = 20, which equals the adapter count, so
			// the bottom is reached.
			lastVisibleIndex = firstVisibleItem + visibleItemCount
					- listView.getHeaderViewsCount()
					- listView.getFooterViewsCount();
		}
	};

	/**
	 * Every first-screen load goes through here: initial load, retry, cache miss and pull refresh.
	 */
	private void requestFSData(boolean isFirst,boolean saveCache)
	{
		// 取消线程任务
		AsyncTaskUtils.cancelTask(mRequestFSDataTask, true);
		// 开启新的线程任务
		mRequestFSDataTask = new RequestFSDataTask(isFirst,saveCache);
		mRequestFSDataTask.execute(url);
	}
	
	private void initListView(GoodsStruct result) {
		// First-screen results pass through here, while next pages are added with addData in
		// RequestDataTask.
		mAdapter.setData(result.getmGoodsBeanList());
	}

	/**
	 * Launches the list for a URL and title. FROM_PUSH is not set, so this path reads and writes
	 * the cache.
	 */
	public static void startCategoryListActivity(Context context,String url,String title)
	{
		Intent intent = new Intent(context, CategoryListActivity.class);
		intent.putExtra("LOAD_URL", url);
		intent.putExtra("TITLE_KEY", title);
		context.startActivity(intent);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.cate_list_layout;
	}

}
