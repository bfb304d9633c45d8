package com.qihoo360.feichuan.update;

public interface UpdateRequest$IHandleUpdateResultListener {
    public void onResult(String dataType, String jsonUpdateList);
}
