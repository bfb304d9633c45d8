/*
 * Key names for the string maps built by AdParam and its subclasses; each value is the field name
 * sent with a tracking event. Several groups reuse the same strings, so keys from different groups
 * address the same entry within one map.
 */
package com.norrinix.tracking;

/**
 * 事件参数键名
 *
 */
public class AdParamKeys {

  /**
   * Base keys written by AdParam.buildParams for every event; ad_appid and ad_num carry int fields
   * as decimal strings.
   */
  public static final String APP_PKG = "app_pkg";
  public static final String AD_ACTION_TYPE = "ad_action_type";
  public static final String AD_APP_ID = "ad_appid";
  public static final String AD_NUM = "ad_num";
  public static final String AD_POS_ID = "ad_posid";
  public static final String AD_SOURCE = "ad_source";
  public static final String ADSENSE_POS_ID = "adsense_posid";
  public static final String AD_REQUEST_ID = "ad_request_id";
  public static final String AD_TYPE = "ad_type";
  public static final String AD_UUID = "ad_uuid";
  public static final String CHANNEL = "channel";

  /*广告详情参数*/
  public static final String TITLE = "title";
  /**
   * Ad detail keys; brandName, packageName, isDeepLink and deepLinkUrl are camel case, unlike the
   * snake-case base keys.
   */
  public static final String DESC = "desc";
  public static final String TEXT = "text";
  public static final String IMG_URL = "imgurl";
  public static final String ICON = "icon";
  public static final String BTN_TEXT = "btntext";
  public static final String BTN_URL = "btnurl";
  public static final String BRAND_NAME = "brandName";
  public static final String RESERVED1 = "reserved1";
  public static final String RESERVED2 = "reserved2";
  public static final String APP_PACKAGE_NAME = "packageName";
  public static final String IS_DEEP_LINK = "isDeepLink";
  public static final String DEEP_LINK_URL = "deepLinkUrl";
  public static final String M1_MD5 = "m1_md5";

  /*广告点击事件参数*/
  public static final String CLICK_POS = "click_pos";

  /*广告展示事件*/
  public static final String DISPLAY_RESULT = "result";
  /**
   * DISPLAY_RESULT, CLICK_REPORT_RESULT, DOWNLOAD_RESULT, REQUEST_RESULT, ACTION_RESULT and
   * LOG_RESULT are all "result", and their REASON partners are all "reason", so an event map holds
   * at most one of each.
   */
  public static final String DISPLAY_REASON = "reason";

  /*广告点击上报事件*/
  public static final String CLICK_REPORT_RESULT = "result";
  public static final String CLICK_REPORT_REASON = "reason";

  /*下载事件*/
    public static final String DOWNLOAD_URL = "download_url";
    public static final String DOWNLOAD_APP_PKG = "download_app_pkg";
    public static final String DOWNLOAD_APP_NAME = "download_app_name";
    public static final String DOWNLOAD_RESULT = "result";
    public static final String DOWNLOAD_REASON = "reason";

    /*请求事件*/
    public static final String REQUEST_RESULT = "result";
    /**
     * package_name differs from APP_PACKAGE_NAME ("packageName") and APP_PKG ("app_pkg");
     * EventRequestAppDetailParam writes this one.
     */
    public static final String PACKAGE_NAME = "package_name";
    public static final String REQUEST_REASON = "reason";

  /*广告行为上报参数*/
  public static final String ACTION_RESULT = "result";
  public static final String ACTION_REASON = "reason";

  /*广告上报行为成功失败事件参数*/
  public static final String LOG_RESULT = "result";
  public static final String LOG_REASON = "reason";

  public static final String ACT_TYPE = "act_type";

  /**
   * Same value as ACT_TYPE, so either name reaches the same map entry.
   */
  public static final String ACT_TYPE_KEY = "act_type";
  public static final String REASON_KEY = "reason";
}
