package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

/**
 * Stand-in for the uni-app mini-program SDK. There is no mini-program runtime here: start succeeds,
 * an opened mini program is a handle that runs until closed and takes events without answering.
 */
public final class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private IUniMPOnCloseCallBack closeCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        if (callback != null) callback.onInitFinished(true);
    }

    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        return new IUniMP() {
            private boolean running = true;

            @Override
            public boolean sendUniMPEvent(String event, Object data) {
                return running;
            }

            @Override
            public boolean isRuning() {
                return running;
            }

            @Override
            public boolean closeUniMP() {
                if (!running) return false;
                running = false;
                if (closeCallBack != null) closeCallBack.onClose(appid);
                return true;
            }
        };
    }

    /** No mini program runs here, so no event ever reaches the callback. */
    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }
}
