/*
 * Implements the four QueryCallbackListener callbacks as empty bodies, so a listener overrides
 * only the ones it needs.
 */
package com.os360.dotstub.callback;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

import java.util.List;

public class QueryCallbackListenerAdapter implements QueryCallbackListener {

    @Override
    public void responseJson(String json) {
    }

    @Override
    public void response(int errorCode, String msg) {
    }

    @Override
    public void responseAppInfo(List<DataInfo> d) {
    }

    @Override
    public void noNet() {
    }
}
