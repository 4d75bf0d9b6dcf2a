/*
 * Reads and writes two integer screen offsets in the private "screen_zoom" preferences, using the
 * context that EW6Activity supplies, and forwards live previews and border visibility to the game
 * activity. Only SetScreenZoom saves anything; PreviewScreenZoom moves the image without storing
 * the values.
 */
package com.lanmerix.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmerix.ew6.EW6Activity;

public class AdjustScreenSize {
    /**
     * A stored -1 and a missing key both come back as 0, so callers never receive -1.
     */
    public static int GetScreenHorizontal() {
        SharedPreferences sharedPreferences = EW6Activity.GetContext().getSharedPreferences("screen_zoom", Context.MODE_PRIVATE);
        int value = sharedPreferences.getInt("horizontal", 0);
        if (value == -1) {
            value = 0;
        }
        return value;
    }

    public static int GetScreenVertical() {
        SharedPreferences sharedPreferences = EW6Activity.GetContext().getSharedPreferences("screen_zoom", Context.MODE_PRIVATE);
        int value = sharedPreferences.getInt("vertical", 0);
        if (value == -1) {
            value = 0;
        }
        return value;
    }

    /**
     * The parameter order is vertical then horizontal, the reverse of PreviewScreenZoom, and
     * apply() writes the values asynchronously.
     */
    public static void SetScreenZoom(int vertical, int horizontal) {
        SharedPreferences sharedPreferences = EW6Activity.GetContext().getSharedPreferences("screen_zoom", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("vertical", vertical);
        editor.putInt("horizontal", horizontal);
        editor.apply();
    }

    public static void PreviewScreenZoom(int horizontal, int vertical) {
        EW6Activity.GetGameActivity().UpdateImagePosition(horizontal, vertical);
    }

    public static void SetBorderImageVisible(final boolean visible) {
        EW6Activity.GetGameActivity().SetBorderImageVisible(visible);
    }
}
