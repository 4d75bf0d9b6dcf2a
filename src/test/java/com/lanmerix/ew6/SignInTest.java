/*
 * Runs each sign-in path from the activity's call to the engine's nativeGameLoginSuccess line. The
 * first argument of that line is the account id with a prefix for each provider (wx, al, qq_, fb,
 * gg), and the second is a name. Provider results are fed in as Robolectric activity results, as
 * built helper activities, or through static setters on AuthTask and CredentialManager, which the
 * tests reset in finally so that later tests start clean. Failures are checked as toasts, polled
 * with toast, or as dialogs. start installs the provider's package when one is given, so the
 * installed check passes.
 */
package com.lanmerix.ew6;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.credentials.CredentialManager;

import com.alipay.sdk.app.AuthTask;
import com.lanmerix.ew6.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * A null pkg installs nothing; the providers tested that way have no app check here.
     */
    private static EW6Activity start(String pkg) throws Exception {
        EW6Activity a = Game.start();
        if (pkg != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(a.getPackageManager()).installPackage(info);
        }
        return a;
    }

    // Idles the main looper until the latest toast reads text.
    private static void toast(String text) throws InterruptedException {
        // Fails after 100 rounds of 100 ms of looper time plus a 20 ms sleep; an earlier toast
        // with the same text would also match, so reset first when one could exist.
        for (int i = 0; !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            assertTrue("no toast " + text, i < 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    // WeChat: opens WXEntryActivity; its auth response logs in and closes it; uninstalled: toast.
    @Test
    public void weChat() throws Exception {
        EW6Activity a = start("com.tencent.mm");
        a.wxSignIn();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), it.getComponent().getClassName());
        // The entry activity is built from this same intent, so it sees IntentFrom set to ecGame.
        assertEquals("ecGame", it.getStringExtra("IntentFrom"));
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, it).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "C1";
        // errCode 0 with code C1 logs in as wxC1 with an empty name, and the entry activity
        // finishes.
        wx.onResp(resp);
        Game.await("nativeGameLoginSuccess(wxC1, )");
        assertTrue(wx.isFinishing());
        // With the package removed, the call shows a toast instead of starting anything.
        shadowOf(a.getPackageManager()).removePackage("com.tencent.mm");
        a.wxSignIn();
        toast("微信app未安装");
    }

    // Alipay: the login activity signs in the set account; with none, a toast and no login.
    @Test
    public void alipay() throws Exception {
        EW6Activity a = start("com.eg.android.AlipayGphone");
        try {
            // AuthTask's user id is static, so it is cleared in finally whatever the outcome.
            AuthTask.setUserId("U1");
            a.AlipaySignIn();
            Intent it = shadowOf(a).getNextStartedActivity();
            assertEquals(AlipayLoginActivity.class.getName(), it.getComponent().getClassName());
            // Setting up the login activity with the started intent runs the auth, which reports
            // alU1.
            Robolectric.buildActivity(AlipayLoginActivity.class, it).setup();
            Game.await("nativeGameLoginSuccess(alU1, )");
            AuthTask.setUserId(null);
            // Cleared so that the earlier alU1 line cannot break the check that no login follows.
            Game.lines.clear();
            a.AlipaySignIn();
            Robolectric.buildActivity(AlipayLoginActivity.class, shadowOf(a).getNextStartedActivity()).setup();
            toast("支付宝登录失败");
            assertFalse(Game.lines.toString().contains("nativeGameLoginSuccess"));
        } finally {
            AuthTask.setUserId(null);
        }
    }

    // QQ: the login result's openid reaches the engine.
    @Test
    public void qq() throws Exception {
        EW6Activity a = start("com.tencent.mobileqq");
        a.QQSignIn();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The login is started for a result with code 11101; the JSON in its response extra
        // supplies the openid that becomes qq_O1.
        assertEquals(11101, r.requestCode);
        shadowOf(a).receiveResult(r.intent, RESULT_OK, new Intent().putExtra("response", "{\"openid\":\"O1\"}"));
        Game.await("nativeGameLoginSuccess(qq_O1, )");
    }

    // Facebook: a user_id result logs in; an error result shows the error dialog.
    @Test
    public void facebook() throws Exception {
        EW6Activity a = start(null);
        for (String extra : new String[] {"user_id", "error"}) {
            a.FacebookSignIn();
            // 400 ms of main-looper time run first, so anything the sign-in posts to the looper
            // has run before the started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            // Both rounds expect code 64206: a user_id extra logs in as fbI1, and an error extra
            // shows a dialog containing the error text.
            assertEquals(64206, r.requestCode);
            shadowOf(a).receiveResult(r.intent, RESULT_OK, new Intent().putExtra(extra, "I1"));
        }
        // Lines persist across both rounds, so the login line is awaited after the loop.
        Game.await("nativeGameLoginSuccess(fbI1, )");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && shadowOf(d).getMessage().toString().contains("I1"));
    }

    // Google: a JWT's sub and name log in; a non-JSON payload or no account: "Login Error".
    @Test
    public void google() throws Exception {
        EW6Activity a = start(null);
        try {
            CredentialManager.signInWithIdToken(jwt("{\"sub\":\"S1\",\"name\":\"N1\"}"));
            // The payload's sub becomes ggS1 and its name becomes the second argument.
            Game.call(a, "GoogleSignIn");
            Game.await("nativeGameLoginSuccess(ggS1, N1)");
            for (String token : new String[] {jwt("not json"), null}) {
                // Reset so that the previous round's Login Error toast cannot end this round's
                // wait.
                ShadowToast.reset();
                // The second round's null token gives no account.
                CredentialManager.signInWithIdToken(token);
                Game.call(a, "GoogleSignIn");
                toast("Login Error");
            }
        } finally {
            CredentialManager.signInWithIdToken(null);
        }
    }

    /**
     * Builds a three-part token whose middle part is the payload in unpadded base64url; the h and
     * s parts hold nothing the tests check.
     */
    private static String jwt(String payload) {
        byte[] b = payload.getBytes(StandardCharsets.UTF_8);
        return "h." + Base64.getUrlEncoder().withoutPadding().encodeToString(b) + ".s";
    }

    // AccountLoginFailed: after WeChat, Alipay and QQ a dialog shows, a different message each.
    @Test
    public void accountLoginFailed() throws Exception {
        EW6Activity a = start(null);
        Set<String> messages = new HashSet<>();
        for (String type : new String[] {"wx", "al", "qq"}) {
            if (type.equals("wx")) {
                Robolectric.buildActivity(WXEntryActivity.class).setup();
                a.WeChatLoginFinish("C");
            } else if (type.equals("al")) {
                a.AlipayLoginFinish("U");
            } else {
                a.QQLoginFinish("O");
            }
            // Each type's failure shows a dialog after a finished login of that type.
            a.AccountLoginFailed(type);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            messages.add(shadowOf(d).getMessage().toString());
            // Dismissed so that only the next round's dialog is open.
            d.dismiss();
        }
        // The set drops duplicates, so a size of 3 shows that each type's message differs.
        assertEquals(3, messages.size());
    }
}
