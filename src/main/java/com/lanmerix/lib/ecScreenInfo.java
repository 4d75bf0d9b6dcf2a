/*
 * Reports the usable screen area once layout has real sizes. On a display with a cutout, the safe
 * insets are subtracted and their offsets are passed on. Width and height are then swapped as
 * needed so the listener always gets landscape order, with the long side first.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

//获取屏幕信息(可用区域的大小和刘海屏的偏移)
public class ecScreenInfo {
    private Activity mActivity;

    public interface OnScreenInfoReadyListener {
        void OnScreenInfoReady(int width, int height, int isForceLandScape, int x_offset, int y_offset);
    }

    public ecScreenInfo(Activity activity) {
        mActivity = activity;
    }

    //设置内容是否延伸到刘海区域
    public void SetDisplayCutoutMode(int mode) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = mode;
        mActivity.getWindow().setAttributes(params);
    }

    //等布局有了尺寸后回调屏幕信息
    public void GetScreenInfo(final View layout, final OnScreenInfoReadyListener listener) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Early layout passes can report 0 × 0, so the listener stays registered until
                // real sizes arrive.
                if (layout.getWidth() == 0 || layout.getHeight() == 0) {
                    return;
                }
                // Removed on the first real size, so the callback fires only once per
                // GetScreenInfo call.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = layout.getWidth();
                int height = layout.getHeight();
                int isForceLandScape = 0;
                int x_offset = 0;
                int y_offset = 0;
                WindowInsets insets = layout.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) { //刘海屏：去掉安全区域以外的部分
                    isForceLandScape = 1;
                    // Example: a 2340 × 1080 layout with a left inset of 80 and no other insets
                    // gives width 2260, height 1080, x_offset 80, y_offset 0.
                    width -= cutout.getSafeInsetLeft() + cutout.getSafeInsetRight();
                    height -= cutout.getSafeInsetTop() + cutout.getSafeInsetBottom();
                    // Uses the larger side inset, so the offset is the same whichever side the
                    // cutout is on.
                    x_offset = Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
                    y_offset = cutout.getSafeInsetTop();
                }
                //横屏的尺寸，长边为宽
                listener.OnScreenInfoReady(Math.max(width, height), Math.min(width, height), isForceLandScape, x_offset, y_offset);
            }
        });
    }
}
