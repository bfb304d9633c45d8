/*
 * Adds an ad request's result and reason to the base event map under the shared "result" and
 * "reason" keys, with a null reason written as "".
 */
package com.norrinix.tracking;

import java.util.HashMap;

/**
 * 请求事件参数
 *
 */
public class EventRequestParam extends AdParam {

  public String result;
  public String reason;

  @Override
  HashMap<String, String> buildParams() {
    HashMap<String, String> eventParams = super.buildParams();

    eventParams.put(AdParamKeys.REQUEST_RESULT, result);
    eventParams.put(AdParamKeys.REQUEST_REASON, (reason == null) ? "" : reason);

    return eventParams;
  }

  @Override
  public String toString() {
    return "EventRequestParam{" +
        "result='" + result + '\'' +
        ", reason='" + reason + '\'' +
        ", " + super.toString() +
        '}';
  }
}
