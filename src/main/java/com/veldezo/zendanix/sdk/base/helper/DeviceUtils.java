/*
 * Reads device facts for handling a screen notch: the brand, a notch height taken from the status
 * bar height, and three vendor-specific notch checks. Each check reports no notch when its probe
 * is missing or fails.
 */
package com.veldezo.zendanix.sdk.base.helper;

import android.content.Context;
import android.os.Build;

/**
 * Screen notch checks of the brands whose notch the float ball avoids.
 */
public class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The notch is as high as the status bar on these phones. */
    public static int getNotchHeight(Context context) {
        // Looks up the framework's status_bar_height dimen; the result is 0 when that resource is
        // not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasXiaomiNotch() {
        try {
            // SystemProperties is hidden API, so it is reached by reflection; any failure, or the
            // property being unset (default 0), counts as no notch.
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (Integer) c.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasVivoNotch(Context context) {
        try {
            // The class is loaded by reflection because it exists only on that vendor's builds; a
            // missing class or method throws and gives false.
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(null, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}
