/*
 * Game view with an OpenGL ES 2.0 context that draws through ecRender. It turns touch events into
 * native begin, move and end calls on the GL thread.
 */
package com.lanmerix.ew6;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

//游戏的画面，触摸事件交给游戏本地代码
public class ecGLSurfaceView extends GLSurfaceView {
    public ecGLSurfaceView(Context context) {
        super(context);
        // GLSurfaceView requires the client version to be set before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(new ecRender());
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Everything is copied into final locals and arrays here, because the MotionEvent may be
        // recycled after onTouchEvent returns and can't be read from the queued runnable.
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        final int count = event.getPointerCount();
        final int[] ids = new int[count];
        final float[] xs = new float[count];
        final float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }

        queueEvent(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // For down and up, index is the pointer that changed. For example, a
                        // second finger landing gives ACTION_POINTER_DOWN with index 1, and only
                        // that pointer begins.
                        ecNativeLib.nativeTouchesBegin(ids[index], xs[index], ys[index]);
                        break;
                    case MotionEvent.ACTION_MOVE: //移动时所有触摸点都要更新
                        for (int i = 0; i < count; i++) {
                            ecNativeLib.nativeTouchesMove(ids[i], xs[i], ys[i]);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL: //取消按抬起处理
                        ecNativeLib.nativeTouchesEnd(ids[index], xs[index], ys[index]);
                        break;
                }
            }
        });
        // Returning true claims every gesture, so the later move and up events keep arriving here.
        return true;
    }
}
