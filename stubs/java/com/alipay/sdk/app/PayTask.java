// Stand-in for the Alipay SDK (com.alipay.sdk.app), which Maven Central does not serve.
// Billing answers unpaid (resultStatus 6001, cancelled) unless a test's own call sets another
// answer with setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * orderInfo is never sent to be paid, only echoed back on "9000"; the real SDK pays the order.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", resultStatus.equals("9000") ? orderInfo : "");
        result.put("memo", "");
        return result;
    }
}
