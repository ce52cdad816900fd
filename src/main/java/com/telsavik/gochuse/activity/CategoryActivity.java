/*
 * Shows the category grid. A pool thread reads the cached category JSON, parses it into
 * CategoryBean items and posts them to a Handler, which builds the grid adapter on the main
 * thread. Tapping a cell opens CategoryListActivity with that item's target URL and category name.
 * This screen makes no network request of its own. If reading or parsing throws, the error is
 * logged and the grid gets no adapter.
 */
package com.telsavik.gochuse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.adapter.CategoryGridAdapter;
import com.telsavik.gochuse.bean.CategoryBean;
import com.telsavik.gochuse.parser.CateGridParser;
import com.telsavik.gochuse.utils.CommonJsonReader;
import com.telsavik.gochuse.utils.CommonJsonWriter;
import com.telsavik.gochuse.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class CategoryActivity extends BaseActivity {

	/**
	 * Message code that carries the parsed category list from the pool thread to the handler, and
	 * the only code handleMessage acts on.
	 */
	private final static int INIT_VIEW = 1;

	private GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((TextView) findViewById(R.id.title))
		.setText("分类");
		
		gridView = (GridView) findViewById(R.id.category_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes back from the adapter the handler installed, so it is always a
				// CategoryBean built from the cache.
				CategoryBean categoryBean = (CategoryBean) parent.getAdapter().getItem(position);
	            
	            CategoryListActivity.startCategoryListActivity(CategoryActivity.this,categoryBean.getTargetUrl(),categoryBean.getCategoryName());
			}
		});
		
		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
			
			@Override
			public void run() {
				CommonJsonReader jsonReader = new CommonJsonReader(
						CategoryActivity.this, CommonJsonWriter.CacheType.CACHE_CATE);
				String oldjson = jsonReader.readTextFile();
				// Parsing runs off the UI thread. Any exception ends the task without sending a
				// message, so the grid stays empty.
				try {
					List<CategoryBean> categoryBeans = new CateGridParser()
							.parseList(oldjson);

					Message msg = new Message();
					msg.what = INIT_VIEW;
					msg.obj = categoryBeans;
					handler.sendMessage(msg);
				} catch (Exception e) {
					LogUtils.e(e.getMessage(), e);
				}
			}
		});

	}

	/**
	 * The Handler is created in a field initializer on the main thread and binds to that thread's
	 * looper, so handleMessage may touch gridView.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_VIEW:
				ArrayList<CategoryBean> categoryBeans = (ArrayList<CategoryBean>) msg.obj;
				CategoryGridAdapter adapter = new CategoryGridAdapter(
						CategoryActivity.this, categoryBeans);
				gridView.setAdapter(adapter);
				break;
			}
		}
	};


	@Override
	protected int getLayout() {
		return R.layout.category_activity_layout;
	}

}
