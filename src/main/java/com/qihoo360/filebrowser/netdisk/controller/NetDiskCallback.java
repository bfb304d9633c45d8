package com.qihoo360.filebrowser.netdisk.controller;

import android.os.Bundle;

import java.util.Map;

/**
 * Told of the cloud drive's results; each screen overrides the ones it needs.
 */
public abstract class NetDiskCallback {

    public void onSucess(int msgCode, int errorCode, Map<Object, Object> content) {
    }

    public void onFailure(int msgCode, int errorCode, Map<Object, Object> content) {
    }

    public void onUploadFileSuccess(String identity, Bundle result) {
    }

    public void onFileUpdate(String identity, Bundle result) {
    }
}
