/*
 * Adapts a list of history strings to rows of searcher_viewitem, one text per row, in the list's
 * own order. It keeps the caller's list object itself, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.telsavik.gochuse.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavik.gochuse.R;

import java.util.List;

/**
 * The rows of the search history, newest first as SearchHelper gives them.
 */
public class SearchAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<String> mHistory;

	public SearchAdapter(Context context, List<String> history) {
		mInflater = LayoutInflater.from(context);
		mHistory = history;
	}

	@Override
	public int getCount() {
		return mHistory.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistory.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow places in the list, not entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given; passing false with the parent takes its
		// layout params without attaching the row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.searcher_viewitem, parent, false);
		}
		((TextView) convertView.findViewById(R.id.searcherRecommendItemTextView)).setText(mHistory.get(position));
		return convertView;
	}
}
