package com.aocate.presto.service;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for Presto's player callback (AIDL interface): Completion. */
public interface IOnCompletionListenerCallback_0_8 extends IInterface {
    void onCompletion() throws RemoteException;
}
