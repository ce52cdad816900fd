package com.telsavik.gochuse;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsavik.gochuse.utils.SharedPreferencesUtils;

public class GoChuSeApplication extends Application {

	private static GoChuSeApplication sInstance;

	private DisplayImageOptions options;

	/**
	 * The running application, for code that has no context of its own.
	 */
	public static GoChuSeApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		// Later launches send the identity saved by SexSelectActivity.
		ConfigHeader.UserInfo.HEAD_SEX_VALUE = SharedPreferencesUtils.getSexHeader(this);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_loading).showImageOnFail(R.drawable.image_loading)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}

	/**
	 * The display options shared by the lists and home blocks.
	 */
	public DisplayImageOptions getOptions() {
		return options;
	}
}
