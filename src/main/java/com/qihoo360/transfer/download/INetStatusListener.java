package com.qihoo360.transfer.download;

/**
 * Network changes that DownLoadManager hands on; status 1 is Wi-Fi.
 */
public interface INetStatusListener {
    void onNetStatus(int status);
}
