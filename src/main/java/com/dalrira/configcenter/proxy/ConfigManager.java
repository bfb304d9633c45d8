/*
 * Keeps one process-wide client for the config service and the listener records that must stay
 * registered there. Add paths rebind if the last removal unbound, store or update a record matched
 * by listener identity, and register it at once only if a service proxy exists. Otherwise
 * onBinderConnected registers every record when the binder arrives. Removing the last record
 * unbinds and clears the proxy.
 */
package com.dalrira.configcenter.proxy;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dalrira.configcenter.proxy.internal.ConfigService;
import com.dalrira.configcenter.proxy.internal.ConfigServiceStub;

import java.util.Set;

/**
 * <p>
 *     Departure quote ConfigCenter object, it encapsulates the interface between the client and the server.
 * </p>
 *
 * @see ServiceBinder
 */
public final class ConfigManager extends ServiceBinder {

    private static final String TAG3 = "ConfigManager";

    private ConfigService service;
    private static ConfigManager instance = null;

    /**
     * Set when releaseIfIdle unbinds because no records remained; the add paths check it to bind
     * again before storing a new record.
     */
    private volatile boolean unbound = false;

    private static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    private ConfigManager(Context context) {
        super(context);
    }

    private void registerListener(RequestInfo requestInfo, ConfigListener listener) {
        if (requestInfo == null || listener == null) {
            Log.e(TAG3, "Parameters must not be null.");
            return;
        }

        synchronized (records) {
            // Rebinding here starts a new ServiceBindThread; the record added below is then
            // registered by onBinderConnected once the binder arrives.
            if (unbound) {
                bindService();
                unbound = false;
            }

            RequestRecord exist = null;
            // Records are matched by listener identity, so registering the same listener again
            // replaces its RequestInfo rather than adding a second record.
            for (RequestRecord r : records) {
                if (r.listener == listener) {
                    exist = r;
                    break;
                }
            }

            if (exist == null) {
                RequestRecord record = new RequestRecord();
                record.requestInfo = requestInfo;
                record.listener = listener;

                records.add(record);
            } else {
                exist.requestInfo = requestInfo;
            }
        }
        // When the proxy is still null the remote call is skipped; the stored record covers it,
        // since onBinderConnected registers every record.
        if (service != null) {
            try {
                service.register(requestInfo, listener.stub);
            } catch (RemoteException e) {
                Log.e(TAG3, e.toString());
            }
        }
    }

    /**
     * Same record bookkeeping and rebind as registerListener, but with no null checks and no
     * remote call; the record reaches the service only through onBinderConnected.
     */
    private void putListener(RequestInfo requestInfo, ConfigListener listener) {
        synchronized (records) {
            if (unbound) {
                bindService();
                unbound = false;
            }

            RequestRecord exist = null;
            for (RequestRecord r : records) {
                if (r.listener == listener) {
                    exist = r;
                    break;
                }
            }

            if (exist == null) {
                RequestRecord record = new RequestRecord();
                record.requestInfo = requestInfo;
                record.listener = listener;

                records.add(record);
            } else {
                exist.requestInfo = requestInfo;
            }
        }
    }

    /**
     * Linear search by identity; unlike the other methods it does not lock records itself.
     */
    private RequestRecord findRecord(ConfigListener listener) {
        for (RequestRecord r : records) {
            if (r.listener == listener) {
                return r;
            }
        }
        return null;
    }

    /**
     * Removes the listener's record locally, tells the service to drop its stub, then unbinds if
     * no records remain.
     */
    private void unregisterListener(ConfigListener listener) {
        synchronized (records) {
            for (RequestRecord r : records) {
                if (r.listener == listener) {
                    records.remove(r);
                    break;
                }
            }
        }

        if (service != null) {
            try {
                service.unregister(listener.stub);
                new StringBuilder("Size is ").append(records.size());
            } catch (RemoteException e) {
                Log.e(TAG3, e.toString());
            }
        }
        releaseIfIdle();
    }

    private void releaseIfIdle() {
        synchronized (records) {
            // The unbound check stops a second call from unbinding twice; clearing service makes
            // later calls skip remote work until a connection sets it again.
            if (records.size() == 0 && !unbound) {
                unbindService();
                service = null;
                unbound = true;
            }
        }
    }

    /**
     * Local removal only: the service is not told and releaseIfIdle is not called.
     */
    private void removeListener(ConfigListener listener) {
        synchronized (records) {
            for (RequestRecord r : records) {
                if (r.listener == listener) {
                    records.remove(r);
                    break;
                }
            }
        }
    }

    private void sendRequest(RequestInfo requestInfo) {
        if (requestInfo == null) {
            Log.e(TAG3, "Parameters must not be null.");
            return;
        }

        synchronized (records) {
            // Filter merging is skipped for requests that sync all data; the request is still
            // forwarded below.
            if (!requestInfo.needSyncAllData()) {
                Bundle apiFilters = requestInfo.getApiFilters();
                for (RequestRecord r : records) {
                    if (r.requestInfo.getAppName().equals(requestInfo.getAppName()) &&
                            r.requestInfo.getVersion().equals(requestInfo.getVersion())) {
                        Bundle oldFilters = r.requestInfo.getApiFilters();
                        Set<String> oldKeys = oldFilters.keySet();
                        for (String name : oldKeys) {
                            // Only filter names the stored record already has are overwritten:
                            // stored {a, b} and request {b, c} keeps a, takes the new b and never
                            // adds c.
                            if (apiFilters.containsKey(name)) {
                                r.requestInfo.setApiFilters(name, requestInfo.getApiFilters().getBundle(name));
                            }
                        }
                    }
                }
            }
        }

        // Sent only while a proxy exists; with no connection the request is dropped, though its
        // filters were already merged into stored records.
        if (service != null) {
            try {
                service.request(requestInfo);
            } catch (RemoteException e) {
                Log.e(TAG3, e.toString());
            }
        }
    }

    /**
     * Performs the same merge as sendRequest but never contacts the service.
     */
    private void updateRequest(RequestInfo requestInfo) {
        synchronized (records) {
            if (!requestInfo.needSyncAllData()) {
                Bundle apiFilters = requestInfo.getApiFilters();
                for (RequestRecord r : records) {
                    if (r.requestInfo.getAppName().equals(requestInfo.getAppName()) &&
                            r.requestInfo.getVersion().equals(requestInfo.getVersion())) {
                        Bundle oldFilters = r.requestInfo.getApiFilters();
                        Set<String> oldKeys = oldFilters.keySet();
                        for (String name : oldKeys) {
                            if (apiFilters.containsKey(name)) {
                                r.requestInfo.setApiFilters(name, requestInfo.getApiFilters().getBundle(name));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final void onBinderConnected(IBinder binder) {
        service = ConfigServiceStub.asInterface(binder);

        // Holding the records lock keeps add and remove paths from changing the list during
        // re-registration; a RemoteException skips only that record.
        synchronized (records) {
            for (RequestRecord record : records) {
                try {
                    service.register(record.requestInfo, record.listener.stub);
                } catch (RemoteException e) {
                    Log.e(TAG3, e.toString());
                }
            }
        }
    }

}
