// Stand-in for the TalkingData analytics SDK (not served): accepts the calls the app makes and reports nothing.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public final class TalkingDataSDK {
    private TalkingDataSDK() {
    }

    public static void setConfig(TalkingDataSDKConfig config) {
    }

    public static void initSDK(Context context, String appId, String channelId, String custom) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    /**
     * The body is empty: nothing is recorded or sent, unlike the real analytics SDK.
     */
    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
    }

    public static void onPageBegin(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onPlaceOrder(TalkingDataOrder order, String profileId) {
    }

    public static void onOrderPaySucc(TalkingDataOrder order, String paymentType, String profileId) {
    }

    public static void onViewItem(String itemId, String category, String name, int unitPrice) {
    }
}
