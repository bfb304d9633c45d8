/*
 * Adds the result of an app-detail request to the base map: result and package_name are stored as
 * they are, possibly null, while a null reason becomes "". It shares the result and reason keys
 * with EventRequestParam.
 */
package com.norrinix.tracking;

import java.util.HashMap;

/**
 * 请求Detail的结果参数
 *
 */
public class EventRequestAppDetailParam extends AdParam {

  public String result;
  public String packageName;
  public String reason;

  @Override
  HashMap<String, String> buildParams() {
    HashMap<String, String> eventParams = super.buildParams();

    eventParams.put(AdParamKeys.REQUEST_RESULT, result);
    eventParams.put(AdParamKeys.PACKAGE_NAME, packageName);
    eventParams.put(AdParamKeys.REQUEST_REASON, (reason == null) ? "" : reason);
    return eventParams;
  }

  @Override
  public String toString() {
    return "EventRequestAppDetailParam{" +
        "result='" + result + '\'' +
        ", package_name='" + packageName + '\'' +
        ", reason='" + reason + '\'' +
        ", " + super.toString() +
        '}';
  }
}
