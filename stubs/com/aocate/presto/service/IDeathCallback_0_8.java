package com.aocate.presto.service;

import android.os.IInterface;

/** Stand-in for Presto's session death callback (AIDL interface): only its binder is used. */
public interface IDeathCallback_0_8 extends IInterface {
}
