/*
 * Exercises static helpers the engine calls. They use the activity from Game.start where they need
 * one, and files written by Game.reply where they fetch over HTTP. Results are read from
 * Robolectric shadows: started intents, dialogs, the package manager and StatFs. AppInfo is tested
 * on its own, with System.out swapped to capture what it prints.
 */
package com.lanmerix.ew6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.evrovia.lib.AppInfo;
import com.evrovia.lib.ecProgress;
import com.lanmerix.lib.ecApk;
import com.lanmerix.lib.ecNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// The helpers the engine calls: web pages, HTTP, progress, app and package info.
@RunWith(RobolectricTestRunner.class)
public class LibTest {
    @Test
    public void websiteOpensInBrowser() throws Exception {
        EW6Activity activity = Game.start();
        // The URL is passed unchanged as the data of an ACTION_VIEW intent started from the
        // activity.
        ecNative.showWebsite("https://www.ew-games.example/");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.ew-games.example/", intent.getDataString());
    }

    @Test
    public void httpRequestReturnsBodyOnlyForStatus200() throws Exception {
        // The request for /lib/body is answered from the file lib/body written here.
        Game.reply("lib/body", "hello");
        assertEquals("hello", new String(ecNative.HttpRequest(false, "https://www.studio.example/lib/body", "")));
        // With the flag true and a body of a=1, the same reply body comes back.
        assertEquals("hello", new String(ecNative.HttpRequest(true, "https://www.studio.example/lib/body", "a=1")));
        // A path with no file gives null, and so does a refused connection on port 1.
        assertNull(ecNative.HttpRequest(false, "https://www.studio.example/lib/none", ""));
        assertNull(ecNative.HttpRequest(false, "http://localhost:1/", ""));
    }

    @Test
    public void progressShowsMovesAndHides() throws Exception {
        Game.start();
        // These calls post to the main thread, so the looper is idled before the dialog is read.
        ecProgress.static_ShowProgress();
        ecProgress.static_SetProgress(40);
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(40, dialog.getProgress());
        ecProgress.static_HideProgress();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appInfoPrintsFieldsAndFlagsCheatTools() {
        AppInfo info = new AppInfo();
        info.appName = "Maps";
        info.packageName = "com.example.maps";
        info.versionCode = 7;
        // System.out is swapped so that what print writes can be captured, then restored.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        info.print();
        System.setOut(out);
        // Fields are printed separated by " | "; the unset field between the package name and the
        // version code prints as empty.
        assertTrue(printed.toString().contains("Maps | com.example.maps |  | 7"));
        assertTrue(info.IsSafe());
        info.packageName = "com.huluxia.gametools";
        // A package on the tool list fails the check.
        assertFalse(info.IsSafe());
        info.packageName = "com.example.maps";
        // Once flagged, the result stays false even after the first package name is restored.
        assertFalse(info.IsSafe());
        AppInfo named = new AppInfo();
        // An app name on the list fails the check even with no package name set.
        named.appName = "八门神器";
        assertFalse(named.IsSafe());
    }

    @Test
    public void apkInfoUnderRobolectricPackageManager() throws Exception {
        EW6Activity activity = Game.start();
        ecApk apk = activity.mApkInfo;
        // Robolectric's package manager reports version 1, version name 1.0 and no signatures, so
        // the key hash is empty, the sign info is null and the hash code is -1.
        assertEquals(1, apk.getVersionCode());
        assertEquals("1.0", apk.getVersionName());
        assertEquals("", apk.GetKeyHash());
        assertNull(apk.getSignInfo());
        assertEquals(-1, apk.getHashCode());
        // RandomString(n) gives n letters or digits, and 0 gives an empty string.
        assertTrue(apk.RandomString(16).matches("[a-zA-Z0-9]{16}"));
        assertEquals("", apk.RandomString(0));
        // The stats are 1000 blocks, 800 free and 512 available; with the shadow's 4096-byte
        // blocks, 512 × 4096 = 2,097,152 bytes, which reads back as 2.
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 800, 512);
        assertEquals(2, apk.getSystem_availSize());
        assertEquals("{\"mac\":\"02:00:00:00:00:00\",\"device_id\":\"02:00:00:00:00:00\"}", apk.getDeviceInfo(activity));
    }
}
