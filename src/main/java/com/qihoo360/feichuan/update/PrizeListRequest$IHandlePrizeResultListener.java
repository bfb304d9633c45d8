/*
 * Callback that receives a status code ("0" fetched, "2" failed) and the fetched text.
 */
package com.qihoo360.feichuan.update;

public interface PrizeListRequest$IHandlePrizeResultListener {
    public void onResult(String dataType, String jsonUpdateList);
}
