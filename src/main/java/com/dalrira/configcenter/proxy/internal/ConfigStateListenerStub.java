/*
 * Base for the callback object a client hands to the service: ListenerStub extends it, and the
 * service calls onResult to deliver data or getState to ask for a Bundle. onTransact unpacks these
 * calls by code, and asInterface lets the receiving side wrap the binder it was given.
 */
package com.dalrira.configcenter.proxy.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * <p>
 *     Local server side base class for asynchronous call status callback IBinder.
 * </p>
 *
 * @see Binder
 * @see ConfigStateListener
 */
public abstract class ConfigStateListenerStub extends Binder implements ConfigStateListener {

    private static final String DESCRIPTOR = "com.dalrira.configcenter.proxy.internal.IConfigStateListener";

    /**
     * These codes must match the ones the calling side uses for onResult and getState.
     */
    static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 1;

    public ConfigStateListenerStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static ConfigStateListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }

        IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
        if (iface != null && (iface instanceof ConfigStateListener)) {
            return (ConfigStateListener) iface;
        } else {
            return new ConfigStateListenerProxy(binder);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onResult: {
                data.enforceInterface(DESCRIPTOR);
                Bundle _arg0;
                // A flag int of 0 means a null Bundle was sent; otherwise the Bundle follows in
                // the same Parcel.
                if (data.readInt() != 0) {
                    _arg0 = Bundle.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.onResult(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getState: {
                data.enforceInterface(DESCRIPTOR);
                Bundle _result = this.getState();
                // The no-exception header goes before the result, then a 1 plus the Bundle or a
                // lone 0 for null; ListenerStub returns null, so its replies carry just the 0.
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }

        }
        // Unknown codes are left to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
