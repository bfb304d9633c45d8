/*
 * Receives the system's bind callback for a ServiceBinder: on connection it releases the owner's
 * wait latch, if one exists, and passes the binder to the owner's onBinderConnected.
 */
package com.dalrira.configcenter.proxy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * <p>
 *     Service connector that responds to connection completion events.
 * </p>
 *
 * @see ServiceBinder
 */
final class BindConnection implements ServiceConnection {

    final ServiceBinder owner;

    private BindConnection(ServiceBinder owner) {
        this.owner = owner;
    }

    BindConnection(ServiceBinder owner, byte unused) {
        this(owner);
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        if (owner.connectLatch != null) {
        	owner.connectLatch.countDown();
        }
        
        // With ConfigManager as owner, this is where every stored request record is registered
        // with the freshly connected service.
        owner.onBinderConnected(binder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        // Nothing
    }
    
}
