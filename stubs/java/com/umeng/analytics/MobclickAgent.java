/*
 * Stand-in for Umeng's analytics service, which can't be had here: it sends nothing and logs
 * one line naming the call and its arguments.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i("MobclickAgent", "onEventValue " + eventId + " " + map + " " + value);
    }
}
