package com.telsavik.gochuse.utils;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.telsavik.gochuse.utils.CommonJsonWriter.CacheType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what CommonJsonWriter kept for a cache type and key. Where nothing was kept, the category
 * grid and the hot search keys come from the JSON bundled in the assets; anything else is empty.
 */
public class CommonJsonReader {

	private final Context mContext;
	private final CacheType mType;
	private final String mKey;

	public CommonJsonReader(Context context, CacheType type) {
		this(context, type, null);
	}

	public CommonJsonReader(Context context, CacheType type, String key) {
		mContext = context;
		mType = type;
		mKey = key;
	}

	public String readTextFile() {
		try {
			File file = CommonJsonWriter.cacheFile(mContext, mType, mKey);
			if (file.exists()) {
				return readStream(new FileInputStream(file));
			}
			if (mType == CacheType.CACHE_CATE) {
				return readStream(mContext.getAssets().open("cate.json"));
			}
			if (mType == CacheType.CACHE_SEARCH) {
				return readStream(mContext.getAssets().open("search.json"));
			}
		} catch (IOException e) {
			LogUtils.e(e.getMessage(), e);
		}
		return "";
	}

	/**
	 * The whole stream as UTF-8 text; the stream is closed.
	 */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
