/*
 * Receives package added, removed and replaced broadcasts and turns each one's data URI into a
 * bare package name. It passes that name to one single-slot listener and then to every listener in
 * a static list. On install it first hands the name to DotInstallBroadCast.startCheckAndDot. After
 * an install or a removal it also calls DataCenter.reloadAllData(1); a replacement only notifies
 * listeners. Listener state is static, so it is shared by every receiver instance and lasts across
 * broadcasts. Any exception during handling is logged and not rethrown.
 */
package com.qihoo360.transfer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.os360.dotstub.install.DotInstallBroadCast;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppStateBroadcastReceive extends BroadcastReceiver {
    private static final String TAG = "AppStateBroadcastReceive";
    private static final String pkgStart = "package:";
    /**
     * Single-slot listener. registerManagerListener replaces it, and it is always notified before
     * the listeners in the list.
     */
    private static IAppStatusManagerListener listener;
    /**
     * Listeners are kept in insertion order and duplicates are not filtered, so the same listener
     * added twice is called twice per broadcast.
     */
    private static List<IAppStatusManagerListener> listeners = new ArrayList<IAppStatusManagerListener>();

    /**
     * Overwrites the slot rather than adding to it. Passing null empties the slot, because
     * onReceive skips a null listener.
     */
    public static void registerManagerListener(IAppStatusManagerListener arg) {
        listener = arg;
    }

    /**
     * A null argument is ignored. The list is recreated if it was nulled, so adding never throws
     * on a missing list.
     */
    public static void addManagerListener(IAppStatusManagerListener listener) {
        if (listener != null) {
            if (null == listeners) {
                listeners = new ArrayList<IAppStatusManagerListener>();
            }
            listeners.add(listener);
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice stays
     * registered once.
     */
    public static void removeManagerListener(IAppStatusManagerListener listener) {
        if (listener != null) {
            if (null == listeners) {
                listeners = new ArrayList<IAppStatusManagerListener>();
                return;
            }
            listeners.remove(listener);
        }
    }

    /**
     * Acts only on a non-empty action. Any action other than the three package actions falls
     * through and does nothing.
     */
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().length() > 0) {
            try {
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    // The install check runs before any listener hears about the package. If it
                    // throws, the catch below skips the listeners and the reload.
                    DotInstallBroadCast.getInstance(TransferApplication.getInstance()).startCheckAndDot(
                            dealPkgName(intent.getDataString()));
                    if (listener != null && intent != null) {
                        listener.onAppInstall(dealPkgName(intent.getDataString()));
                    }
                    if (listeners != null && listeners.size() > 0) {
                        // Callbacks must not add or remove listeners. The ArrayList iterator would
                        // throw ConcurrentModificationException, and the catch would then skip the
                        // remaining listeners and the data reload.
                        Iterator iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            IAppStatusManagerListener listener = (IAppStatusManagerListener)iterator.next();
                            if (listener != null) {
                                listener.onAppInstall(dealPkgName(intent.getDataString()));
                            }
                        }
                    }
                    // The reload runs only after every listener has been told of the install.
                    DataCenter.getInstance().reloadAllData(1);
                    return;
                }
                if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                    if (listener != null && intent != null) {
                        listener.onAppUninstall(dealPkgName(intent.getDataString()));
                    }
                    if (listeners != null && listeners.size() > 0) {
                        Iterator iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            IAppStatusManagerListener listener = (IAppStatusManagerListener)iterator.next();
                            if (listener != null) {
                                listener.onAppUninstall(dealPkgName(intent.getDataString()));
                            }
                        }
                    }
                    DataCenter.getInstance().reloadAllData(1);
                    return;
                } else {
                    // A replacement gets no install check and no data reload, unlike install and
                    // removal.
                    if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
                        if (listener != null && intent != null) {
                            listener.onAppReplace(dealPkgName(intent.getDataString()));
                        }
                        if (listeners != null && listeners.size() > 0) {
                            Iterator iterator = listeners.iterator();
                            while (iterator.hasNext()) {
                                IAppStatusManagerListener listener = (IAppStatusManagerListener)iterator.next();
                                if (listener != null) {
                                    listener.onAppReplace(dealPkgName(intent.getDataString()));
                                }
                            }
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                // After logging, the broadcast is simply dropped, so an earlier failure can leave
                // later listeners unnotified.
                Log.e(TAG, (new StringBuilder()).append("[onReceive][Exception]").append(e).toString());
            }
        }
    }

    /**
     * Strips the "package:" prefix and trims the rest, so "package: com.example.app " gives
     * "com.example.app". Null, empty or unprefixed data returns null, and listeners then receive
     * null.
     */
    private String dealPkgName(String name) {
        if (!TextUtils.isEmpty(name) && name.startsWith("package:")) {
            return name.substring("package:".length(), name.length()).trim();
        } else {
            return null;
        }
    }
}
