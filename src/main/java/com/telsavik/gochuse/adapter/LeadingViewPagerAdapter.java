/*
 * Supplies the pages of a guide pager, one per entry of pics, each with a background color and an
 * image; the last page also shows a jump button. Each page view is built once per position and
 * cached in a map. instantiateItem reuses the cached view, and destroyItem only detaches it from
 * the container. Clicks on the jump button go to whichever listener is set at click time.
 */
package com.telsavik.gochuse.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavik.gochuse.R;

import java.util.HashMap;

/**
 * 引导界面
 */
public class LeadingViewPagerAdapter extends PagerAdapter {
	private static final String TAG = LeadingViewPagerAdapter.class
			.getSimpleName();

	private LayoutInflater mInflater;
	private int[] bgColors;// 每页的背景颜色
	/**
	 * Keyed by page position. Entries survive destroyItem and are dropped only by clearCache.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();

	View.OnClickListener onClickJumpListener;// 进入按钮的点击回调函数

	/**
	 * pics and bgColors are indexed by the same position and must keep the same length, four
	 * here.
	 */
	final int[] pics = new int[] { R.drawable.leading_one, R.drawable.leading_two,
			R.drawable.leading_three, R.drawable.leading_four };// 引导界面中的需要显示的背景


	public LeadingViewPagerAdapter(Context mContext) {
		super();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int color1 = mContext.getResources().getColor(R.color.leading_bg_1);
		int color2 = mContext.getResources().getColor(R.color.leading_bg_2);
		int color3 = mContext.getResources().getColor(R.color.leading_bg_3);
		int color4 = mContext.getResources().getColor(R.color.leading_bg_4);
		// Kept in the same order as pics: color i goes behind image i.
		bgColors = new int[] { color1, color2, color3, color4 };
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = views.get(position);
		if (view != null) {
			container.removeView(view);
		}
	}
	
	public void setOnClickJumpListener(View.OnClickListener onClickJumpListener) {
		this.onClickJumpListener = onClickJumpListener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view == null) {
			view = mInflater.inflate(R.layout.leading_image_view,
					null);
			view.findViewById(R.id.leading_image_bg).setBackgroundColor(
					bgColors[position]);
			view.findViewById(R.id.leading_image).setBackgroundResource(
					pics[position]);
			views.put(position, view);
			// Only the page at pics.length - 1, index 3 with four pages, gets the visible jump
			// button; earlier pages hide it.
			if (position == pics.length - 1) {
				view.findViewById(R.id.leading_jump).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.leading_jump).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field is read at click time, so setOnClickJumpListener may be called
						// after the page is built.
						if (onClickJumpListener != null) {
							onClickJumpListener.onClick(v);
						}
					}
				});
			} else {
				view.findViewById(R.id.leading_jump).setVisibility(
						View.GONE);
			}

		}
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is the
		// match.
		return view == object;
	}

	/**
	 * 清空缓存，释放内存
	 */
	public void clearCache() {
		views.clear();
		views = null;
	}
}
