/*
 * Shows a list of CategoryBean as grid cells, each with the category name and an icon. The icon
 * comes from a bundled drawable when ImageUtils maps the image URL to one. Otherwise the URL is
 * loaded through the shared ImageLoader, using display options taken from the application object.
 * Cells are recycled through a ViewHolder kept as the view's tag.
 */
package com.telsavik.gochuse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavik.gochuse.GoChuSeApplication;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.bean.CategoryBean;
import com.telsavik.gochuse.utils.ImageUtils;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {
    private Context context;
	private LayoutInflater mInflater;
	/**
	 * Held by reference from the constructor, so changes the caller makes to this list appear
	 * after notifyDataSetChanged.
	 */
	ArrayList<CategoryBean> categoryBeans;

	public CategoryGridAdapter(Context context, ArrayList<CategoryBean> categoryBeans) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.categoryBeans = categoryBeans;
	}

	@Override
	public int getCount() {
		return categoryBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot, not the category in it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Runs only when no recycled view is given, so the findViewById lookups happen once
			// per cell view rather than on every bind.
			convertView = mInflater.inflate(
					R.layout.category_grid_item_layout, null);
			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.category_cate_item_pic);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.category_cate_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryBean categoryBean = (CategoryBean) getItem(position);
		holder.mTitle.setText(categoryBean.getCategoryName());
		// A result of -1 means no local drawable matches the URL, and the URL is handed to
		// ImageLoader instead.
		int res = ImageUtils.getIconResIdFromUrl(categoryBean.getBimg());
		if (res != -1) {// resource image
			holder.mImage.setImageResource(res);
		} else {

			ImageLoader
					.getInstance()
					.displayImage(
							categoryBean.getBimg(),
							holder.mImage,
							((GoChuSeApplication) context
									.getApplicationContext()).getOptions());
		}
		return convertView;
	}

	private static class ViewHolder {

		ImageView mImage;
		TextView mTitle;

	}

}
