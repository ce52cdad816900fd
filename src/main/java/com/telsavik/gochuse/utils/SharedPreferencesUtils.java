/*
 * Stores and reads a few app settings in one private SharedPreferences file named by spName: a
 * selected sex value, a header string tied to it, a refresh string per channel, and a flag
 * recording that a leading screen was shown. Every method opens the same file through
 * getSharedPreferences, so any value saved here is visible to every getter. Getters fall back to
 * an empty string or false when nothing has been saved.
 */
package com.telsavik.gochuse.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String spName = "gochuse";
    private static final String SELECT_SEX_KEY = "SELECT_SEX_KEY";
    private static final String SELECT_SEX_HEADER = "SELECT_SEX_HEADER";
    private static final String REFRESH_DATE = "REFRESH_DATE";

    private static final String SHOW_LEADING = "SHOW_LEADING";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void saveSex(Context context, String sex) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(SELECT_SEX_KEY, sex);
        // commit writes synchronously on the calling thread, so the value is on disk before
        // saveSex returns.
        editor.commit();
    }

    public static String getSex(Context context) {
        return getSharedPreferences(context).getString(SELECT_SEX_KEY, "");
    }


    public static String getSexHeader(Context context) {
        return getSharedPreferences(context).getString(SELECT_SEX_HEADER, "");
    }

    public static void saveSexHeader(Context context, String header) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(SELECT_SEX_HEADER, header);
        editor.commit();
    }


    /**
     * The key is REFRESH_DATE with the channel code appended, so each channel keeps its own entry;
     * channel "a" reads key "REFRESH_DATEa", and a null code gives "REFRESH_DATEnull".
     */
    public static String getRefreshDate(Context context, String channelCode) {
        return getSharedPreferences(context).getString(REFRESH_DATE + channelCode, "");
    }

    public static void saveRefreshDate(Context context, String channelCode, String state) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(REFRESH_DATE + channelCode, state);
        editor.commit();
    }

    public static boolean isLeadingShown(Context context) {
        return getSharedPreferences(context).getBoolean(SHOW_LEADING, false);
    }

    /**
     * Only ever stores true and no method here resets it, so after one call isLeadingShown keeps
     * returning true.
     */
    public static void saveLeadingShown(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(SHOW_LEADING, true);
        editor.commit();
    }
}
