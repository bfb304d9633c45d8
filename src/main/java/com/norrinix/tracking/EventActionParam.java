package com.norrinix.tracking;

import java.util.HashMap;

/**
 * 广告行为事件的事件参数
 *
 */
public class EventActionParam extends AdParam {

  public String actionType;
  public String result;
  public String reason;

  @Override
  HashMap<String, String> buildParams() {
    HashMap<String, String> eventParams = super.buildParams();

    eventParams.put(AdParamKeys.AD_ACTION_TYPE, actionType);
    eventParams.put(AdParamKeys.ACTION_RESULT, result);
    eventParams.put(AdParamKeys.ACTION_REASON, (reason == null) ? "" : reason);

    return eventParams;
  }

  @Override
  public String toString() {
    return "EventActionParam{" +
        "ad_action_type='" + actionType + '\'' +
        ", result='" + result + '\'' +
        ", reason='" + reason + '\'' +
        ", " + super.toString() +
        '}';
  }
}
