package com.aocate.presto.service;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for Presto's player callback (AIDL interface): BufferingUpdate. */
public interface IOnBufferingUpdateListenerCallback_0_8 extends IInterface {
    void onBufferingUpdate(int percent) throws RemoteException;
}
