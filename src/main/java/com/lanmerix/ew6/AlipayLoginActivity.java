/*
 * Starts an Alipay SDK authorization on a worker thread when the game opens this activity. It
 * extracts user_id from the result string and reports either the id or a failure message to the
 * game activity, then closes.
 */
package com.lanmerix.ew6;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

//支付宝登录
public class AlipayLoginActivity extends Activity {
    private static final String AUTH_INFO = "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID&scope=kuaijie";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an intent whose IntentFrom extra is "ecGame" starts the login; any other launch
        // closes at once.
        if (!"ecGame".equals(getIntent().getStringExtra("IntentFrom"))) {
            finish();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(AlipayLoginActivity.this);
                // authV2 blocks until the user finishes in the SDK, so it runs off the main
                // thread. The timestamp makes every request's target_id different.
                Map<String, String> result = authTask.authV2(AUTH_INFO + "&target_id=" + System.currentTimeMillis(), true);
                String userId = null;
                if ("9000".equals(result.get("resultStatus"))) {
                    //结果形如 success=true&user_id=xxx&auth_code=xxx
                    for (String item : result.get("result").split("&")) {
                        // If several user_id items appear, the last one wins. If none appears,
                        // userId stays null and the failure message is shown.
                        if (item.startsWith("user_id=")) {
                            userId = item.substring("user_id=".length());
                        }
                    }
                }

                if (userId != null) {
                    EW6Activity.GetGameActivity().AlipayLoginFinish(userId);
                } else {
                    EW6Activity.GetGameActivity().showMessage("支付宝登录失败");
                }
                finish();
            }
        }).start();
    }
}
