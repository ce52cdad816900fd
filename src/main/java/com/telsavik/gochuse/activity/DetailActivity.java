/*
 * Shows a goods detail page in the web view handled by WebBaseActivity, for the URL passed as
 * LOAD_URL. The DetailConstantFROM_TM flag picks which view is pushed down by the title height:
 * the web view itself when true, otherwise the loading progress bar. Each creation records a
 * detail_show analytics event with an empty value map.
 */
package com.telsavik.gochuse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavik.gochuse.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 详细信息页面
 */
public class DetailActivity extends WebBaseActivity {
	private static final String TAG = DetailActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final boolean fromTm = getIntent().getBooleanExtra(
				"DetailConstantFROM_TM", false);
		// When true, the web view starts below the title bar. When false, only the progress bar is
		// offset, and the web view keeps its layout margins.
		if (fromTm) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(
					R.id.webview).getLayoutParams();
			// The title height is read in pixels, so it can go straight into topMargin.
			layoutParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.title_full_height);
			findViewById(R.id.webview).setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(
					R.id.request_loading_layout_progress_bar).getLayoutParams();
			layoutParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.title_full_height);
			findViewById(R.id.request_loading_layout_progress_bar)
					.setLayoutParams(layoutParams);
		}
		
		((TextView)findViewById(R.id.title)).setText("宝贝详情");
		
		HashMap<String,String> hashmap = new HashMap<String,String>();
        MobclickAgent.onEventValue(this, "detail_show", hashmap, 0);
	}

	@Override
	public int getLayout() {
		return R.layout.detail_layout;
	}

	@Override
	public void onWebPageLoadFinish() {
		super.onWebPageLoadFinish();
	}

	/**
	 * Convenience launch that passes false for the flag, so the progress bar receives the offset.
	 */
	public static void startActivity(Context context, String url) {
		startActivity(context, url, false);
	}

	public static void startActivity(Context context, String url,
			boolean isFromTM) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("LOAD_URL", url);
		intent.putExtra("DetailConstantFROM_TM", isFromTM);
		context.startActivity(intent);
	}
}
