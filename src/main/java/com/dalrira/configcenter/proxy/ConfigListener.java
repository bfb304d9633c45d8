package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalrira.configcenter.proxy.internal.ConfigStateListener;

/**
 * <p>
 *     Departure quote interface for ConfigCenter, it encapsulates the interface between the client and the server.
 * </p>
 *
 * @see ConfigManager
 */
public final class ConfigListener {

    ConfigStateListener stub = new ListenerStub(this);
    Handler handler;

    public ConfigListener() {
        this(Looper.myLooper());
    }

    private ConfigListener(Looper looper) {
        if (looper != null) {
            handler = new ListenerHandler(this, looper);
        }
    }

    private static void reset() {

    }

    private static Bundle defaultBundle() {
        return null;
    }

}
