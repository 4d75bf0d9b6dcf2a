/*
 * Fetches the discount-purchase event from the server on a worker thread and hands it, with the
 * order number and product id, to the native game on the GL thread. Call SetOrderNum and
 * SetProductId before CheckIabEventFromServer.
 */
package com.lanmerix.promotion;

import android.content.pm.ApplicationInfo;

import com.lanmerix.ew6.EW6Activity;
import com.lanmerix.ew6.ecNativeLib;
import com.lanmerix.lib.ecNative;

import java.nio.charset.StandardCharsets;

//折扣购事件：从服务器取得事件并交给游戏
public class ecIabEvent {
    private static final String EventUrl = "https://www.studio.example/Games/EW6/iab_event?game=%s&package=%s";
    private ApplicationInfo mApplicationInfo;
    private String mGame;
    private String mOrderNum = "";
    private int mProductId = 0;

    public ecIabEvent(ApplicationInfo applicationInfo, String game) {
        mApplicationInfo = applicationInfo;
        mGame = game;
    }

    public void SetOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }

    public void SetProductId(int productId) {
        mProductId = productId;
    }

    public void CheckIabEventFromServer(final boolean isPurchase) {
        // Values are snapshotted so that setter calls made while the request runs don't change
        // what this request reports.
        final String orderNum = mOrderNum;
        final int productId = mProductId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The two %s slots take the game name and the package name, inserted without URL
                // encoding.
                byte[] reply = ecNative.HttpRequest(false, String.format(EventUrl, mGame, mApplicationInfo.packageName), "");
                // A failed request becomes an empty string, so the native side receives "" instead
                // of null.
                final String event = reply == null ? "" : new String(reply, StandardCharsets.UTF_8);
                EW6Activity.mGLView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ecNativeLib.nativeIabEventResult(isPurchase, orderNum, productId, event);
                    }
                });
            }
        }).start();
    }
}
