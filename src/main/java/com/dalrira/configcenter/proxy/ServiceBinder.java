package com.dalrira.configcenter.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * <p>
 *     Base hub that holds the IPC.
 * </p>
 */
public abstract class ServiceBinder {

    private static final String TAG = "ConfigManager";

    final Context context;
    final Intent serviceIntent;
    final ServiceConnection connection;

    protected final List<RequestRecord> records = new ArrayList<RequestRecord>();

    CountDownLatch connectLatch;

    public ServiceBinder(Context context) {
        serviceIntent = new Intent().setClassName("com.dalrira.configcenter",
                "com.dalrira.configcenter.ConfigCenterService");
        connection = new BindConnection(this, (byte) 0);

        /*
         * Use an application context.
         */
        Context ct = context.getApplicationContext();
        if (ct != null) {
            this.context = ct;
        } else {
            this.context = context;
        }

        bindService();
    }

    /**
     * <p>
     *     Binding to a service class.
     * </p>
     */
    protected final void bindService() {
        new ServiceBindThread(this).start();
    }

    /**
     * <p>
     *     Unbind the service class.
     * </p>
     */
    protected final void unbindService() {
        context.unbindService(connection);
    }

    /**
     * <p>
     *     Bind the callback to the service class after the connection is established.
     * </p>
     *
     * @param binder - IBinder object encapsulating communication objects.
     */
    protected abstract void onBinderConnected(IBinder binder);

}
