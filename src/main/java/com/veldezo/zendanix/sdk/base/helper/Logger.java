/*
 * Writes messages to logcat under one fixed tag; String.valueOf lets a null message through as the
 * text "null".
 */
package com.veldezo.zendanix.sdk.base.helper;

import android.util.Log;

public class Logger {
    private static final String TAG = "ZendaNixSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logException(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
