package com.dalrira.configcenter.proxy.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * <p>
 *     Binder interface through which the ConfigCenter service hands results back to a client.
 * </p>
 *
 * @see ConfigStateListenerStub
 * @see ConfigStateListenerProxy
 */
public interface ConfigStateListener extends IInterface {

    void onResult(Bundle data) throws RemoteException;

    Bundle getState() throws RemoteException;

}
