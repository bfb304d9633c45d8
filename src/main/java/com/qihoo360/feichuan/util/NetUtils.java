package com.qihoo360.feichuan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo360.feichuan.FastTransferApplication;

/**
 * 网络状态：0 无网络，1 WiFi，2 移动网络（2G/3G/4G）。
 */
public class NetUtils {
    private final Context mContext;

    public NetUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public int getNetworkType() {
        return getNetworkStatus(mContext);
    }

    public static int getNetworkStatus() {
        return getNetworkStatus(FastTransferApplication.getInstance());
    }

    public static boolean getNetworkAvalible(Context context) {
        return getNetworkStatus(context) > 0;
    }

    private static int getNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
