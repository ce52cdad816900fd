/*
 * Wraps one View used as the loading indicator, either inflated from a layout id into a
 * FrameLayout or supplied ready-made, and passes visibility calls through to it. getProgressBar
 * looks up a fixed id inside that view, so findViewById gives null when a custom view has no child
 * with that id.
 */
package com.telsavik.gochuse.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telsavik.gochuse.R;

public abstract class WebProgressView implements IRequestProgress {
    private View mProgressView;

    public WebProgressView(Context context, int progressLayoutId) {

        mProgressView = new ProgressView(context, progressLayoutId);
    }

    public WebProgressView(View customView) {
        mProgressView=customView;
    }

    @Override
    public final View getView() {
        return mProgressView;
    }

    @Override
    public final int getVisibility() {
        return mProgressView.getVisibility();
    }

    @Override
    public final void setVisibility(int visibility) {
        mProgressView.setVisibility(visibility);
    }

    static class ProgressView extends FrameLayout{
        public ProgressView(Context context,int progressLayoutId){
            super(context);

            // Passing this as the root attaches the inflated layout as a child of the FrameLayout.
            LayoutInflater.from(context).inflate( progressLayoutId,this);
        }
    }

    public ProgressBar getProgressBar(){
        return (ProgressBar)getView().findViewById(R.id.request_loading_layout_progress_bar);
    }
}
