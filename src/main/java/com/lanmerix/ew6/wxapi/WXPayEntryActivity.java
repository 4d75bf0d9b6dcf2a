/*
 * Receives WeChat pay results when WeChat opens or reopens this activity. A pay response is mapped
 * to 1, 0 or -1 and handed to the game with EW6Activity.ORDERNO, and the activity always closes.
 */
package com.lanmerix.ew6.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanmerix.ew6.EW6Activity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信支付的结果由微信交回这里
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored, but the activity still closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //0成功，-2用户取消，其他为失败
            int code = -1;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                code = 1;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                code = 0;
            }
            EW6Activity.ResPurchaseDelay(code, EW6Activity.ORDERNO);
        }
        finish();
    }
}
