/*
 * A process-wide singleton over one private SharedPreferences file, with typed put and get pairs
 * for strings, ints and longs.
 */
package com.veldezo.zendanix.sdk.base.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences (login flags, times, page tags, positions).
 */
public class LocalStorageMain {
    private static LocalStorageMain instance;
    private final SharedPreferences prefs;

    private LocalStorageMain(Context context) {
        prefs = context.getSharedPreferences("zendanix_main", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LocalStorageMain getInstance(Context context) {
        if (instance == null) {
            // It keeps the application context, so the instance holds no reference to an Activity.
            instance = new LocalStorageMain(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously. A get right after it already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }
}
