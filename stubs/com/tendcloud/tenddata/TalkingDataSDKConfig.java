// Stand-in for the TalkingData analytics SDK (not served): which device data the SDK may collect.
package com.tendcloud.tenddata;

public class TalkingDataSDKConfig {
    /**
     * These flags are only stored. This stub collects no device data, whatever they are set to.
     */
    public boolean imeiAndMeidEnabled = true;
    public boolean macEnabled = true;
    public boolean appListEnabled = true;
    public boolean locationEnabled = true;

    public TalkingDataSDKConfig setIMEIAndMEIDEnabled(boolean enabled) {
        imeiAndMeidEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setMACEnabled(boolean enabled) {
        macEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setAppListEnabled(boolean enabled) {
        appListEnabled = enabled;
        return this;
    }

    public TalkingDataSDKConfig setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
        return this;
    }
}
