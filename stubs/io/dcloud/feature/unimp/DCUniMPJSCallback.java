package io.dcloud.feature.unimp;

/** Stand-in for the uni-app SDK's reply channel to a mini program's call. */
public interface DCUniMPJSCallback {
    void invoke(Object data);
}
