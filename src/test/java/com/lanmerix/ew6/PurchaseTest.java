/*
 * Drives StartPurchase for each payment channel, and the server-backed discount and purchase-type
 * lookups, by checking the engine lines that report results. A payment app counts as present once
 * install has registered its package, and server answers come from Game.reply files. In these
 * tests the second argument of StartPurchase picks the channel: 2 for Alipay, 1 for WeChat Pay, 3
 * for Xsolla.
 */
package com.lanmerix.ew6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.lanmerix.ew6.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * A bare PackageInfo with only the package name is enough for the package to count as
     * installed; ShareTest uses this helper too.
     */
    static void install(EW6Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void alipayAnswersEngineAndNeedsTheApp() throws Exception {
        EW6Activity activity = Game.start();
        // Without the Alipay app the purchase fails at once with -1, and a dialog is shown.
        activity.StartPurchase("A1", 2, 1);
        Game.await("nativePurchaseSuccess(-1, A1)");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        install(activity, "com.eg.android.AlipayGphone");
        activity.StartPurchase("A2", 2, 1);
        // With the app installed, the default PayTask status gives 0.
        Game.await("nativePurchaseSuccess(0, A2)");
        // Status 9000 gives 1; PayTask's status is static, so the test sets it back afterwards for
        // later tests.
        PayTask.setResultStatus("9000");
        activity.StartPurchase("A3", 2, 1);
        Game.await("nativePurchaseSuccess(1, A3)");
        PayTask.setResultStatus("6001");
    }

    @Test
    public void wechatPayReportsPrepareFailureAndPayResponse() throws Exception {
        EW6Activity activity = Game.start();
        install(activity, "com.tencent.mm");
        // Removing the wxpay reply makes order preparation fail, which is reported as -1.
        Game.reply("Games/EW6/wxpay", null);
        activity.StartPurchase("W1", 1, 2);
        Game.await("nativePurchaseSuccess(-1, W1)");
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        // The pay entry activity reports against the product of the last purchase, W1: a user
        // cancel gives 0, and the activity finishes.
        pay.onResp(resp);
        Game.await("nativePurchaseSuccess(0, W1)");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void xsollaOpensPayStationAndReportsOnResume() throws Exception {
        EW6Activity activity = Game.start();
        // The id is split at the bar: X1 is reported to the engine and tok goes into the pay
        // station URL.
        activity.StartPurchase("X1|tok", 3, 4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://secure.xsolla.com/paystation4/?token=tok", intent.getDataString());
        // The result is reported when the activity resumes after the pay page.
        activity.onResume();
        Game.await("nativeXsollaPurchaseResult(0, X1)");
    }

    @Test
    public void discountEventComesFromServer() throws Exception {
        EW6Activity activity = Game.start();
        Game.reply("Games/EW6/iab_event", "sale:20");
        // The server's text is passed on together with the id and value; with no reply, the last
        // field is empty.
        activity.DiscountPurchase("D1", 4);
        Game.await("nativeIabEventResult(true, D1, 4, sale:20)");
        Game.reply("Games/EW6/iab_event", null);
        activity.DiscountPurchase("D2", 5);
        Game.await("nativeIabEventResult(true, D2, 5, )");
    }

    @Test
    public void purchaseTypeReadsServerJson() throws Exception {
        EW6Activity activity = Game.start();
        Game.reply("Games/EW6/purchase_type", "{\"alipay\":1,\"wxpay\":2}");
        // The JSON maps each channel name to its type, and the value can be read as soon as the
        // request returns.
        activity.RequestPurchaseType();
        assertEquals(2, EW6Activity.GetPurchaseType("wxpay"));
    }
}
