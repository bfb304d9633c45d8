package com.os360.dotstub.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device identifiers the kit sends with its queries.
 */
public class Device {

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }
}
