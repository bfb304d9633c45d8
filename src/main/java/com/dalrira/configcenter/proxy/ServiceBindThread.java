/*
 * Starts a bind on a separate thread, first creating the latch that BindConnection counts down on
 * connection, then waiting for it at most 300 ms.
 */
package com.dalrira.configcenter.proxy;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 *     Service binding thread.
 * </p>
 *
 * @see ServiceBinder
 */
final class ServiceBindThread extends Thread {

    final ServiceBinder owner;

    ServiceBindThread(ServiceBinder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Create connection latch.
    	owner.connectLatch = new CountDownLatch(1);
        // Try to bind service.
    	owner.context.bindService(owner.serviceIntent, owner.connection, 
                Context.BIND_AUTO_CREATE);

        // await returns true when the connection came within 300 ms and false on timeout; in both
        // cases the thread simply ends.
        try {
            String msg = String.format("Await result is %s",
            		owner.connectLatch.await(300, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
