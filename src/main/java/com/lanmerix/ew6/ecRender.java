/*
 * Renderer that hands surface size and per-frame drawing to the native library.
 */
package com.lanmerix.ew6;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//游戏的渲染器，由游戏本地代码绘制
public class ecRender implements GLSurfaceView.Renderer {
    //游戏在前台运行时才绘制
    public static boolean isAppRunning = false;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs on every surface size change, not only the first, so nativeInit can be called more
        // than once.
        ecNativeLib.nativeInit(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // While isAppRunning is false the GL thread still calls onDrawFrame, but nothing is drawn.
        if (isAppRunning) {
            ecNativeLib.nativeRender();
        }
    }
}
