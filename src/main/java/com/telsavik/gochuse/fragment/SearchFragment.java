/*
 * Shows hot search keywords as two linked lists, categories on one side and the keywords of the
 * selected category on the other, plus a search box. onActivityCreated reads cached JSON on a pool
 * thread, parses it and posts the result as an INIT_VIEW message. The handler then builds both
 * adapters on its own thread and shows the first category's items. Picking a category swaps the
 * item adapter, and tapping an item or submitting the search box opens SearchWebActivity with that
 * text. The adapters and parsed bean live in fields, so a recreated view reuses them without
 * reloading.
 */
package com.telsavik.gochuse.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.util.LogUtils;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.activity.SearchWebActivity;
import com.telsavik.gochuse.adapter.SearchCateAdapter;
import com.telsavik.gochuse.adapter.SearchItemAdapter;
import com.telsavik.gochuse.bean.SearchCateBean;
import com.telsavik.gochuse.bean.SearchHotKeyBean;
import com.telsavik.gochuse.bean.SearchItemBean;
import com.telsavik.gochuse.parser.SearchHotKeyParser;
import com.telsavik.gochuse.search.InfoListSearch;
import com.telsavik.gochuse.utils.CommonJsonReader;
import com.telsavik.gochuse.utils.CommonJsonWriter;
import com.telsavik.gochuse.utils.ThreadPoolManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SearchFragment extends BaseFragment{
	
	private ListView mSearchCateListView;
	private ListView mSearchItemListView;
	private SearchCateAdapter mSearchCateAdapter;
	private SearchItemAdapter mSearchItemAdapter;
	private SearchHotKeyBean searchHotKeyBean;
	private InfoListSearch infoListSearch;   
	
	
	protected static final int INIT_VIEW = 1;

	/**
	 * Runs on the looper of the thread that constructs the fragment, so the worker thread hands
	 * the parsed bean over here instead of touching the list views itself.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_VIEW:
				searchHotKeyBean = (SearchHotKeyBean) msg.obj;
				mSearchCateAdapter = new SearchCateAdapter(getActivity(), searchHotKeyBean.getSearchCateBeans());
				mSearchCateListView.setAdapter(mSearchCateAdapter);
				// Expects at least one category; the first category's key picks the item list that
				// is shown first from the map.
				String key = searchHotKeyBean.getSearchCateBeans().get(0).getKey();
				mSearchItemAdapter = new SearchItemAdapter(getActivity(), searchHotKeyBean.getSearchItemPackBeanMaps().get(key));
				mSearchItemAdapter.setOnViewClickListener(onSearchItemClickListener);
				mSearchItemListView.setAdapter(mSearchItemAdapter);
				break;

			default:
				break;
			}
		}
		
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_search_layout, null);
		infoListSearch = new InfoListSearch(getActivity());
		view.findViewById(R.id.home_search_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 HashMap<String, String> hashmap = new HashMap<String, String>();  
		         // Logs a "search_box" analytics event with an empty attribute map and value 0
		         // before opening the search panel.
		         MobclickAgent.onEventValue(getActivity(), "search_box", hashmap, 0);   
		         infoListSearch.showSearch();
			}
		});
		
		 //搜索回调
        infoListSearch.setCallBack(new InfoListSearch.InfoSearchCallBack() {
            @Override
            public void doSearch(String searchText) {
            	SearchWebActivity.startWebActivity(getActivity(), searchText);
            }                
        });
		mSearchCateListView = (ListView) view.findViewById(R.id.home_search_cate_listview);
		mSearchCateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rebuilds the item adapter from the cached bean rather than filtering, so
				// searchHotKeyBean must already have been set by INIT_VIEW.
				SearchCateBean cateBean = (SearchCateBean) parent.getAdapter().getItem(position);
				String key = cateBean.getKey();
				mSearchItemAdapter = new SearchItemAdapter(getActivity(), searchHotKeyBean.getSearchItemPackBeanMaps().get(key));
				mSearchItemListView.setAdapter(mSearchItemAdapter);
				mSearchItemAdapter.setOnViewClickListener(onSearchItemClickListener);
				// Passes the tapped row to the category adapter as its selected position.
				mSearchCateAdapter.setSelectPos(position);
			}
		});
		mSearchItemListView = (ListView) view.findViewById(R.id.home_search_item_listview);
		
		
		return view;
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Closes the search panel whenever the fragment stops.
		infoListSearch.hideSearch();
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is null only until the first successful parse; when the view is recreated,
		// the existing adapters are attached to the new list views, while a failed parse leaves it
		// null so the next call tries again.
		if (mSearchCateAdapter == null) {
			ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

				@Override
				public void run() {
					CommonJsonReader jsonReader = new CommonJsonReader(
							getActivity(), CommonJsonWriter.CacheType.CACHE_SEARCH);
					String oldjson = jsonReader.readTextFile();

					try {
						SearchHotKeyParser parser = new SearchHotKeyParser();
						SearchHotKeyBean searchHotKeyBean = parser.parse(oldjson);
						Message msg = new Message();
						msg.what = INIT_VIEW;
						msg.obj = searchHotKeyBean;
						handler.sendMessage(msg);
					} catch (Exception e) {
						// On a read or parse failure nothing is posted, and both lists stay empty.
						LogUtils.e(e.getMessage(), e);
					}
				}
			});
		} else {
			mSearchCateListView.setAdapter(mSearchCateAdapter);
			mSearchItemListView.setAdapter(mSearchItemAdapter);
		}
	}
	
	
	// ITEM点击
	View.OnClickListener onSearchItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Expects the clicked view's tag to hold a SearchItemBean; the item's name becomes the
			// search text.
			SearchItemBean searchItemBean = (SearchItemBean) v.getTag();
			SearchWebActivity.startWebActivity(getActivity(), searchItemBean.getName());
		}
	};
}
