/*
 * Builds the map for a config update event: result and reason are handled as in a request event,
 * and the per-ad slot fields are then blanked.
 */
package com.norrinix.tracking;

import java.util.HashMap;

/**
 * 更新配置事件参数
 *
 */

public class EventUpdateConfigParam extends AdParam {

    public String result;
    public String reason;

    @Override
    HashMap<String, String> buildParams() {
        HashMap<String, String> eventParams = super.buildParams();

        eventParams.put(AdParamKeys.REQUEST_RESULT, result);
        eventParams.put(AdParamKeys.REQUEST_REASON, (reason == null) ? "" : reason);

        // These puts must follow super.buildParams so that they overwrite its values; ad_posid,
        // ad_source, adsense_posid and ad_num are always sent as "", while app_pkg and ad_appid
        // keep their base values.
        eventParams.put(AdParamKeys.AD_POS_ID, "");
        eventParams.put(AdParamKeys.AD_SOURCE, "");
        eventParams.put(AdParamKeys.ADSENSE_POS_ID, "");
        eventParams.put(AdParamKeys.AD_NUM, "");

        return eventParams;
    }

    @Override
    public String toString() {
        return "EventUpdateConfigParam{" +
                "result='" + result + '\'' +
                "reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
    }
}
