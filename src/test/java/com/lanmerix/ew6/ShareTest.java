/*
 * Covers ShareApp, the QQ link openers and CopyUUID. ShareApp's index picks a target app. When
 * that app's package is installed, an image from external storage is sent to it and the engine is
 * told send_ok; otherwise the engine is told not_install. Packages are installed with
 * PurchaseTest.install.
 */
package com.lanmerix.ew6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

// Sharing, QQ links and the clipboard.
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void shareSendsImageToInstalledAppOrSaysNotInstalled() throws Exception {
        EW6Activity activity = Game.start();
        PurchaseTest.install(activity, "com.tencent.mobileqq");
        PurchaseTest.install(activity, "com.tencent.mm");
        // A one-byte share_app.png is written so that the shared stream can be read back and
        // compared.
        Files.write(new File(Environment.getExternalStorageDirectory(), "share_app.png").toPath(), new byte[] {7});
        // Index 2 sends to QQ's JumpActivity.
        activity.ShareApp(2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", intent.getComponent().getClassName());
        assertEquals("image/png", intent.getType());
        Uri image = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri resolves through the content resolver to the written byte 7, and the
        // target is granted read permission on it.
        assertEquals(7, activity.getContentResolver().openInputStream(image).read());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(Game.lines.contains("nativeShowMessageBox(remind, send_ok)"));
        // Cleared so that the next send_ok check proves the second share sent its own message.
        Game.lines.clear();
        activity.ShareApp(0);
        // Index 0 targets the WeChat package; this intent is read from the application's shadow,
        // not the activity's.
        assertEquals("com.tencent.mm", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(Game.lines.contains("nativeShowMessageBox(remind, send_ok)"));
        activity.ShareApp(4);
        // Index 4 has no installed app here, so the engine gets not_install.
        assertTrue(Game.lines.contains("nativeShowMessageBox(remind, not_install)"));
    }

    @Test
    public void qqLinksOpenWhenSomethingCanOpenThem() throws Exception {
        EW6Activity activity = Game.start();
        // The link opens without checks, so true is returned and a view intent carrying the link
        // is started.
        assertTrue(EW6Activity.OpenQQService("mqqwpa://im/chat?uin=1"));
        assertEquals("mqqwpa://im/chat?uin=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // With activity checking on, a link that no activity resolves cannot start, so OpenQQGroup
        // returns false; checking is switched off again afterwards.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(EW6Activity.OpenQQGroup("mqqapi://card/show_pslcard?uin=2"));
        shadowOf(activity.getApplication()).checkActivities(false);
    }

    @Test
    public void copyUuidPutsTextOnClipboard() throws Exception {
        EW6Activity activity = Game.start();
        activity.CopyUUID("uuid-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("uuid-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
