/*
 * Serves two roles. Opened by the game with IntentFrom "ecGame", it sends a WeChat authorization
 * request. Reopened by WeChat, it passes the intent to the SDK, which calls onReq or onResp. Only
 * a successful SendAuth response reaches the game; every other outcome closes this activity.
 */
package com.lanmerix.ew6.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanmerix.ew6.EW6Activity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信登录：游戏发起授权请求，微信把结果交回这里
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static reference to the most recently created instance, set in onCreate and not cleared in
     * this class.
     */
    private static Activity mActivity = null;
    private IWXAPI api;

    public static Activity GetActivity() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // The app is registered before sendReq so the request can be sent under this app id.
        api.registerApp(APP_ID);

        if ("ecGame".equals(getIntent().getStringExtra("IntentFrom"))) {
            //从游戏发起微信授权
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "ew6";
            // If the SDK refuses the request, no response will come back, so the screen closes.
            if (!api.sendReq(req)) {
                finish();
            }
        } else {
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the launching
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both the response type and ERR_OK are required, so a denied or cancelled authorization
        // only closes the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            //授权成功，用code登录游戏(WeChatLoginFinish会关闭本界面)
            EW6Activity.GetGameActivity().WeChatLoginFinish(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }
}
