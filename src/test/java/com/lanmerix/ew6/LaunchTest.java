/*
 * Checks the activity's start-up and how it passes lifecycle, input and text to the engine, judged
 * by the engine lines Game records. The first test builds the activity directly so it can see the
 * layout, the language path and the blocking dialog before any game view opens. The others open
 * the view through Game.start at 470 by 320 and then drive the activity or the GL view. They wait
 * on awaited lines rather than fixed delays, because several calls reach the engine through the
 * main looper or other threads.
 */
package com.lanmerix.ew6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsLayoutPathsAndSignatureCheck() throws Exception {
        // With the Korean locale the last argument of nativeSetPaths is ko.lproj, so the language
        // folder follows the locale.
        RuntimeEnvironment.setQualifiers("ko-rKR");
        // Cleared so that the first recorded line is this activity's own nativeSetPaths.
        Game.lines.clear();
        EW6Activity activity = Robolectric.buildActivity(EW6Activity.class).setup().get();
        // Idling runs the work posted during setup, so the dialog and the lines exist before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Game.lines.get(0).startsWith("nativeSetPaths(") && Game.lines.get(0).endsWith(", ko.lproj)"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.editTextMail).getVisibility());
        // The latest dialog is showing and is not cancelable, so the back key does not dismiss it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void gameViewUsesReportedSizeLessSavedZoom() throws Exception {
        // The model is set before start so that it is in place when the zoom is saved.
        ShadowBuild.setModel("lio-al00");
        EW6Activity activity = Game.start();
        // The test waits for this line, which carries an empty event, before it reads the saved
        // zoom.
        Game.await("nativeIabEventResult(false, , 0, )");
        assertEquals(24, activity.getSharedPreferences("screen_zoom", Context.MODE_PRIVATE).getInt("vertical", 0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) EW6Activity.mGLView.getLayoutParams();
        assertSame(activity.findViewById(R.id.mainLayout), EW6Activity.mGLView.getParent());
        // The height is the reported 320 less twice the saved vertical zoom: 320 - 2 × 24 = 272.
        assertEquals(320 - 48, params.height);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(View.GONE, activity.mImageBorder_4.getVisibility());
    }

    @Test
    public void lifecycleAndInputReachEngine() throws Exception {
        EW6Activity activity = Game.start();
        // Pausing clears ecRender.isAppRunning as well as telling the engine.
        activity.onPause();
        Game.await("nativePause()");
        assertFalse(ecRender.isAppRunning);
        activity.onResume();
        Game.await("nativeResume()");
        // The back key is acted on at key up.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Game.await("nativeDeviceBackKey()");
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, 2);
        long now = SystemClock.uptimeMillis();
        // A mouse scroll event with one pointer and an AXIS_VSCROLL of 2 reaches the engine as a
        // wheel scroll of 2.
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        Game.await("nativeMouseScrollWheel(2)");
        EW6Activity.mGLView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        EW6Activity.mGLView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 15, 25, 0));
        // A cancel reaches the engine as a touch end for pointer 0 at its last position, 15 by 25.
        EW6Activity.mGLView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 15, 25, 0));
        // All three events are dispatched before waiting, because await only checks that a line is
        // present, not the order of the lines.
        Game.await("nativeTouchesBegin(0, 10, 20)");
        Game.await("nativeTouchesMove(0, 15, 25)");
        Game.await("nativeTouchesEnd(0, 15, 25)");
    }

    @Test
    public void keyboardShowsBoxAndHandsTextToEngine() throws Exception {
        EW6Activity activity = Game.start();
        activity.OpenKeyboard("edit_email", "");
        // OpenKeyboard shows the box through the main looper, so the looper is idled before the
        // visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        EditText mail = activity.findViewById(R.id.editTextMail);
        assertEquals(View.VISIBLE, mail.getVisibility());
        // Setting the text sends the whole new text to the engine.
        mail.setText("a@b.c");
        Game.await("nativeEditBoxChanged(a@b.c)");
    }

    @Test
    public void storagePermissionIsAskedWithCodeOne() throws Exception {
        EW6Activity activity = Game.start();
        // getPermissions is static and asks through the running activity with request code 1.
        EW6Activity.getPermissions();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
