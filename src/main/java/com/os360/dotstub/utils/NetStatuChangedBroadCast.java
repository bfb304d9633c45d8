package com.os360.dotstub.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.os360.dotstub.DotStub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network the kit downloads over (0 none, 1 Wi-Fi, 2/3/4 for 2G/3G/4G mobile), and the
 * listeners told when it changes (a connectivity broadcast or callNetChanged).
 */
public class NetStatuChangedBroadCast extends BroadcastReceiver {
    private static final List<INetStatusManagerListener> listeners = new CopyOnWriteArrayList<INetStatusManagerListener>();

    public interface INetStatusManagerListener {
        void onNetManagerStatus(int pStatus);
    }

    public static void addListener(INetStatusManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callNetChanged();
    }

    public void callNetChanged() {
        int status = getNetworkType();
        for (INetStatusManagerListener listener : listeners) {
            listener.onNetManagerStatus(status);
        }
    }

    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) DotStub.subAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 3;
        }
    }
}
