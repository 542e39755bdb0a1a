/*
 * Gathers the device facts for statistics into a new DeviceInfo. Build and display values are read
 * first, outside any guard; identifiers, memory, MAC, phone data and network type are then read
 * inside one try block. memoryInfo backs both the total RAM stored here and the free RAM that
 * getRamLeft reports.
 */
package mobi.zendanix.tj.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 采集统计用设备信息
 */
public class DeviceInfoProvider {
    /** Platform code of Android in the statistics data. */
    private static final int PLATFORM_ANDROID = 1;

    /** Never null; fields that cannot be read stay empty. */
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.platform = PLATFORM_ANDROID;
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.SDK_INT;
        info.osVersionRelease = Build.VERSION.RELEASE;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.screenWidth = dm.widthPixels;
        info.screenHeight = dm.heightPixels;
        // Any exception ends the rest of this block. Fields set before the failing step keep their
        // values, later ones keep their defaults (null or 0), and the caller still gets the
        // object.
        try {
            info.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Bytes become MB by integer division: 4294967296 bytes give 4096, and a remainder
            // below 1 MB is dropped.
            info.ram = memoryInfo(context).totalMem / (1024 * 1024);
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getConnectionInfo() != null) {
                info.mac = wifi.getConnectionInfo().getMacAddress();
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 29 the phone identifiers can no longer be read by apps.
            if (tm != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.checkPermission(Manifest.permission.READ_PHONE_STATE,
                    Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                // Reached only when READ_PHONE_STATE is granted to this process's own pid and uid;
                // otherwise imei, imsi and serialNumber stay null.
                info.imei = tm.getDeviceId();
                info.imsi = tm.getSubscriberId();
                // Uses Build.SERIAL below API 26 and Build.getSerial from then on.
                info.serialNumber = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? Build.SERIAL : Build.getSerial();
            }
            // The carrier name is read whenever a TelephonyManager exists, with no permission
            // check.
            if (tm != null) {
                info.carrierName = tm.getNetworkOperatorName();
            }
            info.networkType = networkType(context, tm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /** Free memory in MB. */
    public static long getRamLeft(Context context) {
        // Uses the same integer division as total RAM: 1610612736 available bytes give 1536.
        return memoryInfo(context).availMem / (1024 * 1024);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi;
    }

    /**
     * Checks run in order. No connected network gives 0. Wi-Fi gives 1 even when a proxy is set. A
     * default proxy host gives 4 before the mobile type is looked at. Only after that does the
     * mobile type choose between 2, 3 and 5.
     */
    private static int networkType(Context context, TelephonyManager tm) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            return 0;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (Proxy.getDefaultHost() != null) {
            return 4;
        }
        // A missing TelephonyManager counts as unknown and so yields 2; mobile types not listed,
        // such as LTE, fall to the default 5.
        switch (tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 3;
            default:
                return 5;
        }
    }
}
