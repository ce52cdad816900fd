package com.telsavik.gochuse.utils;

import android.content.Context;

public class DevicesUtils {

	/**
	 * The window width in pixels.
	 */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
