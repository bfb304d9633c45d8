package com.dalrira.configcenter.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * <p>
 *     A handler that receives callback messages for a ConfigListener instance.
 * </p>
 *
 * @see ConfigListener
 */
final class ListenerHandler extends Handler {

    final ConfigListener owner;

    ListenerHandler(ConfigListener owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        Object data = msg.obj;
    }

}
