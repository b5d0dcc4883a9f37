// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdLoadType), not served.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { LOAD }
