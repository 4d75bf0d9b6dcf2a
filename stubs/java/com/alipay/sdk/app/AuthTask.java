// Stand-in for the Alipay SDK (com.alipay.sdk.app), which Maven Central does not serve.
// Sign-in answers only for an account that a test's or a run's own call sets with setUserId;
// with none the player cancels (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static String userId;
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * authInfo and isShowLoading are ignored here, while the real SDK signs in with authInfo.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", userId == null ? "6001" : "9000");
        result.put("result", userId == null ? "" : "success=true&result_code=200&user_id=" + userId);
        result.put("memo", "");
        return result;
    }
}
