// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTCustomController), not served: the app's
// answers to what the SDK may read from the device.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean alist() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }
}
