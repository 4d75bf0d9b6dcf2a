/*
 * Holds one static Context set through setContext.
 */
package com.lanmerix.lib;

import android.content.Context;

//游戏本地代码处理图片时使用的上下文
public class ecBitmap {
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }
}
