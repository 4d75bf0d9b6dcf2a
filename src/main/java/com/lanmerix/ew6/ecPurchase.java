/*
 * Holds the product table and starts an Alipay payment on a worker thread. The SDK status is
 * mapped to 1 (paid), 0 (cancelled) or -1 (anything else), and the code is handed to the game on
 * the UI thread.
 */
package com.lanmerix.ew6;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

//游戏内购的商品和支付宝支付
public class ecPurchase {
    //商品列表：{名称, 价格(元)}，productIndex从1开始
    public static String[][] EW6_Items = {
            {"60金币", "6.00"},
            {"300金币", "30.00"},
            {"980金币", "98.00"},
            {"1980金币", "198.00"},
            {"3280金币", "328.00"},
    };

    //支付宝支付，结果通过ResPurchaseDelay交给游戏
    public static void AlipayPurchase(final Activity activity, final String orderId, final String productPrice, final String productTitle) {
        // Builds the order string by plain concatenation of the trade number, title and amount.
        final String orderInfo = "out_trade_no=" + orderId + "&subject=" + productTitle + "&total_amount=" + productPrice;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // payV2 blocks until the payment screen finishes, which is why it runs on its own
                // thread.
                Map<String, String> result = payTask.payV2(orderInfo, true);
                String status = result.get("resultStatus");
                final int code;
                // Any other status, including a missing one, falls through to -1, because
                // "9000".equals(null) is false.
                if ("9000".equals(status)) { //支付成功
                    code = 1;
                } else if ("6001".equals(status)) { //用户取消
                    code = 0;
                } else {
                    code = -1;
                }
                // ResPurchaseDelay is reached on the UI thread, the same thread the WeChat pay
                // result uses.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EW6Activity.ResPurchaseDelay(code, EW6Activity.ORDERNO);
                    }
                });
            }
        }).start();
    }
}
