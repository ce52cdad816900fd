/*
 * Stand-in for Umeng's update service, which can't be had here: it checks nothing and logs one
 * line naming the call.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update " + context.getClass().getSimpleName());
    }
}
