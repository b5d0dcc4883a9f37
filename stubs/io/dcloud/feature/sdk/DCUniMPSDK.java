package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

/**
 * Stand-in for the uni-app mini-program SDK. There is no mini-program runtime here: start succeeds,
 * an opened mini program is a handle that runs until closed and keeps the events the app sends it
 * (sentEvents); the app's event callback is kept, and receiveEvent hands it an event from the mini
 * program as the runtime would.
 */
public final class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private IUniMPOnCloseCallBack closeCallBack;
    private IOnUniMPEventCallBack eventCallBack;
    /** The events the app sent to the opened mini programs, as {event, data} pairs, oldest first. */
    public final java.util.List<Object[]> sentEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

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
                if (running) sentEvents.add(new Object[]{event, data});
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

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    /** An event from mini program appid to the app's callback (answered through callback); false when none is set. */
    public boolean receiveEvent(String appid, String event, Object data, io.dcloud.feature.unimp.DCUniMPJSCallback callback) {
        IOnUniMPEventCallBack current = eventCallBack;
        if (current == null) return false;
        current.onUniMPEventReceive(appid, event, data, callback);
        return true;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }
}
