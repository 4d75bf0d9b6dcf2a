/*
 * Receives the QQ login SDK callbacks and forwards them to the game activity: the openid on
 * success, or a short message on error or cancel.
 */
package com.lanmerix.ew6;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

//QQ登录的回调
public class BaseUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
        //返回的JSON中取出openid
        String openid = ((JSONObject) response).optString("openid");
        EW6Activity.GetGameActivity().QQLoginFinish(openid);
    }

    @Override
    public void onError(UiError error) {
        EW6Activity.GetGameActivity().showMessage("QQ登录失败");
    }

    @Override
    public void onCancel() {
        EW6Activity.GetGameActivity().showMessage("QQ登录取消");
    }
}
