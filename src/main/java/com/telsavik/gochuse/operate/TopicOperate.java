/*
 * Fills the home-page topic block, which has up to four slots, each with a title, description,
 * image and clickable layout, from GoodsCategory entries. A null list hides the block. Otherwise
 * it is shown with a height of 43% of the window width and each slot is bound in list order. A
 * click opens CategoryListActivity with the topic's target URL and title and logs a "topic_click"
 * event carrying the title.
 */
package com.telsavik.gochuse.operate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavik.gochuse.GoChuSeApplication;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.activity.CategoryListActivity;
import com.telsavik.gochuse.bean.GoodsCategory;
import com.telsavik.gochuse.http.BaseType;
import com.telsavik.gochuse.utils.DevicesUtils;
import com.telsavik.gochuse.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 专题绘制逻辑
 */
public class TopicOperate extends BaseOperate{

	/**
	 * Block height in pixels; a 1080-pixel-wide window gives (int)(1080 * 0.43) = (int)464.4 =
	 * 464.
	 */
	private int height;

	public TopicOperate(Context context) {
		super(context);
		height = (int) (DevicesUtils.getWindowWidth(context) * 0.43);
	}

	/* (non-Javadoc)
	 * @see com.telsavik.gochuse.operate.BaseOperate#onCreateView(android.view.LayoutInflater)
	 */
	@Override
	protected View onCreateView(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.home_topic_layout, null);
	}

	/* (non-Javadoc)
	 * @see com.telsavik.gochuse.operate.BaseOperate#initData(java.util.List)
	 */
	@Override
	public void initData(List<? extends BaseType> goodsCategorys) {
		View rootView = getRootView();
		if (goodsCategorys == null) {
			rootView.setVisibility(View.GONE);
			return;
		}
		rootView.setVisibility(View.VISIBLE);
		
		// A view inflated with a null parent has no layout params until it is attached, so the
		// height is set only after that.
		if (rootView.getLayoutParams() != null) {
			rootView.getLayoutParams().height = height;
		}
		
		GoodsCategory category;

		for (int i = 0; i < goodsCategorys.size(); i++) {
			TextView textLabelView = null;
			TextView textDesView = null;
			ImageView imageView = null;
			View view =null;
			
		// Indexes 0 to 3 map to the four slots; any later entry finds no views, so only its cast
		// runs.
		switch (i) {
		case 0:
			textLabelView = (TextView) rootView.findViewById(
					R.id.home_topic_one_lable_text);
			textDesView = (TextView) rootView.findViewById(
					R.id.home_topic_one_des_text);
			imageView = (ImageView) rootView.findViewById(
					R.id.home_topic_one_image);
			view =rootView.findViewById(R.id.home_topic_one_layout);
			break;

		case 1:
			textLabelView = (TextView) rootView.findViewById(
					R.id.home_topic_two_lable_text);
			textDesView = (TextView) rootView.findViewById(
					R.id.home_topic_two_des_text);
			imageView = (ImageView) rootView.findViewById(
					R.id.home_topic_two_image);
			view = rootView.findViewById(R.id.home_topic_two_layout);
			break;
		case 2:
			textLabelView = (TextView) rootView.findViewById(
					R.id.home_topic_three_lable_text);
			textDesView = (TextView) rootView.findViewById(
					R.id.home_topic_three_des_text);
			imageView = (ImageView) rootView
					.findViewById(R.id.home_topic_three_image);
			view = rootView.findViewById(R.id.home_topic_three_layout);
			break;
		case 3:
			textLabelView = (TextView) rootView.findViewById(
					R.id.home_topic_four_lable_text);
			textDesView = (TextView) rootView.findViewById(
					R.id.home_topic_four_des_text);
			imageView = (ImageView) rootView.findViewById(
					R.id.home_topic_four_image);
			view = rootView.findViewById(R.id.home_topic_four_layout);
			break;
		default:
			break;
		}
		category = (GoodsCategory) goodsCategorys.get(i);
		if (textLabelView != null) {
			textLabelView.setText(category.getmCategoryTitle());
		}
		
		// An empty description keeps whatever text the view already holds.
		if (textDesView != null && !TextUtils.isEmpty(category.getCategoryDes())) {
			textDesView.setText(category.getCategoryDes());
		}

		if (imageView != null) {

			String picUrl = category.getmPicUrl();
			// A result other than -1 is used as a bundled drawable id; otherwise ImageLoader loads
			// the URL with the application's shared options, not with options of this block's own.
			int resId = ImageUtils.getIconResIdFromUrl(picUrl);
			if (resId != -1) {
				imageView.setImageResource(resId);
			} else {
				ImageLoader.getInstance().displayImage(picUrl, imageView, ((GoChuSeApplication)getContext().getApplicationContext()).getOptions());
			}
		}
		if (view != null) {
			// Each listener captures its own final copy, so every slot opens its own topic.
			final GoodsCategory topic = category;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CategoryListActivity.startCategoryListActivity(getContext(), topic.getmTargetUrl(), topic.getmCategoryTitle());
					 HashMap<String, String> hashmap = new HashMap<String, String>();  
			         hashmap.put("topic_click", topic.getmCategoryTitle());
			         MobclickAgent.onEventValue(getContext(), "topic_click", hashmap, 0);   
				}
			});
		}
	}
	}

}
