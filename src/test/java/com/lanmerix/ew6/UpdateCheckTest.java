/*
 * Tests both CheckUpdate classes without starting them the normal way. check hands the path and
 * reply to Game.reply, sets the private mListener field by reflection, then runs the Runnable held
 * in FoundServer on its own thread and joins it. After that it lets 2.1 s of main-looper time
 * pass, so queued UI work (dialogs, listener calls) runs before the count is read. The listener
 * lambdas and check share the finished counter, which each check resets. A reply that means no
 * update, a malformed reply or no reply must end the check exactly once. A forced or found update
 * must instead show a non-cancelable dialog with a negative button. Game.start must come first,
 * because its activity is what the CheckUpdate is built on.
 */
package com.lanmerix.ew6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

// The update check's branches, started from its request as after a matching key.
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Bumped by the listener lambdas and reset to 0 by every check, so one value never mixes two
     * runs.
     */
    private int finished;

    // Runs the check's request for the reply and returns how often the listener was called.
    private int check(Object check, String path, String reply, Object listener) throws Exception {
        // Set before the thread starts, so the request sees this run's reply.
        Game.reply(path, reply);
        finished = 0;
        // Clears the record of the latest alert dialog, so dialog() cannot pass on a dialog left
        // over from an earlier run.
        ShadowAlertDialog.reset();
        // getDeclaredField looks only at the class itself, so both CheckUpdate classes must
        // declare fields named exactly mListener and FoundServer, or NoSuchFieldException fails
        // the test.
        Field field = check.getClass().getDeclaredField("mListener");
        field.setAccessible(true);
        field.set(check, listener);
        field = check.getClass().getDeclaredField("FoundServer");
        field.setAccessible(true);
        // join waits until the request has finished, so anything it posted to the main looper is
        // queued before the idle below.
        Thread thread = new Thread((Runnable) field.get(check));
        thread.start();
        thread.join();
        // Runs main-looper tasks due within 2.1 s of virtual time; work posted with a longer delay
        // would not run and would not be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return finished;
    }

    /**
     * Fails with a NullPointerException when the run showed no alert dialog, because
     * getLatestAlertDialog then gives null.
     */
    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        return dialog;
    }

    // A forced update waits on its dialog; a found one goes on when cancelled.
    private void updateDialogs(Object check, String path, Object listener) throws Exception {
        // A forced update must not call the listener; the dialog stays up with no way to cancel
        // it.
        assertEquals(0, check(check, path, "forceUpdate:must", listener));
        dialog();
        assertEquals(0, check(check, path, "foundUpdate:new maps", listener));
        // The click's handler is posted to the main looper, so idle runs it before the count is
        // read; finished went back to 0 in the check above, so 1 means the click alone ended the
        // check.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished);
    }

    @Test
    public void officialCheck() throws Exception {
        EW6Activity activity = Game.start();
        com.lanmerix.lib.CheckUpdate check = new com.lanmerix.lib.CheckUpdate(activity);
        com.lanmerix.lib.CheckUpdate.CheckUpdateFinishedListener listener = () -> finished++;
        String path = "Games/EW6/Upgrade/official";
        // Queued before the first check, so GetPurchaseType gives 3 afterwards; the purchase type
        // is read as part of that run.
        Game.reply("Games/EW6/purchase_type", "{\"alipay\":3}");
        assertEquals(1, check(check, path, "noNewUpdate:x", listener));
        assertEquals(3, EW6Activity.GetPurchaseType("alipay"));
        // A reply with no colon and a null reply are both treated like "no update": the check ends
        // once, with no dialog.
        assertEquals(1, check(check, path, "no colon", listener));
        assertEquals(1, check(check, path, null, listener));
        updateDialogs(check, path, listener);
    }

    @Test
    public void olderCheck() throws Exception {
        EW6Activity activity = Game.start();
        com.evrovia.lib.CheckUpdate check = new com.evrovia.lib.CheckUpdate(activity);
        com.evrovia.lib.CheckUpdate.CheckUpdateFinishedListener listener = () -> finished++;
        String path = "upgrade/ew6/index";
        assertEquals(1, check(check, path, null, listener));
        // For the older check, an empty reply also ends the check once.
        assertEquals(1, check(check, path, "", listener));
        updateDialogs(check, path, listener);
    }
}
