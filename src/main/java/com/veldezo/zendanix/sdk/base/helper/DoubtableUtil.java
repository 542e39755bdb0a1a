/*
 * Gathers network and device facts and stores a device id issued by the server. The connectivity
 * checks read the active network from ConnectivityManager, and getMac scans the network interfaces
 * for wlan0. saveDoubtableId writes through DataStorage under the key that
 * DataStorage.getDoubtableId later reads.
 */
package com.veldezo.zendanix.sdk.base.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

import java.net.NetworkInterface;
import java.util.Collections;

public class DoubtableUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 0 无网络，1 Wi-Fi，2 其他网络 */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, mobile data included, reports 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** wlan0 的 MAC 地址，取不到时为 "" */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the interface named wlan0 that has a readable hardware address is used; all
                // the others are skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Bytes become upper-case hex pairs joined by colons, for example
                    // AA:BB:CC:01:02:03.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return "";
    }

    /** 保存服务器给的可疑设备标识，CommonParams 通过 DataStorage.getDoubtableId 读取 */
    public static void saveDoubtableId(Context context, String doubtableId) {
        DataStorage.putString(context, CommonStrings.ChannelKeys.DOUBTABLE_ID_KEY, doubtableId);
    }
}
