/*
 * Adds the outcome of a report step to the base event map: act_type only when actType is
 * non-empty, result as it is, and reason with null turned into "". Tracker uses it for the
 * display, click and action report events.
 */
package com.norrinix.tracking;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 返回的错误或成功的事件参数
 *
 */
public class EventReportParam extends AdParam {

  public String actType;
  public String result;
  public String reason;

  @Override
  HashMap<String, String> buildParams() {
    HashMap<String, String> eventParams = super.buildParams();

    // TextUtils.isEmpty treats null and "" alike, so a blank actType leaves the act_type key out
    // entirely; toString follows the same rule.
    if (!TextUtils.isEmpty(actType)) {
      eventParams.put(AdParamKeys.ACT_TYPE, actType);
    }
    eventParams.put(AdParamKeys.LOG_RESULT, result);
    eventParams.put(AdParamKeys.LOG_REASON, (reason == null) ? "" : reason);
    return eventParams;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("EventReportParam{");
    if (!TextUtils.isEmpty(actType)) {
      sb.append("act_type='").append(actType).append('\'');
    }
    sb.append("result='").append(result).append('\'');
    sb.append("reason='").append(reason).append('\'');
    sb.append(", ").append(super.toString());
    sb.append('}');
    return sb.toString();
  }
}
