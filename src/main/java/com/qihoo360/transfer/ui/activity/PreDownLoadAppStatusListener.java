package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.IAppStatusListener;

/**
 * Package added, removed or replaced: the row of that package shows open, install or open again.
 */
class PreDownLoadAppStatusListener implements IAppStatusListener {
    final PreDownLoadActiviry activity;

    PreDownLoadAppStatusListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void onAppInstall(final String pkgName) {
        refresh(pkgName, 30);//STATUS_APP_INSTALL
    }

    @Override
    public void onAppUninstall(final String pkgName) {
        refresh(pkgName, 31);//STATUS_APP_UNINSTALL
    }

    @Override
    public void onAppReplace(final String pkgName) {
        refresh(pkgName, 32);//STATUS_APP_REPLASCE
    }

    private void refresh(final String pkgName, final int status) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PreDownLoadActiviry.refreshView(activity, pkgName, status);
            }
        });
    }
}
