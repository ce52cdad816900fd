/*
 * Feeds a list of goods into rows that show title, current and original price, sales count,
 * discount, free-shipping and Tmall markers, and a picture. Callers replace the list with setData
 * or append to it with addData, and both tell the list to redraw. getView recycles rows through a
 * ViewHolder and sets each marker's visibility from the GoodsBean on every bind, since a recycled
 * row still shows the previous item's state.
 */
package com.telsavik.gochuse.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavik.gochuse.GoChuSeApplication;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter: setData and addData copy elements into it, so later edits to the
	 * caller's list do not reach this adapter.
	 */
	ArrayList<GoodsBean> goodsBeans = new ArrayList<>();

	public HomeListAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goodsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.home_list_item_layout, null);
			holder = new ViewHolder();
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
         // Set once when the row is created, and the flag stays on the recycled view, so binds
         // need not repeat it. setFlags replaces the paint's other flags with these two.
         holder.mOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG  |Paint.ANTI_ALIAS_FLAG );//中画线
			holder.mTm = convertView
					.findViewById(R.id.home_list_item_tm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsBean goodsBean = (GoodsBean) getItem(position);
		// The title is parsed as HTML, so tags in it render as styling.
		holder.mTitle.setText(Html.fromHtml(goodsBean.getTitle()));
		holder.mNowPrice.setText("￥" + goodsBean.getNow_price());
		String isbaoyou = goodsBean.getIs_baoyou();
		// Only the exact string "1" shows the marker; null or any other value hides it.
		if ("1".equals(isbaoyou)) {
			holder.mIsbaoyou.setVisibility(View.VISIBLE);
		} else {
			holder.mIsbaoyou.setVisibility(View.GONE);
		}
		holder.mSellNum.setText("已售" + goodsBean.getSalenum() + "件");
		String discount = goodsBean.getDiscount();
		// A null or empty discount hides the label; otherwise a value such as "8.5" shows as
		// "8.5折".
		if (TextUtils.isEmpty(discount)) {
			holder.mDiscount.setVisibility(View.GONE);
		} else {
			holder.mDiscount.setVisibility(View.VISIBLE);
			holder.mDiscount.setText(goodsBean.getDiscount()+"折");
		}

		holder.mOldPrice.setText("￥" + goodsBean.getOrigin_price()
				);
		if (goodsBean.isIs_tmall()) {
			holder.mTm.setVisibility(View.VISIBLE);
		} else {
			holder.mTm.setVisibility(View.GONE);
		}
		// The URL is kept as the view's tag, so rebinding the same item does not request the image
		// again. An empty URL shows the empty-URL placeholder and clears the tag.
		if (!TextUtils.isEmpty(goodsBean.getPic_url())) {
			// A recycled row whose tag holds another URL, or null, fails this test and loads the
			// new picture.
			if (!goodsBean.getPic_url().equals(holder.mInfoImage.getTag())) {

				ImageLoader
						.getInstance()
						.displayImage(
								goodsBean.getPic_url(),
								holder.mInfoImage,
								((GoChuSeApplication) context
										.getApplicationContext()).getOptions());
			}
			holder.mInfoImage.setTag(goodsBean.getPic_url());
		} else {
			ImageLoader.getInstance().displayImage(goodsBean.getPic_url(), holder.mInfoImage,
					((GoChuSeApplication) context.getApplicationContext()).getOptions());
			holder.mInfoImage.setTag(null);
		}

		return convertView;
	}

	public void setData(List<GoodsBean> goodsBean)

	{
		// A null list is ignored and keeps the current items, while an empty list clears them.
		if (goodsBean != null) {
			goodsBeans.clear();
			goodsBeans.addAll(goodsBean);
			notifyDataSetChanged();
		}

	}
	
	public void addData(List<GoodsBean> goodsBean)

	{
		if (goodsBean != null) {
			// Appends after the existing items, so 20 shown plus 20 added gives a count of 40. A
			// null list is ignored.
			goodsBeans.addAll(goodsBean);
			notifyDataSetChanged();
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
		View mTm;
	}
}
