/*
 * Adds the download result and reason to the base map under "result" and "reason"; unlike the
 * display and request params, both go in as they are, so either can be null in the map.
 */
package com.norrinix.tracking;

import java.util.HashMap;

/**
 * 下载事件参数
 *
 */
public class EventDownloadParam extends AdParam {

    public String result;
    public String reason;

    @Override
    HashMap<String, String> buildParams() {
        HashMap<String, String> eventParams = super.buildParams();

        eventParams.put(AdParamKeys.DOWNLOAD_RESULT, result);
        eventParams.put(AdParamKeys.DOWNLOAD_REASON, reason);

        return eventParams;
    }

    @Override
    public String toString() {
        return "EventDownLoadParam{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
    }
}
