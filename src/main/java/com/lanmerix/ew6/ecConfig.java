/*
 * Build switches read by other code. Every one returns true, so ecPermissions always goes on to
 * request storage and location permissions.
 */
package com.lanmerix.ew6;

//本版本的配置
public class ecConfig {
    //是否支持多语言
    public static boolean IsSupportMultiLanguage() {
        return true;
    }

    //是否需要申请权限
    public static boolean IsNeedRequestPermissions() {
        return true;
    }

    //是否需要存储权限
    public static boolean IsNeedPermissionStorage() {
        return true;
    }

    //是否需要位置权限(蓝牙搜索设备)
    public static boolean IsNeedPermissionLocation() {
        return true;
    }
}
