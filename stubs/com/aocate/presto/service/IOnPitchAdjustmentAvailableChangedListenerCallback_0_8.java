package com.aocate.presto.service;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for Presto's player callback (AIDL interface): PitchAdjustmentAvailableChanged. */
public interface IOnPitchAdjustmentAvailableChangedListenerCallback_0_8 extends IInterface {
    void onPitchAdjustmentAvailableChanged(boolean pitchAdjustmentAvailable) throws RemoteException;
}
