package com.dalrira.configcenter.proxy.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.dalrira.configcenter.proxy.RequestInfo;

/**
 * <p>
 *     Binder interface of the ConfigCenter subscription management service.
 * </p>
 *
 * @see ConfigServiceStub
 * @see ConfigServiceProxy
 */
public interface ConfigService extends IInterface {

    void register(RequestInfo requestInfo, ConfigStateListener listener) throws RemoteException;

    void unregister(ConfigStateListener listener) throws RemoteException;

    void request(RequestInfo requestInfo) throws RemoteException;

}
