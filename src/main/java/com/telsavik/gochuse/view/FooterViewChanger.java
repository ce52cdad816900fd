/*
 * Drives a list footer, inflated from next_page_info_foot, through the modes chosen by
 * changeFooterStatus: whole footer hidden, retry after a failed load, end-of-list text, and
 * loading the next page with a spinner. Inside the footer are two sibling panels, a loading panel
 * with spinner and text and a retry panel with error text, and each visible mode shows one and
 * hides the other. Callers add getFootView to their list and give the retry panel a click handler
 * through setRefreshClickListener. The mode last passed in is kept for getFooterViewStatus.
 */
package com.telsavik.gochuse.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telsavik.gochuse.R;

public class FooterViewChanger {

    /**
     * Footer is gone.
     */
    public static final int LIST_FOOTER_MODE_REQUEST_FINISH = 0;

    /**
     * Footer to request for refresh.
     */
    public static final int LIST_FOOTER_MODE_REFRESH = 1;

    /**
     * Footer shows that there are no more items.
     */
    public static final int LIST_FOOTER_MODE_GONE = 2;

    /**
     * Footer is requesting more item.
     */
    public static final int LIST_FOOTER_MODE_REQUESTING_NEXTPAGE = 3;

    /**
     * Holds whatever value was last passed to changeFooterStatus, including values outside 0 to 3,
     * which the default branch leaves without any visual change.
     */
    private int mFooterViewStatus;
    private View mFootView;
    private View mLoadingView;
    private View mRefreshView;
    private TextView mErrorText;

    public int getFooterViewStatus() {
        return mFooterViewStatus;
    }

    public View getLoadingProgress() {
        return mLoadingProgress;
    }

    private TextView mFooterText;
    private View mLoadingProgress;


    /**
     * Replaces any earlier listener on the retry panel; the panel exists once the constructor has
     * run.
     */
    public void setRefreshClickListener(View.OnClickListener onClickListener) {
        mRefreshView.setOnClickListener(onClickListener);
    }

    /**
     * Inflating with a null parent and attachToRoot false leaves the footer detached, so the
     * caller must add getFootView to a list itself.
     */
    public FooterViewChanger(Context ctx) {
        final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFootView = inflater.inflate(R.layout.next_page_info_foot, null, false);
        mLoadingView = mFootView.findViewById(R.id.next_page_layout);
        mRefreshView = mFootView.findViewById(R.id.next_page_layout_retry);
        mErrorText = (TextView) mFootView.findViewById(R.id.loading_error_text);
        mLoadingProgress = mFootView.findViewById(R.id.loading_progress);
        mFooterText = (TextView) mFootView.findViewById(R.id.next_page);
    }

    /**
     * Used for LIST_FOOTER_MODE_GONE. The footer stays visible, the retry view and the spinner
     * are hidden and the end-of-list text is shown.
     */
    private void changeFooterGoneStatus() {
        if(mFootView.getVisibility() != View.VISIBLE) {
            mFootView.setVisibility(View.VISIBLE);
        }
        if(mRefreshView.getVisibility() == View.VISIBLE) {
            mRefreshView.setVisibility(View.GONE);
        }
        if(mLoadingView.getVisibility() != View.VISIBLE) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if(mLoadingProgress.getVisibility() != View.GONE) {
            mLoadingProgress.setVisibility(View.GONE);
        }
        if(mFooterText.getVisibility() != View.VISIBLE) {
            mFooterText.setVisibility(View.VISIBLE);
        }
        // This text stays until the next-page mode overwrites it. The spinner hidden just above is
        // not restored by showLoadingView, which is why the next-page case shows it again itself.
        mFooterText.setText("没有更多商品了\n明天再来逛吧");
    }

    public  void changeFooterStatus(int status) {
        mFooterViewStatus = status;
        switch (status) {
            // Only the outer footer is hidden; the inner panels keep their state, and the next
            // mode that shows the footer sets them again.
            case LIST_FOOTER_MODE_REQUEST_FINISH:
                if(mFootView.getVisibility() == View.VISIBLE) {
                    mFootView.setVisibility(View.GONE);
                }
                break;
            case LIST_FOOTER_MODE_REFRESH:
                showRetryView();
                // Set after showRetryView, so the message is already in place when the retry panel
                // is on screen.
                mErrorText.setText("加载失败，点击重试");
                break;
            case LIST_FOOTER_MODE_GONE:
                changeFooterGoneStatus();
                break;
            case LIST_FOOTER_MODE_REQUESTING_NEXTPAGE:
                showLoadingView();
                // The spinner is only ever hidden by the end-of-list mode; without this check,
                // loading the next page after that mode would show text with no spinner.
                if(mLoadingProgress.getVisibility() == View.GONE) {
                    mLoadingProgress.setVisibility(View.VISIBLE);
                }
                mFooterText.setText("努力准备商品中...");
                break;
            default:
                break;
        }
    }

    private void showLoadingView() {
        // Only a GONE footer is made visible here; an INVISIBLE footer is left as it is, whereas
        // changeFooterGoneStatus shows the footer whenever it is not VISIBLE.
        if(mFootView.getVisibility() == View.GONE) {
            mFootView.setVisibility(View.VISIBLE);
        }
        if(mLoadingView.getVisibility() != View.VISIBLE) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if(mRefreshView.getVisibility() == View.VISIBLE) {
            mRefreshView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of showLoadingView: shows the retry panel and hides the loading panel, with the same
     * GONE-only rule for the outer footer.
     */
    private void showRetryView() {
        if(mFootView.getVisibility() == View.GONE) {
            mFootView.setVisibility(View.VISIBLE);
        }
        if(mRefreshView.getVisibility() != View.VISIBLE) {
            mRefreshView.setVisibility(View.VISIBLE);
        }
        if(mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public View getFootView() {
        return mFootView;
    }
}
