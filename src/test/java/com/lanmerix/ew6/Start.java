/*
 * Builds EW6Activity through Robolectric's setup (create, start, resume, visible), lets 3 s of
 * main-looper time pass, then prints one line per view under mainLayout and a line about the
 * newest dialog. Nothing is asserted, so the test passes whenever setup and printing do not throw.
 * The dialog is only read after the looper has idled, so a dialog shown by a delayed task is
 * included.
 */
package com.lanmerix.ew6;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

// The start: launches EW6Activity under Robolectric and prints what is on the screen.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        EW6Activity activity = Robolectric.buildActivity(EW6Activity.class).setup().get();
        // Moves the paused main looper's clock forward 3 s and runs everything posted with a delay
        // up to then; without it, delayed startup work would not have run when the screen is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("screen:");
        print(activity.findViewById(R.id.mainLayout), "  ");
        // Gives the most recently created dialog even if it was dismissed since, hence the
        // isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            int buttons = 0;
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                // The cast needs the newest dialog to be an AlertDialog; a button that was never
                // set is null or not VISIBLE and is not counted, so a dialog with only a negative
                // button prints "1 button(s)".
                View button = ((AlertDialog) dialog).getButton(which);
                buttons += button != null && button.getVisibility() == View.VISIBLE ? 1 : 0;
            }
            System.out.println("dialog: shown, " + (shadowOf(dialog).isCancelable() ? "cancelable" : "not cancelable") + ", " + buttons + " button(s)");
        } else {
            System.out.println("dialog: none");
        }
    }

    private static void print(View view, String indent) {
        // Views with NO_ID skip the lookup, because getResourceEntryName throws for an id that
        // names no resource.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        // Any value other than VISIBLE or INVISIBLE prints as "gone".
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
        // Buttons and edit fields are TextViews too, so their text is printed as well.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + visibility + text);
        // Depth first: a child of "  LinearLayout mainLayout visible" prints with four spaces, and
        // its children with six.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
