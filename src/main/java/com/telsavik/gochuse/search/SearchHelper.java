/*
 * Keeps search history as one comma-joined string under "searcher_history" in private
 * SharedPreferences named after the package. saveSearchHistory moves a repeated key to the end and
 * trims the oldest entry past 50, while getSearchHistory splits the string and reverses it so the
 * newest entry comes first.
 */
package com.telsavik.gochuse.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHelper {
	private Context mContext;

	public SearchHelper(Context context) {
		this.mContext = context;
	}

	public List<String> getSearchHistory() {
		List<String> historylist = new ArrayList<String>();
		String searchHistory = getSharePrefSearchList();
		if (!TextUtils.isEmpty(searchHistory) && !",".equals(searchHistory)) {
			// Saved strings end with a comma, and split drops trailing empty strings, so "a,b,"
			// yields [a, b], reversed to [b, a].
			String[] historyArray = searchHistory.split(",");
			for (String item : historyArray) {
				historylist.add(item);
			}
			Collections.reverse(historylist);
		}
		return historylist;
	}

	private String getSharePrefSearchList() {
		return mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_PRIVATE).getString("searcher_history", "");
	}

	public void clearSharePrefSearchList() {
		SharedPreferences sp = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("searcher_history");
		editor.commit();
	}

	public void saveSearchHistory(String searchKey) {
		// Whitespace-only keys are never stored.
		if (searchKey.trim().length() == 0) {
			return;
		}
		List<String> historylist = new ArrayList<String>();
		String searchHistory = getSharePrefSearchList();
		if (!TextUtils.isEmpty(searchHistory) && !",".equals(searchHistory)) {
			String[] historyArray = searchHistory.split(",");
			for (String item : historyArray) {
				// An exact earlier copy is skipped so the key moves to the end: stored "a,b,c,"
				// plus "a" becomes "b,c,a,".
				if (!item.equals(searchKey)) {
					historylist.add(item);
				}
			}
			historylist.add(searchKey);
		} else {
			historylist.add(searchKey);
		}
		// Each save adds at most one entry, so removing the single oldest keeps the list at 50 or
		// fewer.
		if (historylist.size() > 50) {
			historylist.remove(0);
		}
		StringBuffer sbf = new StringBuffer();
		for (String his : historylist) {
			sbf.append(his + ",");
		}
		SharedPreferences sp = mContext.getSharedPreferences(
				mContext.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("searcher_history", sbf.toString());
		editor.commit();
	}

	public void doSearch(String searchKey) {
		// Only records the key; it starts no search itself.
		saveSearchHistory(searchKey);
	}
}
