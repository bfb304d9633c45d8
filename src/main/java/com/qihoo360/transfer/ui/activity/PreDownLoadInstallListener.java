package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.IAppInstallManagerListener;

/**
 * Install progress of a listed app (called on the main thread): installing, then open, or back
 * to install after a failure.
 */
class PreDownLoadInstallListener implements IAppInstallManagerListener {
    final PreDownLoadActiviry activity;

    PreDownLoadInstallListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onAppInstalling(String pkgName) {
        PreDownLoadActiviry.refreshView(activity, pkgName, PreDownLoadActiviry.STATUS_APP_INSTALLING);
    }

    @Override
    public void onAppInstalled(String pkgName) {
        PreDownLoadActiviry.refreshView(activity, pkgName, PreDownLoadActiviry.STATUS_APP_INSATLLED);
    }

    @Override
    public void onAppInstallFailed(String pkgName) {
        PreDownLoadActiviry.refreshView(activity, pkgName, 1004);
    }
}
