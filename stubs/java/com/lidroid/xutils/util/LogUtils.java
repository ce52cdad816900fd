/*
 * Stand-in for the xUtils logger (com.lidroid.xutils.util.LogUtils), which no registry here
 * serves: only the two calls the app makes, written to android.util.Log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "GoChuSe";

    public static void d(String content) {
        Log.d(TAG, String.valueOf(content));
    }

    public static void e(String content, Throwable tr) {
        Log.e(TAG, String.valueOf(content), tr);
    }
}
