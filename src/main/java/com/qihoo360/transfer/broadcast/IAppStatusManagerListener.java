package com.qihoo360.transfer.broadcast;

/**
 * Package added, removed and replaced, as AppStateBroadcastReceive hears them.
 */
public interface IAppStatusManagerListener {
    void onAppInstall(String pkgName);

    void onAppUninstall(String pkgName);

    void onAppReplace(String pkgName);
}
