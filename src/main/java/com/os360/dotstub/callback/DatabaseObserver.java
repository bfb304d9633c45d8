package com.os360.dotstub.callback;

import android.content.ContentValues;

import java.util.List;

/**
 * Told of the download rows that DownloadDataHelper has just written.
 */
public interface DatabaseObserver {
    void update(List<ContentValues> cVsList);
}
