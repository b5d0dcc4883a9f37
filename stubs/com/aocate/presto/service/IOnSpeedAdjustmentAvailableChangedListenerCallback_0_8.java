package com.aocate.presto.service;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for Presto's player callback (AIDL interface): SpeedAdjustmentAvailableChanged. */
public interface IOnSpeedAdjustmentAvailableChangedListenerCallback_0_8 extends IInterface {
    void onSpeedAdjustmentAvailableChanged(boolean speedAdjustmentAvailable) throws RemoteException;
}
