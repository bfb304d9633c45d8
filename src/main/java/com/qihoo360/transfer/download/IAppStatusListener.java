package com.qihoo360.transfer.download;

import com.os360.dotstub.DotStub;

/**
 * App events that DownLoadManager hands on to the screens. DownLoadManager calls the package
 * added, removed and replaced callbacks; the screens also declare the status, progress and
 * download callbacks, so each has an empty default and a screen overrides the ones it needs.
 */
public interface IAppStatusListener {
    default void onAppInstall(String pkgName) {
    }

    default void onAppUninstall(String pkgName) {
    }

    default void onAppReplace(String pkgName) {
    }

    default void onAppStatusChange(String pkgName, DotStub.DataBuilder.DataInfo.Status status, long totalSize) {
    }

    default void onAppProgressChange(String pkgName, long totalSize, long downSize, long speed) {
    }

    default void onAppDownLoadFinished(DotStub.DataBuilder.DataInfo info) {
    }

    default void onAppStatusChange(DotStub.DataBuilder.DataInfo info) {
    }

    default void onDownInfoChange(DotStub.DataBuilder.DataInfo info) {
    }
}
