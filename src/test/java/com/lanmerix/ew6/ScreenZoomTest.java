/*
 * Checks that com.lanmerix.lib.AdjustScreenSize and com.evrovia.lib.AdjustScreenSize share one
 * zoom store and one set of border images, so what one class writes the other reads. assertBorders
 * idles the main looper before it reads the margins of the first and fourth borders and the
 * visibility of the second.
 */
package com.lanmerix.ew6;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Screen zoom through both AdjustScreenSize classes.
@RunWith(RobolectricTestRunner.class)
public class ScreenZoomTest {
    @Test
    public void zoomIsSavedAndReadBackWithMinusOneAsZero() throws Exception {
        Game.start();
        // Written through one class and read through the other: 10 comes back as vertical and 20
        // as horizontal.
        com.lanmerix.lib.AdjustScreenSize.SetScreenZoom(10, 20);
        assertEquals(10, com.evrovia.lib.AdjustScreenSize.GetScreenVertical());
        assertEquals(20, com.evrovia.lib.AdjustScreenSize.GetScreenHorizontal());
        // A value of -1 reads back as 0 on both axes.
        com.evrovia.lib.AdjustScreenSize.SetScreenZoom(-1, -1);
        assertEquals(0, com.lanmerix.lib.AdjustScreenSize.GetScreenVertical());
        assertEquals(0, com.lanmerix.lib.AdjustScreenSize.GetScreenHorizontal());
    }

    /**
     * horizontal is checked on the left and right margins, and vertical on the top and bottom
     * margins.
     */
    private static void assertBorders(EW6Activity activity, int horizontal, int vertical, int visibility) {
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) activity.mImageBorder_1.getLayoutParams();
        RelativeLayout.LayoutParams last = (RelativeLayout.LayoutParams) activity.mImageBorder_4.getLayoutParams();
        assertEquals(horizontal, first.leftMargin);
        assertEquals(vertical, first.topMargin);
        assertEquals(horizontal, last.rightMargin);
        assertEquals(vertical, last.bottomMargin);
        assertEquals(visibility, activity.mImageBorder_2.getVisibility());
    }

    @Test
    public void previewMovesBordersAndVisibilityTogglesThem() throws Exception {
        EW6Activity activity = Game.start();
        com.lanmerix.lib.AdjustScreenSize.PreviewScreenZoom(5, 7);
        com.lanmerix.lib.AdjustScreenSize.SetBorderImageVisible(true);
        assertBorders(activity, 5, 7, View.VISIBLE);
        // This class takes the vertical value first: (9, 3) gives horizontal 3 and vertical 9,
        // while the other class's (5, 7) gave horizontal 5 and vertical 7.
        com.evrovia.lib.AdjustScreenSize.PreviewScreenZoom(9, 3);
        com.evrovia.lib.AdjustScreenSize.SetBorderImageVisible(false);
        assertBorders(activity, 3, 9, View.GONE);
    }
}
