// Stand-in for the Facebook Android SDK, which Maven Central serves only with dependencies it lacks.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    /**
     * Only keeps the application context here; the real call also reads the app settings from the
     * manifest.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
