/*
 * Java helpers for the native game: opening a web page, tracking foreground state, and a blocking
 * HTTP call. HttpRequest runs the request on a separate thread and waits for it, so its caller
 * blocks until the reply arrives.
 */
package com.lanmerix.lib;

import android.content.Intent;
import android.net.Uri;

import com.lanmerix.ew6.EW6Activity;

//提供给游戏本地代码调用的Java接口
public class ecNative {
    //游戏是否在前台
    private static boolean mIsForeground = true;

    public ecNative() {
    }

    //用浏览器打开网页
    public static void showWebsite(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        EW6Activity.GetGameActivity().startActivity(intent);
    }

    public void onEnterBackground() {
        // Instance methods write a static flag, so every ecNative instance shares one foreground
        // state.
        mIsForeground = false;
    }

    public void onEnterForeground() {
        mIsForeground = true;
    }

    public static boolean IsForeground() {
        return mIsForeground;
    }

    //在子线程中发送网络请求并等待结果，失败时返回null
    public static byte[] HttpRequest(boolean isPost, String link, String data) {
        NetworkRunnable runnable = new NetworkRunnable();
        runnable.SetParam(isPost, link, data);
        Thread thread = new Thread(runnable);
        thread.start();
        try {
            // join makes the call synchronous. It must not be made from the main thread, since
            // that thread would freeze for the whole request.
            thread.join();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the caller gets null, but the request thread keeps
            // running.
            return null;
        }
        // A failed request returns null even when content was received.
        return runnable.GetStatus() ? runnable.GetContent() : null;
    }
}
