package com.lanmerix.ew6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void gameViewOpensCentredAndLifecycleReachesEngine() throws Exception {
        EW6Activity activity = Game.start();
        assertTrue(EW6Activity.mGLView.getParent() == activity.findViewById(R.id.mainLayout));
        assertEquals(View.GONE, activity.mImageBorder_1.getVisibility());
        activity.onPause();
        Game.await("nativePause()");
    }
}
