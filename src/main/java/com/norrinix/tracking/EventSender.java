package com.norrinix.tracking;

import android.content.Context;

import com.os360.dotstub.statagent.QHStatAgent;

import java.util.HashMap;

/**
 * 事件发送
 *
 * Hands each tracked event with its parameters to the statistics agent.
 */
class EventSender {

  private static Context appContext;

  static void init(Context context) {
    appContext = context.getApplicationContext();
  }

  static void send(Context context, String eventName, HashMap<String, String> params) {
    QHStatAgent.onEvent(appContext != null ? appContext : context, eventName, params, 1,
        QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
  }
}
