package com.qihoo360.feichuan.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化通知：callNetChanged 把当前网络状态（见 NetUtils）发给所有监听者。
 */
public class NetStatuChangedBroadCast {
    public interface INetStatusManagerListener {
        void onNetManagerStatus(int pStatus);
    }

    private static final List<INetStatusManagerListener> sListeners = new ArrayList<INetStatusManagerListener>();

    public static void addListener(INetStatusManagerListener listener) {
        synchronized (sListeners) {
            if (listener != null && !sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public void callNetChanged() {
        int status = NetUtils.getNetworkStatus();
        List<INetStatusManagerListener> listeners;
        synchronized (sListeners) {
            listeners = new ArrayList<INetStatusManagerListener>(sListeners);
        }
        for (INetStatusManagerListener listener : listeners) {
            listener.onNetManagerStatus(status);
        }
    }
}
