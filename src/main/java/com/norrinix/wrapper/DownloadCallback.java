package com.norrinix.wrapper;

import com.norrinix.constants.AdData;

/**
 * The course of an app ad's apk download; a finished download is named by its file name.
 */
public interface DownloadCallback {
    void onDownloadStarted(AdData adData);

    void onDownloadProgress(AdData adData, int percent);

    void onDownloadCompleted(String fileName, String path);

    void onDownloadFailed(String fileName, Throwable e);
}
