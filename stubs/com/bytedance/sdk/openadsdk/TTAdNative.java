// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdNative), not served: loads answer through
// the listener's onError (no ad).
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
    int NO_AD = 20001;

    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }
}
