package com.aocate.presto.service;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for Presto's player callback (AIDL interface): Error. */
public interface IOnErrorListenerCallback_0_8 extends IInterface {
    boolean onError(int what, int extra) throws RemoteException;
}
