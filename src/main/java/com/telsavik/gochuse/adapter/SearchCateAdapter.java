/*
 * Lists search categories by name and marks one row as selected. The selected index starts at 0,
 * so the first row is marked before any choice is made; setSelectPos moves the mark and redraws
 * the list. The list passed in is held by reference, and getSearchCateBeans returns that same
 * list.
 */
package com.telsavik.gochuse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.bean.SearchCateBean;

import java.util.List;

public class SearchCateAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	List<SearchCateBean> searchCateBeans;
	/**
	 * There is no check against the list size, so a value outside 0 to count-1 marks no row.
	 */
	private int selectPos = 0;
	private int selectColor;
	private DisplayImageOptions options;

	public SearchCateAdapter(Context context,
			List<SearchCateBean> searchCateBeans) {
		this.context = context;
		this.selectColor=context.getResources().getColor(R.color.cate_icon_item_press);
		mInflater = LayoutInflater.from(context);
		this.searchCateBeans = searchCateBeans;
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true).build();
	}

	public void setSelectPos(int selectpos) {
		this.selectPos = selectpos;
		// The redraw is needed so both the old and the new selected rows rebind.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return searchCateBeans.size();
	}

	public List<SearchCateBean> getSearchCateBeans() {
		return searchCateBeans;
	}

	@Override
	public Object getItem(int position) {
		return searchCateBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.search_left_cate_item_layout, null);
			holder = new ViewHolder();
			holder.selectBg=convertView
					.findViewById(R.id.search_item_bg);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.search_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SearchCateBean searchCateBean = (SearchCateBean) getItem(position);
		holder.mTitle.setText(searchCateBean.getName());
		// Both branches are needed because a recycled row may still be selected from the row it
		// showed before.
		if(selectPos==position){
			holder.selectBg.setSelected(true);
		}
		else {
			holder.selectBg.setSelected(false);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView mTitle;
		View selectBg;
	}

}
