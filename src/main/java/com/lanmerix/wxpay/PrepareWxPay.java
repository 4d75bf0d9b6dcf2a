/*
 * Prepares a WeChat payment. A worker thread asks the server for a prepay order by order id and
 * product index, copies the JSON fields into a PayReq, and sends it to WeChat. The payment result
 * later arrives in WXPayEntryActivity. If anything fails before the request is sent, the game gets
 * -1 from here.
 */
package com.lanmerix.wxpay;

import android.app.Activity;

import com.lanmerix.ew6.EW6Activity;
import com.lanmerix.lib.ecNative;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

//微信支付：从服务器取得预支付订单，再交给微信支付
public class PrepareWxPay {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String PrepareUrl = "https://www.studio.example/Games/EW6/wxpay?order=%s&product=%d";
    private Activity mActivity;

    public PrepareWxPay(Activity activity) {
        mActivity = activity;
    }

    public void Pay(final int productIndex, final String orderId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    // The order id is URL-encoded, and productIndex fills the %d slot. For
                    // example, order "A 1" with product 2 gives order=A+1&product=2.
                    String url = String.format(PrepareUrl, URLEncoder.encode(orderId, "UTF-8"), productIndex);
                    byte[] reply = ecNative.HttpRequest(false, url, "");
                    if (reply != null) {
                        // Every field is required. getString throws JSONException for a missing
                        // key, and the catch below turns that into a failure report.
                        JSONObject json = new JSONObject(new String(reply, StandardCharsets.UTF_8));
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");

                        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, APP_ID, false);
                        api.registerApp(APP_ID);
                        // sent is true only when the SDK accepted the request. The actual payment
                        // result still comes through WXPayEntryActivity.
                        sent = api.sendReq(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //订单准备失败时通知游戏
                if (!sent) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EW6Activity.ResPurchaseDelay(-1, EW6Activity.ORDERNO);
                        }
                    });
                }
            }
        }).start();
    }
}
