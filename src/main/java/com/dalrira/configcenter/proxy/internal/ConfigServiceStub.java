/*
 * Server-side base for the config service interface: it tags itself with a descriptor string, maps
 * incoming transaction codes to register, unregister and request, and unpacks their arguments from
 * the Parcel. asInterface is the client entry, which ConfigManager uses to turn the bound binder
 * into a ConfigService.
 */
package com.dalrira.configcenter.proxy.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalrira.configcenter.proxy.RequestInfo;

/**
 * <p>
 *     IBinder Local server-side implementation stub for the ConfigService Subscription Management Service.
 * </p>
 *
 * @see Binder
 */
public abstract class ConfigServiceStub extends Binder implements ConfigService {

    private static final String DESCRIPTOR = "com.dalrira.configcenter.proxy.internal.IConfigService";

    /**
     * Codes count up from FIRST_CALL_TRANSACTION in call order; a caller must send the same
     * numbers or the switch falls through to Binder's default.
     */
    static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 2;

    public ConfigServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static ConfigService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }

        // In the same process the binder is this stub itself and is returned directly; otherwise
        // calls go through a ConfigServiceProxy wrapping the binder.
        IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
        if (iface != null && (iface instanceof ConfigService)) {
            return (ConfigService) iface;
        } else {
            return new ConfigServiceProxy(binder);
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
            case TRANSACTION_register:{
                // enforceInterface checks the descriptor written at the head of the data, so a
                // mismatched caller fails here before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                RequestInfo _arg0;
                // A leading int marks whether a RequestInfo follows; 0 means the argument was
                // null.
                if (data.readInt() != 0) {
                    _arg0 = RequestInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                ConfigStateListener _arg1;
                // The listener arrives as a binder and is wrapped the same way, so a listener in
                // another process is reached through its proxy.
                _arg1 = ConfigStateListenerStub.asInterface(data.readStrongBinder());
                this.register(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregister:{
                data.enforceInterface(DESCRIPTOR);
                ConfigStateListener _arg0;
                _arg0 = ConfigStateListenerStub.asInterface(data.readStrongBinder());
                this.unregister(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_request:{
                data.enforceInterface(DESCRIPTOR);
                RequestInfo _arg0;
                if (data.readInt() != 0) {
                    _arg0 = RequestInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.request(_arg0);
                reply.writeNoException();
                return true;
            }

        }
        return super.onTransact(code, data, reply, flags);
    }

}
