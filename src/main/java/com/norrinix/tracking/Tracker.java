/*
 * Entry point for ad SDK analytics: each public track method logs the event, then trackEvent lays
 * the event's own parameters over the common parameters from CommonParams and hands the map to
 * EventSender under a fixed name from TrackerEvents. init passes the context to CommonParams and
 * EventSender. An event is dropped silently when the context or the params are null or when the
 * common parameters are empty.
 */
package com.norrinix.tracking;

import android.content.Context;

import com.norrinix.common.utils.FighterLog;

import java.util.HashMap;

/**
 * 广告SDK数据采集类
 *
 */
public class Tracker {

  private static final String TAG = "Tracker";

  /**
   * Created eagerly when the class loads, so getInstance needs no locking.
   */
  private static Tracker INSTANCE = new Tracker();

  public static Tracker getInstance() {
    return INSTANCE;
  }

  private Tracker() {
  }

  public void init(Context context) {
    CommonParams.init(context);
    EventSender.init(context);
  }

  private void sendEvent(Context context, String eventName, HashMap commonParam) {
    EventSender.send(context, eventName, commonParam);
  }

  /**
   * 发送SDK事件
   * @param context 上下文对象
   * @param eventName 事件名称
   * @param eventParams 事件参数
   */
  private void trackEvent(Context context, String eventName, AdParam eventParams) {
    if (context == null) {
      return;
    }
    // Checked before eventParams, so with no common parameters nothing is built or sent.
    HashMap<String, String> commonParams = CommonParams.getParams();
    if (commonParams.isEmpty()) {
      return;
    }
    if (eventParams == null) {
      return;
    }
    // buildParams runs on the subclass, so each event gets the base ad fields plus its own keys.
    HashMap<String, String> params = eventParams.buildParams();
    // putAll lets event keys replace common keys of the same name; the map from getParams is
    // filled in place and then sent.
    commonParams.putAll(params);
    sendEvent(context, eventName, commonParams);
  }

  /**
   * 发送广告展示事件
   * @param context 上下文对象
   * @param eventParams 事件参数
   */
  public void trackDisplay(Context context, EventDisplayParam eventParams) {
    // The param's toString is logged before trackEvent's checks, so events that are later dropped
    // still appear in the debug log.
    FighterLog.debug(TAG, "tracker event: " + TrackerEvents.DISPLAY_EVENT
        + ",param: " + eventParams);
    trackEvent(context, TrackerEvents.DISPLAY_EVENT, eventParams);
  }

  /**
   * 发送广告展示上报事件
   * @param context 上下文对象
   * @param eventParams 事件参数
   */
  public void trackDisplayReport(Context context, EventReportParam eventParams) {
    FighterLog.debug(TAG, "tracker event: " + TrackerEvents.DISPLAY_REPORT_EVENT
        + ",param: " + eventParams);
    trackEvent(context, TrackerEvents.DISPLAY_REPORT_EVENT, eventParams);
  }

  /**
   * 发送广告点击事件
   * @param context 上下文对象
   * @param eventParams 事件参数
   */
  public void trackClick(Context context, EventClickParam eventParams) {
    FighterLog.debug(TAG, "tracker event: " + TrackerEvents.CLICK_EVENT
        + ",param: " + eventParams);
    trackEvent(context, TrackerEvents.CLICK_EVENT, eventParams);
  }

  /**
   * 发送广告点击上报事件
   * @param context 上下文对象
   * @param eventParams 事件参数
   */
  public void trackClickReport(Context context, EventReportParam eventParams) {
    FighterLog.debug(TAG, "tracker event: " + TrackerEvents.CLICK_REPORT_EVENT
        + ",param: " + eventParams);
    trackEvent(context, TrackerEvents.CLICK_REPORT_EVENT, eventParams);
  }

  /**
   * 广告行为上报
   * @param context 上下文对象
   * @param eventParams 事件参数
   */
  public void trackAction(Context context, EventActionParam eventParams) {
    FighterLog.debug(TAG, "tracker event: " + TrackerEvents.ACTION_EVENT
        + ",param: " + eventParams);
    trackEvent(context, TrackerEvents.ACTION_EVENT, eventParams);
  }

  /**
   * 广告行为上报结果
   * @param context 上下文对象
   * @param eventParams 事件参数
   */
  public void trackActionReport(Context context, EventReportParam eventParams) {
    FighterLog.debug(TAG, "tracker event: " + TrackerEvents.ACTION_REPORT_EVENT
        + ",param: " + eventParams);
    trackEvent(context, TrackerEvents.ACTION_REPORT_EVENT, eventParams);
  }

  /**
   * The download, request, config update and app-detail methods follow the same log-then-track
   * pattern, each with its own event name.
   */
  public void trackDownloadResource(Context context, EventDownloadParam eventParams) {
    FighterLog.debug(TAG, "tracker event: " + TrackerEvents.DOWNLOAD_RESOURCE_EVENT
        + ",param: " + eventParams);
    trackEvent(context, TrackerEvents.DOWNLOAD_RESOURCE_EVENT, eventParams);
  }

    public void trackRequest(Context context, EventRequestParam eventParams) {
        FighterLog.debug(TAG, "tracker event: " + TrackerEvents.REQUEST_EVENT
                + ",param: " + eventParams);
        trackEvent(context, TrackerEvents.REQUEST_EVENT, eventParams);
    }

    /**
     * The map for this event carries the ad slot fields as "", since EventUpdateConfigParam blanks
     * them.
     */
    public void trackUpdateConfig(Context context, EventUpdateConfigParam eventParams) {
        FighterLog.debug(TAG, "tracker event: " + TrackerEvents.UPDATE_CONFIG_EVENT
                + ",param: " + eventParams);
        trackEvent(context, TrackerEvents.UPDATE_CONFIG_EVENT, eventParams);
    }

    public void trackRequestAppDetail(Context context, EventRequestAppDetailParam eventParams){
        FighterLog.debug(TAG, "tracker event: " + TrackerEvents.REQUEST_APP_DETAIL_EVENT
                + ",param: " + eventParams);
        trackEvent(context, TrackerEvents.REQUEST_APP_DETAIL_EVENT, eventParams);

    }
}
