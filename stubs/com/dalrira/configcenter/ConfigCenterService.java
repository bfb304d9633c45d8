/*
 * Stand-in for the ConfigCenter service, a separate program on the maker's phones
 * (com.dalrira.configcenter/.ConfigCenterService) that ConfigManager binds to. It keeps, per app,
 * version and api name, the last Bundle sent in a request, and answers each listener registered
 * for that app and version with the Bundles of the api names it asked for.
 */
package com.dalrira.configcenter;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalrira.configcenter.proxy.RequestInfo;
import com.dalrira.configcenter.proxy.internal.ConfigServiceStub;
import com.dalrira.configcenter.proxy.internal.ConfigStateListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigCenterService extends Service {

    private final Map<String, Bundle> values = new HashMap<String, Bundle>();
    private final Map<IBinder, Registration> listeners = new LinkedHashMap<IBinder, Registration>();

    private static final class Registration {
        final RequestInfo requestInfo;
        final ConfigStateListener listener;

        Registration(RequestInfo requestInfo, ConfigStateListener listener) {
            this.requestInfo = requestInfo;
            this.listener = listener;
        }
    }

    private final ConfigServiceStub service = new ConfigServiceStub() {
        @Override
        public void register(RequestInfo requestInfo, ConfigStateListener listener) throws RemoteException {
            synchronized (values) {
                listeners.put(listener.asBinder(), new Registration(requestInfo, listener));
                if (values.containsKey(key(requestInfo))) {
                    answer(requestInfo, listener);
                }
            }
        }

        @Override
        public void unregister(ConfigStateListener listener) {
            synchronized (values) {
                listeners.remove(listener.asBinder());
            }
        }

        @Override
        public void request(RequestInfo requestInfo) throws RemoteException {
            synchronized (values) {
                Bundle apis = values.get(key(requestInfo));
                if (apis == null) {
                    apis = new Bundle();
                    values.put(key(requestInfo), apis);
                }
                apis.putAll(requestInfo.getApiFilters());
                for (Registration r : listeners.values()) {
                    if (key(r.requestInfo).equals(key(requestInfo))) {
                        answer(r.requestInfo, r.listener);
                    }
                }
            }
        }
    };

    /*
     * A binder from another process carries no local interface, so the client reaches this
     * service through ConfigServiceProxy and every call crosses a Parcel.
     */
    private final IBinder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return service.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return remote;
    }

    private static String key(RequestInfo requestInfo) {
        return requestInfo.getAppName() + "/" + requestInfo.getVersion();
    }

    private void answer(RequestInfo requestInfo, ConfigStateListener listener) throws RemoteException {
        Bundle apis = values.get(key(requestInfo));
        Bundle result = new Bundle();
        if (requestInfo.needSyncAllData()) {
            result.putAll(apis);
        } else {
            for (String name : requestInfo.getApiFilters().keySet()) {
                if (apis.containsKey(name)) {
                    result.putBundle(name, apis.getBundle(name));
                }
            }
        }
        listener.onResult(result);
    }

}
