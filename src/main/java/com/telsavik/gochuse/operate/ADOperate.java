/*
 * Fills the home-page ad block, which has up to four fixed slots, each with a label, description,
 * image and clickable layout, from a list of AdBean. The view is inflated once by the base
 * constructor, and initData binds data into it, hiding the whole block for a null list. Images
 * come from a bundled drawable when the URL maps to one, and otherwise from ImageLoader. A click
 * opens the ad's target through JumpManager and logs an analytics event.
 */
package com.telsavik.gochuse.operate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavik.gochuse.GoChuSeApplication;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.bean.AdBean;
import com.telsavik.gochuse.http.BaseType;
import com.telsavik.gochuse.utils.DevicesUtils;
import com.telsavik.gochuse.utils.ImageUtils;
import com.telsavik.gochuse.utils.JumpManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 广告块绘制逻辑
 */
public class ADOperate extends BaseOperate{

	/**
	 * Block height in pixels, 45% of the window width; a 1080-pixel-wide window gives (int)(1080 *
	 * 0.45) = 486.
	 */
	private int height;

	public ADOperate(Context context) {
		super(context);
		height = (int) (DevicesUtils.getWindowWidth(context) * 0.45);
	}

	/* (non-Javadoc)
	 * @see com.telsavik.gochuse.operate.BaseOperate#onCreateView(android.view.LayoutInflater)
	 */
	@Override
	protected View onCreateView(LayoutInflater mInflater) {
		return mInflater.inflate(R.layout.home_ad_layout, null);
	}

	/* (non-Javadoc)
	 * @see com.telsavik.gochuse.operate.BaseOperate#initData(java.util.List)
	 */
	@Override
	public void initData(List<? extends BaseType> adBeans) {
		View rootView = getRootView();
		if (adBeans == null) {
			rootView.setVisibility(View.GONE);
			return;
		}
		rootView.setVisibility(View.VISIBLE);

		// A view inflated with a null parent has no layout params until it is added to one, so the
		// height is applied only once the block is attached.
		if (rootView.getLayoutParams() != null) {
			rootView.getLayoutParams().height = height;
		}
		
		AdBean adBean;
		
		for (int i = 0; i < adBeans.size(); i++) {
			
			TextView textLabelView = null;
			TextView textDesView = null;
			ImageView imageView = null;
			View view =null;
			// Indexes 0 to 3 map to the four slots; any later entry finds no views, so it is cast
			// but otherwise ignored.
			switch (i) {
			case 0:
				textLabelView = (TextView) getRootView().findViewById(
						R.id.home_ad_lable_one_text);
				textDesView = (TextView) getRootView().findViewById(
						R.id.home_ad_des_one_text);
				imageView = (ImageView) getRootView().findViewById(
						R.id.home_ad_one_image);
				view = getRootView().findViewById(R.id.home_ad_one_layout);
				break;

			case 1:
				textLabelView = (TextView) getRootView().findViewById(
						R.id.home_ad_lable_two_text);
				textDesView = (TextView) getRootView().findViewById(
						R.id.home_ad_des_two_text);
				imageView = (ImageView) getRootView().findViewById(
						R.id.home_ad_two_image);
				view = getRootView().findViewById(R.id.home_ad_two_layout);
				break;
			case 2:
				textLabelView = (TextView) getRootView().findViewById(
						R.id.home_ad_lable_three_text);
				textDesView = (TextView) getRootView().findViewById(
						R.id.home_ad_des_three_text);
				imageView = (ImageView) getRootView().findViewById(
						R.id.home_ad_three_image);
				view = getRootView().findViewById(R.id.home_ad_three_layout);
				break;
			case 3:
				textLabelView = (TextView) getRootView().findViewById(
						R.id.home_ad_lable_four_text);
				textDesView = (TextView) getRootView().findViewById(
						R.id.home_ad_des_four_text);
				imageView = (ImageView) getRootView().findViewById(
						R.id.home_ad_four_image);
				view = getRootView().findViewById(R.id.home_ad_four_layout);
				break;
			default:
				break;
			}
			adBean = (AdBean) adBeans.get(i);
			if (textLabelView != null) {
				textLabelView.setText(adBean.getLabel());
			}
			
			// An empty description leaves the text already in the view rather than clearing it.
			if (textDesView != null && !TextUtils.isEmpty(adBean.getCategoryDes())) {
				textDesView.setText(adBean.getCategoryDes());
			}

			if (imageView != null) {
				String picUrl = adBean.getImg_url();
				// A result other than -1 is used as a bundled drawable id; -1 sends the URL to
				// ImageLoader with the application's shared display options.
				int resId = ImageUtils.getIconResIdFromUrl(picUrl);
				LogUtils.d("resId:"+resId);
				LogUtils.d("picUrl:"+picUrl);
				if (resId != -1) {
					imageView.setImageResource(resId);
				} else {
					ImageLoader.getInstance().displayImage(picUrl, imageView, ((GoChuSeApplication)getContext().getApplicationContext()).getOptions());
				}
			}
			if (view != null) {
				// The listener captures this final copy, so each slot's click reports its own ad.
				final AdBean ad = adBean;
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JumpManager.jumpActivity(getContext(), ad);
						 HashMap<String, String> hashmap = new HashMap<String, String>();  
				         hashmap.put("ad_click", ad.getTitle());
				         MobclickAgent.onEventValue(getContext(), "ad_click", hashmap, 0);   
					}
				});
			}
		}
	}

}
