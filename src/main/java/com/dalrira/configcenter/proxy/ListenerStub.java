package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Message;

import com.dalrira.configcenter.proxy.internal.ConfigStateListenerStub;

/**
 * <p>
 *     IBinder callback object that forwards results from the server to the ConfigListener's handler.
 * </p>
 *
 * @see ConfigListener
 */
final class ListenerStub extends ConfigStateListenerStub {

    final ConfigListener owner;

    ListenerStub(ConfigListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Bundle data) {
        if (owner.handler != null) {
            Message.obtain(owner.handler, 0, 0, 0, data).sendToTarget();
        }
    }

    @Override
    public final Bundle getState() {
        return null;
    }

}
