package io.dcloud.feature.sdk.Interface;

/** Stand-in: told when the uni-app SDK has started. */
public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean isSuccess);
}
