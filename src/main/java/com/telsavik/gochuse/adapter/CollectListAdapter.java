/*
 * Cursor-backed list adapter that inflates the same item layout as the home list and stores a
 * ViewHolder for its image, title, price, discount and sales views in each new row. It starts with
 * no cursor, so the list stays empty until a cursor is supplied through the CursorAdapter API.
 * After that, newView builds rows and bindView is called to fill them.
 */
package com.telsavik.gochuse.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavik.gochuse.R;

public class CollectListAdapter extends CursorAdapter {
	private LayoutInflater mInflater;

	public CollectListAdapter(Context context) {
		// Flag 0 turns on neither auto-requery nor content-observer registration.
		super(context, null, 0);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.home_list_item_layout,
				null);
		ViewHolder holder = new ViewHolder();
		holder.mInfoImage = (ImageView) convertView
				.findViewById(R.id.home_list_item_pic);
		holder.mTitle = (TextView) convertView
				.findViewById(R.id.home_list_item_title);
		holder.mNowPrice = (TextView) convertView
				.findViewById(R.id.home_list_item_now_price);
		holder.mIsbaoyou = (TextView) convertView
				.findViewById(R.id.home_list_item_isbaoyou);
		holder.mSellNum = (TextView) convertView
				.findViewById(R.id.home_list_item_sell_num);
		holder.mDiscount = (TextView) convertView
				.findViewById(R.id.home_list_item_discount);
		holder.mOldPrice = (TextView) convertView
				.findViewById(R.id.home_list_item_old_price);
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// 忽略空的观察者
		if (observer != null) {
			// The base observable throws IllegalArgumentException for a null observer, so a null
			// is dropped here instead of being passed on.
			super.unregisterDataSetObserver(observer);
		}
	}

	private static class ViewHolder {

		ImageView mInfoImage;
		TextView mTitle;
		TextView mNowPrice;
		TextView mIsbaoyou;
		TextView mSellNum;
		TextView mDiscount;
		TextView mOldPrice;

	}
}
