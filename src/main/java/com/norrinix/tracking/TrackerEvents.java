/*
 * Event names for tracking. The package-private names are the ones Tracker passes to EventSender;
 * the public download, install and app-open names can also be used from outside the package.
 */
package com.norrinix.tracking;

/**
 * 事件参数类
 *
 */
public class TrackerEvents {


  /*广告展示事件*/
  static final String DISPLAY_EVENT = "ad_display";

  /*广告展示结果上报事件*/
  static final String DISPLAY_REPORT_EVENT = "ad_display_report";

  /*广告点击事件*/
  static final String CLICK_EVENT = "ad_click";

  /*广告点击上报事件*/
  static final String CLICK_REPORT_EVENT = "ad_click_report";

  /*广告事件上报事件*/
  static final String ACTION_EVENT = "ad_action";

  /*广告事件上报结果上报事件*/
  static final String ACTION_REPORT_EVENT = "ad_action_report";

  /*广告下载资源事件参数*/
  static final String DOWNLOAD_RESOURCE_EVENT = "ad_download_resource";

  /*广告请求事件*/
  static final String REQUEST_EVENT = "ad_request";

  /*更新配置事件*/
  static final String UPDATE_CONFIG_EVENT = "ad_update_config";

  /**
   * Sent by trackRequestAppDetail together with an EventRequestAppDetailParam.
   */
  static final String REQUEST_APP_DETAIL_EVENT = "ad_request_app_detail";

    /*广告下载标识事件*/
    public static final String DOWN_BEGIN_EVENT = "down_begin";

    /*广告下载是否完成标识事件*/
    public static final String DOWN_END_EVENT = "down_end";

    public static final String INSTALL_EVENT = "install";

    /*广告下载失败标识事件*/
    public static final String DOWN_FAILED_EVENT = "down_failed";

    /*广告第一次打开app标识事件*/
    public static final String APP_ACTIVE_EVENT = "app_active";

    /*广告每次打开app标识事件*/
    public static final String APP_OPEN_EVENT = "app_open";

    /*广告开始安装标识事件*/
    public static final String START_INSTALL_EVENT = "start_install";

  private static String TAG = "TrackerEventType";
}
