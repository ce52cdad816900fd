package com.telsavik.gochuse.utils;

import android.text.TextUtils;

import com.telsavik.gochuse.GoChuSeApplication;

public class ImageUtils {

	/**
	 * The bundled drawable named by the URL's last path segment without its extension, e.g.
	 * ".../cate_bimg_jiaju.png" gives R.drawable.cate_bimg_jiaju; -1 when there is none.
	 */
	public static int getIconResIdFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return -1;
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		GoChuSeApplication app = GoChuSeApplication.getInstance();
		int id = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
		return id == 0 ? -1 : id;
	}
}
