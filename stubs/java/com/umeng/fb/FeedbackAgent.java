/*
 * Stand-in for Umeng's feedback service, which can't be had here: it opens nothing and logs
 * one line naming the call.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "startFeedbackActivity " + mContext.getClass().getSimpleName());
    }
}
