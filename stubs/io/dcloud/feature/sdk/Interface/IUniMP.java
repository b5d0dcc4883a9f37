package io.dcloud.feature.sdk.Interface;

/** Stand-in for the uni-app SDK's handle of an opened mini program. */
public interface IUniMP {
    boolean sendUniMPEvent(String event, Object data);

    boolean isRuning();

    boolean closeUniMP();
}
