/*
 * Collects facts about the installed package and the device: signing certificate details and
 * hashes, version code and name, free space on external storage and on the system partition, a
 * device identifier as JSON, and random alphanumeric strings. Most methods look up the package
 * through the Activity given to the constructor, and on failure they print the stack trace and
 * return a fallback such as "", 0, -1 or null. getHashCode instead goes through
 * EW6Activity.GetGameActivity.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import com.lanmerix.ew6.EW6Activity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Random;

public class ecApk {
    private Activity mContext;

    public ecApk(Activity ctx) {
        mContext = ctx;
    }

    /**
     * First checks that the package can be found and returns "" if not, then fetches the
     * signatures and returns the first certificate's public key as text; if that second step
     * fails, the result is null rather than "".
     */
    public String getSignInfo() {
        String packageName = mContext.getApplication().getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return "";
        }
        System.out.println("Get '" + packageName + "' Sign Info");

        String pubKey = null;

        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
            pubKey = parseSignature(signatureBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pubKey;
    }

    /**
     * Returns Signature.hashCode of the first signature, or -1 if the lookup fails.
     */
    public int getHashCode() {
        PackageManager pm = EW6Activity.GetGameActivity().getPackageManager();
        String pkgName = EW6Activity.GetGameActivity().getPackageName();
        int hash = -1;

        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            hash = signatures[0].hashCode();
            System.out.println("hash: " + hash);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Parses the bytes as an X.509 certificate and returns only the public key's toString,
     * printing the serial number; returns null if parsing fails.
     */
    private String parseSignature(byte[] signature) {
        String pubKey = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            pubKey = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            System.out.println("pubKey:" + pubKey);
            System.out.println("signNumber:" + signNumber);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return pubKey;
    }

    /**
     * Each of the size characters is picked uniformly from the 62 letters and digits, and a size
     * of zero or less gives an empty string.
     */
    public String RandomString(int size) {
        String symbol = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();

        StringBuilder sb = new StringBuilder();
        for (int i = 0 ; i < size ; ++i) {
            // The bound 62 equals the length of symbol, so every index is valid.
            int number = random.nextInt(62);
            sb.append(symbol.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Free external storage in whole megabytes, or 0 when it is not mounted. For example, 250000
     * free blocks of 4096 bytes make 1024000000 bytes, which becomes 976 MB after two integer
     * divisions by 1024.
     */
    public int getSD_availSize() {
        int availSize = 0;
        // 首先判断是否有SD卡
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (sdCardExist) {
            // 取得sdcard文件路径
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());
            long blockSize = statfs.getBlockSizeLong();
            long blockCount = statfs.getBlockCountLong();
            long availableBlocks = statfs.getAvailableBlocksLong();

            long size = availableBlocks * blockSize / 1024 / 1024;

            // The cast happens after the reduction to MB, so any size up to about 2 billion MB
            // fits in an int.
            availSize = (int) size;

            System.out.println("block大小:" + blockSize + ",block数目:" + blockCount
                    + ",总大小:" + blockSize * blockCount / 1024 + "KB");
            System.out.println("可用的block数目：:" + availableBlocks + ",剩余空间:" + availSize
                    + "MB");
        }

        return availSize;
    }

    /**
     * Does the same calculation as getSD_availSize but for the system partition, which is queried
     * without a mount check, so there is no 0 fallback here.
     */
    public int getSystem_availSize() {
        int availSize = 0;
        // 取得系统分区路径
        File pathFile = Environment.getRootDirectory();
        StatFs statfs = new StatFs(pathFile.getPath());
        // 获取block大小
        long blockSize = statfs.getBlockSizeLong();
        // 获取block的个数
        long blockCount = statfs.getBlockCountLong();
        // 获取可以使用的block个数
        long availableBlocks = statfs.getAvailableBlocksLong();
        long size = availableBlocks * blockSize / 1024 / 1024;

        availSize = (int) size;

        System.out.println("block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:"
                + blockSize * blockCount / 1024 + "KB");
        System.out.println("可用的block数目：:" + availableBlocks + ",可用大小:" + availSize
                + "MB");

        return availSize;
    }

    /**
     * Returns the installed package's versionCode, or 0 if the lookup fails.
     */
    public int getVersionCode() {
        String packageName = mContext.getApplication().getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return 0;
        }

        return packageInfo.versionCode;
    }

    public String getVersionName() {
        String packageName = mContext.getApplication().getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return "";
        }

        return packageInfo.versionName;
    }

    /**
     * Builds JSON holding the Wi-Fi MAC and a device_id chosen in order: the telephony device id,
     * then the MAC, then ANDROID_ID if both are empty. Any exception, such as a missing
     * permission, makes it return null.
     */
    public String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Takes a SHA-1 digest of each signature and Base64-encodes it, keeping only the last one when
     * there are several, and returns "" on failure. Base64.DEFAULT appends a newline, which the
     * final replaceAll removes so the result can be compared exactly.
     */
    public String GetKeyHash() {
        String packageName = mContext.getApplication().getPackageName();
        PackageInfo packageInfo = null;
        String keyHash = "";
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyHash.replaceAll("\n", "");
    }
}
