// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK): no payment is made; every request answers
// "6001" (cancelled by the user), so callers treat the order as unpaid. Only a test may make the next
// request answer otherwise (answerNext), as Alipay would after a payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String next;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the resultStatus the next payV2 answers ("9000": paid). */
    public static void answerNext(String resultStatus) {
        next = resultStatus;
    }

    /** Answers the order string with resultStatus 6001 (not paid) and an empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = next;
        next = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : "6001");
        result.put("result", "");
        result.put("memo", status != null ? "" : "用户取消");
        return result;
    }
}
