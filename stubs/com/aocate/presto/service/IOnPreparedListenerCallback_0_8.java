package com.aocate.presto.service;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for Presto's player callback (AIDL interface): Prepared. */
public interface IOnPreparedListenerCallback_0_8 extends IInterface {
    void onPrepared() throws RemoteException;
}
