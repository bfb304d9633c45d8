/*
 * Holds the ad fields shared by every tracking event and turns them into the string map that
 * Tracker lays over its common parameters; each Event*Param subclass calls buildParams first and
 * then adds or overwrites its own keys.
 */
package com.norrinix.tracking;

import com.norrinix.constants.AdData;

import java.util.HashMap;

/**
 * 事件参数基类
 *
 * 提取事件中的公共参数
 *
 */
class AdParam {

  public String appPkg;
  public int adAppId;
  public String requestId;
  public String adType;
  public int adNum;
  public String adPosId;
  public String adsensePosId;
  public String adSource;
  public AdData sourceConfig;

  HashMap<String, String> buildParams() {
    HashMap<String, String> eventParams = new HashMap<>();

    eventParams.put(AdParamKeys.APP_PKG, appPkg);
    // Int fields are written as decimal strings, so an unset adNum is sent as "0", not as an empty
    // value.
    eventParams.put(AdParamKeys.AD_APP_ID, String.valueOf(adAppId));
    eventParams.put(AdParamKeys.AD_NUM, String.valueOf(adNum));
    eventParams.put(AdParamKeys.AD_POS_ID, adPosId);
    eventParams.put(AdParamKeys.ADSENSE_POS_ID, adsensePosId);
    // ad_source falls back from adSource to the SDK name of sourceConfig, and to "" when both are
    // null; the other String fields go in as they are, nulls included, since HashMap accepts null
    // values.
    eventParams.put(AdParamKeys.AD_SOURCE, adSource != null ?
                    adSource : sourceConfig != null ? sourceConfig.getSdkName() : "");
    return eventParams;
  }

  @Override
  public String toString() {
    return "AdParam{" +
        " app_pkg='" + appPkg + '\'' +
        ",ad_appid='" + adAppId + '\'' +
        " ad_num='" + adNum + '\'' +
        " ad_posid='" + adPosId + '\'' +
        " adsense_posid='" + adsensePosId + '\'' +
        " ad_source='" + adSource + '\'' +
        '}';
  }
}
