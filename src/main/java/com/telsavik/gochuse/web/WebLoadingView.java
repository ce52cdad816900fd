/*
 * Drives a web page's loading overlay through four states (normal, waiting, loading, error) by
 * showing or hiding a progress view and an error view, and arms a one-shot java.util.Timer when a
 * waiting or loading state is entered. If statusToNormal or statusToError does not cancel the
 * timer before it fires, the timeout work is posted to a Handler. That work calls the
 * TimeOutListener and switches to the error state, unless the state is normal by then. A lock and
 * a flag keep at most one timer pending, so entering a second timed state while one is pending
 * keeps the earlier deadline.
 */
package com.telsavik.gochuse.web;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WebLoadingView implements IRequestStatus {

    private final static String TAG = WebLoadingView.class.getSimpleName();
    private final TimeOutListener mTimeOutListener;
    private final WebProgressView mProgressView;
    private final WebErrorView mErrorView;

    /**
     * When false, registering and unregistering the timer both do nothing, so no timeout can fire;
     * disableRequestTimeOut is the only code that clears it.
     */
    private boolean mEnableRequestTimeOut = true; //是否启用处理请求超时功能

    public WebLoadingView(TimeOutListener listener, WebProgressView requestProgress, WebErrorView requestError) {
        mTimeOutListener = listener;
        this.mProgressView = requestProgress;
        this.mErrorView = requestError;
    }

    /**
     * Delay used by statusFromProgressToError, so the error view can appear about half a second
     * after waiting begins, but only when no other timer is already pending.
     */
    private static final int PROGRESS_TO_ERROR_TIME = 500;
    private static final int TIME_OUT = 45 * 1000; //超时时间(毫秒)
    public static final int WEB_LOAD_TIMEOUT = 1;          //请求超时
    /**
     * True while a timer is scheduled and not yet cancelled; it is read and written only under
     * mCurrentTimerLock because the Timer thread clears it too.
     */
    private boolean mTimeOutListenerRegistered = false;
    private long mRequestTimeOutMs = TIME_OUT;
    private Timer mTimer;
    private final Object mCurrentTimerLock = new Object();
    /**
     * Holds the title the progress view had before statusToInWaiting replaced it, so
     * statusToInLoading can put it back when it leaves the waiting state.
     */
    private String mProgressText;
    private boolean mShowLoadingView = true;//是否显示加载对话框

    /**
     * Schedules one LoadingTimeOutTask on a new Timer; a call while one is pending is ignored, so
     * waiting with 45000 ms followed by statusFromProgressToError still fires at the 45 s mark,
     * not after 500 ms.
     */
    private void registerTimeoutListener(long timeOutMs) {

        if (mEnableRequestTimeOut == true) {
            synchronized (mCurrentTimerLock) {
                if (!mTimeOutListenerRegistered) {
                    mTimeOutListenerRegistered = true;
                    LogUtils.d("register listener for TimeOut");
                    mTimer = new Timer();
                    mTimer.schedule(new LoadingTimeOutTask(), timeOutMs);
                }
            }
        }
    }

    /**
     * Cancels the pending Timer and clears the flag so the next register call can schedule again;
     * with nothing pending it does nothing.
     */
    private void unregisterTimeoutListener() {
        if (mEnableRequestTimeOut == true) {
            synchronized (mCurrentTimerLock) {

                if (mTimeOutListenerRegistered) {
                    LogUtils.d( "unregister listener for TimeOut" );
                    mTimeOutListenerRegistered = false;
                    mTimer.cancel();
                }
            }
        }
    }

    public static final int STATUS_NORMAL = 0; //常规状态
    public static final int STATUS_IN_WAITING = 1; //等待状态
    public static final int STATUS_IN_LOADING = 2;//加载状态
    public static final int STATUS_ERROR = 3;//错误状态

    private int mStatus = STATUS_NORMAL;// 当前状态
    /**
     * Built without a Looper argument, so it posts to the thread that constructed this object, and
     * the timeout work runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * 获取控件
     *
     * @return 加载进度控件
     */
    public WebProgressView getProgressView() {
        return mProgressView;
    }

    /**
     * 从加载状态变成错误状态
     */
    public void statusFromProgressToError() {

        // Turns the overlay back on and, unless it is already waiting, arms the short timer; the
        // error view appears only later, when handleTimeOut runs.
        mShowLoadingView = true;
        if (mStatus != STATUS_IN_WAITING) {
            registerTimeoutListener(PROGRESS_TO_ERROR_TIME);
            this.mProgressView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mStatus = STATUS_IN_WAITING;
        }
    }


    public void statusToInWaiting(String text) {
        mShowLoadingView = true;
        if (mStatus != STATUS_IN_WAITING) {
            LogUtils.d( "status to waiting" );
            registerTimeoutListener(mRequestTimeOutMs);
            // The current title is saved before it is replaced; an empty text leaves both the
            // title and mProgressText unchanged.
            if (!TextUtils.isEmpty(text)) {

                TextView title = mProgressView.getTitleTextView();
                if (title != null) {
                    this.mProgressText = title.getText()
                            .toString();
                    title.setText(text);
                }
            }
            this.mProgressView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
            mStatus = STATUS_IN_WAITING;

        }
    }
    public void statusToInLoading() {
        statusToInLoading(null);
    }

    /**
     * 切换到加载状态
     */
    public void statusToInLoading(String text) {
        if (mShowLoadingView) {
            if (mStatus != STATUS_IN_LOADING) {
                registerTimeoutListener(mRequestTimeOutMs);
                // When coming from waiting, the progress view is already visible, so only the
                // saved title is restored and the text argument is ignored.
                if (mStatus == STATUS_IN_WAITING) {
                    LogUtils.d("status from waiting to loading");
                    if (mProgressText != null) {
                        TextView title = mProgressView.getTitleTextView();
                        if (title != null) {
                            title.setText(mProgressText);
                        }
                    }
                } else {
                    LogUtils.d("status to loading : " + text);
                    if (!TextUtils.isEmpty(text)) {
                        TextView title = mProgressView.getTitleTextView();
                        if (title != null) {
                            title.setText(text);
                        }
                    }
                    this.mProgressView.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.GONE);
                }

                mStatus = STATUS_IN_LOADING;
            } else {
                // While already loading, only a non-empty text changes the title, and the timer is
                // left as it is.
                if (!TextUtils.isEmpty(text)) {
                    LogUtils.d("change loading text : " + text);
                    TextView title = mProgressView.getTitleTextView();
                    if (title != null) {
                        title.setText(text);
                    }
                }
            }
        }
    }


    /**
     * 切换到常规状态
     */
    public void statusToNormal() {
        if (mShowLoadingView) {
            if (mStatus != STATUS_NORMAL) {
                LogUtils.d("status to normal");
                // Cancelling here keeps a finished load from becoming a timeout error; work that
                // was already posted is skipped by its own status check.
                unregisterTimeoutListener();
                mErrorView.setVisibility(View.GONE);
                mProgressView.setVisibility(View.GONE);
                mStatus = STATUS_NORMAL;
            }
        }
    }

    /**
     * 切换到错误状态
     *
     * @param errorMsg 错误提示
     */
    public void statusToError(String errorMsg) {
        // Unlike the other transitions, this runs even when the state is already error; an empty
        // message keeps the error view's previous title.
        if (mShowLoadingView) {
            LogUtils.d("status error");
            unregisterTimeoutListener();
            if (!TextUtils.isEmpty(errorMsg)) {
                TextView title = mErrorView.getTitleTextView();
                if (title != null) {
                    title.setText(errorMsg);
                }
            }
            mProgressView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
            mStatus = STATUS_ERROR;
        }
    }

    /**
     * 获得当前状态
     *
     * @return 当前状态
     */
    public int getStatus() {
        return this.mStatus;
    }

    /**
     * 判断是否加载失败
     *
     * @return 失败与否
     */
    public boolean isShowErrorView() {
        return this.mStatus == STATUS_ERROR;
    }

    public void disableRequestTimeOut() {
        mEnableRequestTimeOut = false;
    }
    /**
     * 请求超时监听器接口
     *
     */
    public interface TimeOutListener {
        public void onTimeOut();
    }

    /***
     * 请求超时任务
     *
     */
    class LoadingTimeOutTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread, so the view work is posted to the handler. A load that
            // finished before the posted work runs has set the normal state, which stays.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("WebLoadingView>>>TIME_OUT");
                    if (mStatus != STATUS_NORMAL) {
                        handleTimeOut();
                    }
                }
            };
            mHandler.post(runnable);
            // Clearing the flag right after posting lets a new timer be scheduled before the
            // posted work runs; calling cancel from inside the task ends this Timer's thread once
            // the task returns.
            unregisterTimeoutListener();
        }
    }

    /**
     * The listener is notified first, then the views swap and the state becomes error, so
     * isShowErrorView returns true afterwards.
     */
    private void handleTimeOut() {
        if (mTimeOutListener != null) {
            mTimeOutListener.onTimeOut();
        }

        mProgressView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mStatus = STATUS_ERROR;
    }

    @Override
    public void setRequestTimeoutMs(long requestTimeoutMs) {
        mRequestTimeOutMs = requestTimeoutMs;
    }

    @Override
    public void setShowLoadingView(boolean isShow) {
        mShowLoadingView = isShow;
    }

    @Override
    public boolean isShowLoadingView() {
        return mShowLoadingView;
    }

    @Override
    public void recycle() {
        unregisterTimeoutListener();
    }
}
