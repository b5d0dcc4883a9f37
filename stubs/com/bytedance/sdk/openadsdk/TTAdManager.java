// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdManager), not served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
