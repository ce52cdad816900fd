package com.telsavik.gochuse.utils;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.telsavik.gochuse.GoChuSeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the last JSON of a screen in the app's files, one file for each cache type and key, for
 * CommonJsonReader to show first on the next start.
 */
public class CommonJsonWriter {

	public enum CacheType {
		CACHE_HOME, CACHE_LIST, CACHE_CATE, CACHE_SEARCH
	}

	private final File mFile;

	public CommonJsonWriter(CacheType type) {
		this(type, null);
	}

	public CommonJsonWriter(CacheType type, String key) {
		mFile = cacheFile(GoChuSeApplication.getInstance(), type, key);
	}

	public void writeData(String json) {
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			out.write(json.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}

	static File cacheFile(Context context, CacheType type, String key) {
		String name = key == null ? type.name() : type.name() + "_" + Integer.toHexString(key.hashCode());
		return new File(context.getFilesDir(), name + ".json");
	}
}
