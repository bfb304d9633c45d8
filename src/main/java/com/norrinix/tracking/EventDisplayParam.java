/*
 * Adds the display result and reason to the base event map; a null reason is written as "", while
 * a null result is stored as null.
 */
package com.norrinix.tracking;

import java.util.HashMap;

/**
 * 广告展示事件参数
 *
 */

public class EventDisplayParam extends AdParam {

  public String result;
  public String reason;

  @Override
  HashMap<String, String> buildParams() {
    HashMap<String, String> eventParams = super.buildParams();

    eventParams.put(AdParamKeys.DISPLAY_RESULT, result);
    eventParams.put(AdParamKeys.DISPLAY_REASON, (reason == null) ? "" : reason);

    return eventParams;
  }

  @Override
  public String toString() {
    return "EventDisplayParam{" +
        "result='" + result + '\'' +
        "reason='" + reason + '\'' +
        ", " + super.toString() +
        '}';
  }
}
