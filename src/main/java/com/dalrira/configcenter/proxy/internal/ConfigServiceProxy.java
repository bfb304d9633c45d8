package com.dalrira.configcenter.proxy.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalrira.configcenter.proxy.RequestInfo;

/**
 * <p>
 *     Client side of a ConfigService that lives in another process: each call is marshalled into
 *     a Parcel and sent through the remote IBinder.
 * </p>
 *
 * @see ConfigServiceStub
 */
final class ConfigServiceProxy implements ConfigService {

    private static final String DESCRIPTOR = "com.dalrira.configcenter.proxy.internal.IConfigService";

    private final IBinder remote;

    ConfigServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void register(RequestInfo requestInfo, ConfigStateListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeRequestInfo(data, requestInfo);
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(ConfigServiceStub.TRANSACTION_register, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregister(ConfigStateListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(ConfigServiceStub.TRANSACTION_unregister, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void request(RequestInfo requestInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeRequestInfo(data, requestInfo);
            remote.transact(ConfigServiceStub.TRANSACTION_request, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static void writeRequestInfo(Parcel data, RequestInfo requestInfo) {
        if (requestInfo != null) {
            data.writeInt(1);
            requestInfo.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

}
