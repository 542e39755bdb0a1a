/*
 * Keeps string values in one private SharedPreferences file named "LocalStorage", opened on each
 * call through the given context.
 */
package com.almevia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地持久化的键值存储
 */
public class LocalStorage
{
    private static final String PREFS_NAME = "LocalStorage";

    /**
     * Returns null when nothing is stored under key.
     */
    public static String getString(Context context, String key)
    {
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value)
    {
        // apply writes to disk in the background, while getString in the same process sees the new
        // value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
