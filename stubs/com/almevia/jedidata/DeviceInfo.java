/*
 * Stand-in for the device helper of the publisher's statistics SDK (com.almevia.jedidata.DeviceInfo).
 * Only getSystemModel, read from the device's build values.
 */
package com.almevia.jedidata;

import android.os.Build;

public class DeviceInfo {
    /** Maker, model and Android version, e.g. "Google Pixel 8 Android 15". */
    public static String getSystemModel() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
