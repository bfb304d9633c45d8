/*
 * Adds the click position to the base event map, written as "" when clickPos is null, so the key
 * is always present.
 */
package com.norrinix.tracking;

import java.util.HashMap;

/**
 * 点击事件的事件参数
 *
 */
public class EventClickParam extends AdParam {

  public String clickPos;

  @Override
  HashMap<String, String> buildParams() {
    HashMap<String, String> eventParams = super.buildParams();

    eventParams.put(AdParamKeys.CLICK_POS, (clickPos == null) ? "" : clickPos);

    return eventParams;
  }

  @Override
  public String toString() {
    return "EventClickParam{" +
        "click_pos='" + clickPos + '\'' +
        ", " + super.toString() +
        '}';
  }
}
