package com.qihoo360.transfer.erase;

/**
 * What WipeFileTask and DeleteSdcardTask report to the erase screen, on the UI thread: start,
 * progress from 0 to 100, end and cancel.
 */
public interface TaskCallback {
    void onPreExecute();

    void onProgressUpdate(int value);

    void onPostExecute(boolean result);

    void onCancelled();
}
