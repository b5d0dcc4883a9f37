package io.dcloud.feature.sdk.Interface;

/** Stand-in: told when a mini program closes. */
public interface IUniMPOnCloseCallBack {
    void onClose(String appid);
}
