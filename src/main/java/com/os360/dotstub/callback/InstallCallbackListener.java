package com.os360.dotstub.callback;

/**
 * Results of installing a downloaded package.
 */
public interface InstallCallbackListener {
    void success(String pkgName, int code);

    void fail(String pkgName);

    void startInstall(String pkgName);
}
