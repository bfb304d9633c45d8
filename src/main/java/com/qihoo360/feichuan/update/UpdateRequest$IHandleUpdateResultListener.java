package com.qihoo360.feichuan.update;

import org.json.JSONObject;

public interface UpdateRequest$IHandleUpdateResultListener {
    /**
     * dataType "0" with the server's reply, "2" when it could not be read. By default a newer
     * version goes to onSuccess and anything else to onFail.
     */
    public default void onResult(String dataType, String jsonUpdateList) {
        JSONObject json = UpdateRequest.newerVersion(dataType, jsonUpdateList);
        if (json != null) {
            onSuccess(json.optInt("versionCode"), json.optString("apkUrl"), json.optString("updateLog"));
        } else {
            onFail(dataType, null);
        }
    }

    public default void onSuccess(int toVersionCode, String url, String des) {
    }

    public default void onFail(String errorParam, String sid) {
    }
}
