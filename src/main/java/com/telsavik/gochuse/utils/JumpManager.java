/*
 * Dispatches a JumpAction by its action string. "list" opens the category list with the URL and
 * title, "detail" opens the detail screen with the URL alone, and "web" opens the web screen with
 * the URL and title. Any other action, null included, opens nothing and is only logged.
 */
package com.telsavik.gochuse.utils;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.telsavik.gochuse.activity.CategoryListActivity;
import com.telsavik.gochuse.activity.DetailActivity;
import com.telsavik.gochuse.activity.WebActivity;
import com.telsavik.gochuse.bean.JumpAction;

/**
 * Opens the screen a jump action names, with the action's URL and title.
 */
public class JumpManager {

	public static final String ACTION_LIST = "list";
	public static final String ACTION_DETAIL = "detail";
	public static final String ACTION_WEB = "web";

	public static void jumpActivity(Context context, JumpAction jumpAction) {
		String action = jumpAction.getAction();
		// Calling equals on the constant lets a null action fall through to the log.
		if (ACTION_LIST.equals(action)) {
			CategoryListActivity.startCategoryListActivity(context, jumpAction.getUrl(), jumpAction.getTitle());
		} else if (ACTION_DETAIL.equals(action)) {
			DetailActivity.startActivity(context, jumpAction.getUrl());
		} else if (ACTION_WEB.equals(action)) {
			WebActivity.startWebActivity(context, jumpAction.getUrl(), jumpAction.getTitle());
		} else {
			LogUtils.d("unknown jump action:" + action);
		}
	}
}
