package com.norrinix.tracking;

import android.content.Context;

import com.norrinix.common.Device;

import java.util.HashMap;

/**
 * 事件公共参数
 *
 * The fields sent with every event; empty until init runs.
 */
class CommonParams {

  private static final HashMap<String, String> PARAMS = new HashMap<>();

  static synchronized void init(Context context) {
    PARAMS.put(AdParamKeys.APP_PKG, context.getPackageName());
    PARAMS.put(AdParamKeys.CHANNEL, Device.getChannel());
  }

  /** A fresh copy of the common fields, for one event. */
  static synchronized HashMap<String, String> getParams() {
    return new HashMap<>(PARAMS);
  }
}
