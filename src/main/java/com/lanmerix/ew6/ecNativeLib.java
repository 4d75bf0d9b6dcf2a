/*
 * Declares the entry points into the game's native library, all static and implemented natively.
 * Code in this document calls the touch, Bluetooth and purchase-event entries through
 * GLSurfaceView.queueEvent, so they run on the GL thread. ecRender calls nativeInit and
 * nativeRender on that thread directly.
 */
package com.lanmerix.ew6;

import android.content.Context;
import android.content.res.AssetManager;

//游戏本地库的接口
public class ecNativeLib {
    public static native void nativeSetPaths(Context context, AssetManager assetManager, String dataDir, String language);

    public static native void nativeInit(int width, int height);

    public static native void nativeRender();

    public static native void nativePause();

    public static native void nativeResume();

    public static native void nativeDeviceBackKey();

    public static native void nativeMouseScrollWheel(float scroll);

    public static native void nativeTouchesBegin(int id, float x, float y);

    public static native void nativeTouchesMove(int id, float x, float y);

    public static native void nativeTouchesEnd(int id, float x, float y);

    public static native void nativeEditBoxChanged(String text);

    public static native void nativeGameLoginSuccess(String playerId, String playerName);

    public static native void nativePurchaseSuccess(int resultCode, String orderNo);

    public static native void nativeXsollaPurchaseResult(int productId, String orderNo);

    /**
     * event is the server reply text from ecIabEvent, or an empty string when the request failed.
     */
    public static native void nativeIabEventResult(boolean isPurchase, String orderNum, int productId, String event);

    public static native void nativeShowMessageBox(String title, String message);

    public static native String nativeGetLocalText(String key);

    public static native void nativeBluetoothFoundDevice(String name, String address);

    public static native void nativeBluetoothConnected(String address);

    /**
     * place and packet arrive exactly as the peer wrote them with writeInt and writeUTF in
     * ecBluetooth.
     */
    public static native void nativeBluetoothReceivePacket(String address, int place, String packet);

    public static native void nativeBluetoothDisconnected(String address);
}
