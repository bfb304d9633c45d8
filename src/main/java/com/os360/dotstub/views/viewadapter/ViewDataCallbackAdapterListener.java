package com.os360.dotstub.views.viewadapter;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;

/**
 * What ViewDataCallbackAdapter reports to the view that it drives: a click with the task's
 * status, and the task's state.
 */
public interface ViewDataCallbackAdapterListener {
    void onClick(Status status);

    void onPreStart();

    void onProgressMB(String progressText, int progress);

    void onSuspend();

    void onDownComplete();

    void onInstallStart();

    void onInstallComplete();

    void onInstallFail();

    void onInstallActive();

    void onInstallNotActive();

    void errDownSpaceNotEnough(long totalSize);
}
