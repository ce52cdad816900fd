/*
 * Drives FooterViewChanger and WebLoadingView through their states on plain TextViews and checks
 * visibility, text and status after each call. Every WebLoadingView built here wraps the same two
 * TextViews, mProgress and mError, so the assertions always read those. mTimeOuts counts time-out
 * callbacks across all views within one test method. JUnit creates a new instance for each test,
 * so it starts at zero each time.
 */
package com.telsavik.gochuse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.TestSupport;
import com.telsavik.gochuse.web.WebErrorView;
import com.telsavik.gochuse.web.WebLoadingView;
import com.telsavik.gochuse.web.WebProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    private Context mContext;
    private TextView mProgress;
    private TextView mError;
    /**
     * Shared by every view from newLoadingView, so the counts below add up across views.
     */
    private int mTimeOuts;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mProgress = new TextView(mContext);
        mProgress.setText("正在加载...");
        mError = new TextView(mContext);
    }

    // FooterViewChanger: 0 hides the footer, 1 retry, 2 end of the list without spinner, 3 loading with the spinner back.
    @Test
    public void footerStates() {
        FooterViewChanger footer = new FooterViewChanger(mContext);
        View foot = footer.getFootView();
        View loading = foot.findViewById(R.id.next_page_layout);
        View retry = foot.findViewById(R.id.next_page_layout_retry);
        View spinner = foot.findViewById(R.id.loading_progress);
        TextView text = foot.findViewById(R.id.next_page);
        // A one-element array lets the lambda change the count.
        int[] retries = {0};
        footer.setRefreshClickListener(v -> retries[0]++);

        footer.changeFooterStatus(0);
        assertEquals(View.GONE, foot.getVisibility());
        footer.changeFooterStatus(1);
        assertEquals(View.VISIBLE, foot.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("加载失败，点击重试", ((TextView) foot.findViewById(R.id.loading_error_text)).getText().toString());
        retry.performClick();
        assertEquals(1, retries[0]);
        // Going from loading to the end state checks the end-of-list text and confirms that the
        // spinner is hidden there.
        footer.changeFooterStatus(3);
        footer.changeFooterStatus(2);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("没有更多商品了\n明天再来逛吧", text.getText().toString());
        // Going back to loading shows the spinner again, so hiding it in state 2 does not last.
        footer.changeFooterStatus(3);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals("努力准备商品中...", text.getText().toString());
        assertEquals(3, footer.getFooterViewStatus());
    }

    // WebLoadingView: loading / error / normal switch the two views; waiting keeps and then restores the loading title; switched off, it ignores changes.
    @Test
    public void loadingViewStates() {
        WebLoadingView view = newLoadingView();
        view.statusToInLoading("打开中");
        assertViews(view, View.VISIBLE, View.GONE, WebLoadingView.STATUS_IN_LOADING);
        assertEquals("打开中", mProgress.getText().toString());
        view.statusToError("网络不给力");
        assertViews(view, View.GONE, View.VISIBLE, WebLoadingView.STATUS_ERROR);
        assertEquals("网络不给力", mError.getText().toString());
        assertTrue(view.isShowErrorView());
        view.statusToNormal();
        assertViews(view, View.GONE, View.GONE, WebLoadingView.STATUS_NORMAL);
        view.statusToInWaiting("请稍候");
        assertViews(view, View.VISIBLE, View.GONE, WebLoadingView.STATUS_IN_WAITING);
        assertEquals("请稍候", mProgress.getText().toString());
        // With a null title, loading shows the earlier loading title again, not the waiting title
        // shown just before.
        view.statusToInLoading(null);
        assertEquals("打开中", mProgress.getText().toString());
        // When the loading view is switched off, the error and normal calls below change neither
        // the views nor the status.
        view.setShowLoadingView(false);
        view.statusToError(null);
        view.statusToNormal();
        assertViews(view, View.VISIBLE, View.GONE, WebLoadingView.STATUS_IN_LOADING);
        view.recycle();
    }

    // WebLoadingView time-out: the timer turns loading into error and tells the listener; from progress to error waits 500 ms; a disabled time-out never fires.
    @Test
    public void loadingViewTimeOuts() throws Exception {
        WebLoadingView view = newLoadingView();
        // waitUntil keeps running the main looper, for up to 15 s, so the 100 ms timer can post
        // its switch to error.
        view.setRequestTimeoutMs(100);
        view.statusToInLoading(null);
        TestSupport.waitUntil(() -> view.getStatus() == WebLoadingView.STATUS_ERROR);
        assertViews(view, View.GONE, View.VISIBLE, WebLoadingView.STATUS_ERROR);
        assertEquals(1, mTimeOuts);

        WebLoadingView delayed = newLoadingView();
        // The view starts in error. statusFromProgressToError first shows the waiting state and
        // only then falls back to error.
        delayed.statusToError(null);
        long start = System.nanoTime();
        delayed.statusFromProgressToError();
        assertViews(delayed, View.VISIBLE, View.GONE, WebLoadingView.STATUS_IN_WAITING);
        TestSupport.waitUntil(() -> delayed.getStatus() == WebLoadingView.STATUS_ERROR);
        // The time is measured from just before the call, in milliseconds from nanoTime, and must
        // be at least 500.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 500);
        assertViews(delayed, View.GONE, View.VISIBLE, WebLoadingView.STATUS_ERROR);
        // The second view's switch also calls the shared listener, which brings the count from 1
        // to 2.
        assertEquals(2, mTimeOuts);

        WebLoadingView disabled = newLoadingView();
        // Setting 50 ms and then disabling it shows that disableRequestTimeOut wins over an
        // earlier setRequestTimeoutMs.
        disabled.setRequestTimeoutMs(50);
        disabled.disableRequestTimeOut();
        disabled.statusToInLoading(null);
        // 300 ms is six times the time-out. Idling afterwards runs anything posted to the main
        // thread, yet status and count stay as they were.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertViews(disabled, View.VISIBLE, View.GONE, WebLoadingView.STATUS_IN_LOADING);
        assertEquals(2, mTimeOuts);
    }

    private WebLoadingView newLoadingView() {
        // The anonymous subclasses hand back the test's TextViews as title views, so their text
        // and visibility can be read directly.
        WebProgressView progress = new WebProgressView(mProgress) {
            @Override
            public TextView getTitleTextView() {
                return mProgress;
            }
        };
        WebErrorView error = new WebErrorView(mError) {
            @Override
            public TextView getTitleTextView() {
                return mError;
            }
        };
        // The lambda is the time-out listener, which counts into mTimeOuts.
        return new WebLoadingView(() -> mTimeOuts++, progress, error);
    }

    private void assertViews(WebLoadingView view, int progress, int error, int status) {
        assertEquals(status, view.getStatus());
        assertEquals(progress, mProgress.getVisibility());
        assertEquals(error, mError.getVisibility());
    }
}
