/*
 * Device helpers. The static isAppInstall answers whether a package is present by asking the
 * package manager.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

//设备相关的信息
public class ecDevice {
    private Activity mActivity;

    public ecDevice(Activity activity) {
        mActivity = activity;
    }

    //是否安装了指定包名的app
    public static boolean isAppInstall(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed, and
            // that exception is the "not installed" answer. Flags 0 request only basic package
            // info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
