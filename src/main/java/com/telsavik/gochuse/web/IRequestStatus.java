/*
 * Operations that switch a request's display between loading, waiting, error and normal states,
 * set or disable the request timeout, and release resources.
 */
package com.telsavik.gochuse.web;

public interface IRequestStatus {
    public int getStatus();

    public void setRequestTimeoutMs(long timeout);

    public void disableRequestTimeOut();

    public void recycle();

    public void statusToInLoading(String text);

    public void statusToError(String text);

    public void statusToInWaiting(String text);

    public void statusToNormal();

    public boolean isShowErrorView();

    public boolean isShowLoadingView();

    public void setShowLoadingView(boolean showLoadingView);

    public void statusFromProgressToError();
}
