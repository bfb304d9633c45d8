package com.os360.dotstub.callback;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

import java.util.List;

/**
 * Answers of a market query: the raw data array, the result code, the apps, or no network.
 */
public interface QueryCallbackListener {
    void responseJson(String json);

    void response(int errorCode, String msg);

    void responseAppInfo(List<DataInfo> d);

    void noNet();
}
