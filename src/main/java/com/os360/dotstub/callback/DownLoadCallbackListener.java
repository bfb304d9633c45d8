package com.os360.dotstub.callback;

/**
 * Listener handed to DownLoadHelper for one package's download.
 */
public interface DownLoadCallbackListener {
}
