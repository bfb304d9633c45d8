package com.qihoo360.transfer.broadcast;

/**
 * Package added, removed and replaced, as AppStateBroadcastReceive hears them. A listener that
 * keeps app states instead gets install as state 1002 and removal as 1003 in onAppStatusChanged.
 */
public interface IAppStatusManagerListener {
    default void onAppInstall(String pkgName) {
        onAppStatusChanged(pkgName, 1002);
    }

    default void onAppUninstall(String pkgName) {
        onAppStatusChanged(pkgName, 1003);
    }

    default void onAppReplace(String pkgName) {
    }

    default void onAppStatusChanged(String pkgName, int state) {
    }
}
