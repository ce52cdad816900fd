/*
 * Fills the home-page category block, which has up to four slots, each with a title, icon and
 * clickable layout, from a list of GoodsCategory. A null list hides the block and pulls it up by
 * its own height with negative top padding. Otherwise the padding is reset and the height is set
 * to a fifth of the window width. Icons come from a bundled drawable when mapped, else from
 * ImageLoader with this block's own options. Clicking the entry whose id is MORE_CATE opens
 * CategoryActivity; any other entry opens CategoryListActivity with its target URL and title and
 * logs an analytics event.
 */
package com.telsavik.gochuse.operate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.activity.CategoryActivity;
import com.telsavik.gochuse.activity.CategoryListActivity;
import com.telsavik.gochuse.bean.GoodsCategory;
import com.telsavik.gochuse.http.BaseType;
import com.telsavik.gochuse.utils.DevicesUtils;
import com.telsavik.gochuse.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 分类块绘制逻辑
 */
public class CateOperate extends BaseOperate{

	/**
	 * Block height in pixels, one fifth of the window width; a 1080-pixel-wide window gives 1080 /
	 * 5 = 216.
	 */
	private int height;
	/**
	 * Assigned in onCreateView during the base constructor; because it has no initializer, it is
	 * not reset when the subclass fields are initialized afterward.
	 */
	DisplayImageOptions options;

	public CateOperate(Context context) {
		super(context);
		height = DevicesUtils.getWindowWidth(context) / 5;
	}

	/* (non-Javadoc)
	 * @see com.telsavik.gochuse.operate.BaseOperate#onCreateView(android.view.LayoutInflater)
	 */
	@Override
	protected View onCreateView(LayoutInflater mInflater) {
		View view = mInflater.inflate(R.layout.home_cate_layout, null);
		// Images are cached on disk, scaled exactly to the view, decoded as RGB_565 with EXIF
		// orientation honoured, and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		return view;
	}

	/* (non-Javadoc)
	 * @see com.telsavik.gochuse.operate.BaseOperate#initData(java.util.List)
	 */
	@Override
	public void initData(List<? extends BaseType> goodsCategorys) {
		View rootView = getRootView();
		if (goodsCategorys == null) {
			rootView.setVisibility(View.GONE);
			// The offset uses the height the view currently reports; a view not yet laid out
			// reports 0, so no offset is applied.
			rootView.setPadding(0, -rootView.getHeight(), 0, 0);
			return;
		}
		rootView.setVisibility(View.VISIBLE);
		// Undoes any negative padding left by an earlier call with a null list.
		rootView.setPadding(0, 0, 0, 0);

		if (rootView.getLayoutParams() != null) {
			rootView.getLayoutParams().height = height;
		}
		TextView textView;
		ImageView imageView;
		View view;
		for (int i = 0; i < goodsCategorys.size(); i++) {
			
			textView = null;
			imageView = null;
			view = null;
			
			// Indexes 0 to 3 map to the four slots; a later entry finds no views and is skipped
			// apart from the cast.
			switch (i) {
			case 0:
				textView = (TextView) rootView.findViewById(
						R.id.home_cate_one_text);
				imageView = (ImageView) rootView.findViewById(
						R.id.home_cate_one_image);
				view = rootView.findViewById(R.id.home_cate_one_layout);
				break;

			case 1:
				textView = (TextView) rootView.findViewById(
						R.id.home_cate_two_text);
				imageView = (ImageView) rootView.findViewById(
						R.id.home_cate_two_image);
				view = rootView.findViewById(R.id.home_cate_two_layout);
				break;
			case 2:
				textView = (TextView) rootView.findViewById(
						R.id.home_cate_three_text);
				imageView = (ImageView) rootView
						.findViewById(R.id.home_cate_three_image);
				view = rootView.findViewById(R.id.home_cate_three_layout);
				break;
			case 3:
				textView = (TextView) rootView.findViewById(
						R.id.home_cate_four_text);
				imageView = (ImageView) rootView.findViewById(
						R.id.home_cate_four_image);
				view = rootView.findViewById(R.id.home_cate_four_layout);
				break;
			default:
				break;
			}
			GoodsCategory category =  (GoodsCategory) goodsCategorys.get(i);
			if (textView != null) {
				textView.setText(category.getmCategoryTitle());
			}
			if (imageView != null) {

				String picUrl = category.getmPicUrl();
				int resId = ImageUtils.getIconResIdFromUrl(picUrl);
				if (resId != -1) {
					imageView.setImageResource(resId);
				} else {
					ImageLoader.getInstance().displayImage(picUrl, imageView, options);
				}
			}
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The more entry is recognised by its category id, not by its slot
						// position.
						if (GoodsCategory.MORE_CATE.equals(category.getmCategoryId())) {
							getContext().startActivity(new Intent(getContext(), CategoryActivity.class));
						} else {
							CategoryListActivity.startCategoryListActivity(getContext(), category.getmTargetUrl(), category.getmCategoryTitle());
							 HashMap<String, String> hashmap = new HashMap<String, String>();  
					         hashmap.put("cate_click", category.getmCategoryTitle());
					         MobclickAgent.onEventValue(getContext(), "cate_click", hashmap, 0);   
						}
					}
				});
			}
		}
	}

}
