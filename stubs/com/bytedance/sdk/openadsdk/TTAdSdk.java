// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdSdk), not served: init keeps the config,
// start reports success once init ran (fail otherwise), and its ad manager never delivers an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config != null) callback.success();
        else callback.fail(4000, "TTAdSdk.init was not called");
    }

    public static TTAdManager getAdManager() {
        return context -> (adSlot, listener) -> listener.onError(TTAdNative.NO_AD, "no ad");
    }
}
