package com.qihoo360.transfer.util;

/**
 * Install progress that InstallTaskManager reports on the main thread, by package name.
 */
public interface IAppInstallManagerListener {
    void onAppInstalling(String pkgName);

    void onAppInstalled(String pkgName);

    void onAppInstallFailed(String pkgName);
}
