/*
 * Runtime permission helpers. A request is made only when ecConfig enables it and the permission
 * isn't already granted. The request codes let the activity's result handler tell storage answers
 * from location answers.
 */
package com.lanmerix.lib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.lanmerix.ew6.ecConfig;

//运行时权限的申请，结果在onRequestPermissionsResult中处理
public class ecPermissions {
    public static final int REQUEST_STORAGE = 1;
    public static final int REQUEST_LOCATION = 2;

    //申请存储权限
    public static void requestStoragePermissions(Activity activity) {
        if (ecConfig.IsNeedRequestPermissions() && ecConfig.IsNeedPermissionStorage()) {
            request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
        }
    }

    //申请位置权限(蓝牙搜索设备需要)
    public static void requestLocationPermissions(Activity activity) {
        if (ecConfig.IsNeedRequestPermissions() && ecConfig.IsNeedPermissionLocation()) {
            request(activity, Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION);
        }
    }

    //是否已有位置权限
    public static boolean hasLocationPermission(Activity activity) {
        // A pure check with no prompt. BluetoothRequirementSuccess relies on it to decide whether
        // a session must wait.
        return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static void request(Activity activity, String permission, int requestCode) {
        // Skipping an already granted permission means no dialog and no result callback for it.
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }
}
