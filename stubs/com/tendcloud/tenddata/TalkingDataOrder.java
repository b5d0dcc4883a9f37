// Stand-in for the TalkingData analytics SDK (not served): an order as reported to it.
package com.tendcloud.tenddata;

public class TalkingDataOrder {
    public final String orderId;
    public final int total;
    public final String currencyType;

    private TalkingDataOrder(String orderId, int total, String currencyType) {
        this.orderId = orderId;
        this.total = total;
        this.currencyType = currencyType;
    }

    public static TalkingDataOrder createOrder(String orderId, int total, String currencyType) {
        return new TalkingDataOrder(orderId, total, currencyType);
    }
}
