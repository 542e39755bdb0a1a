package com.veldezo.zendanix.sdk.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's data store (account list, channel backup, device and SDK info). An object is kept
 * as its class name and its Gson JSON, so getObject gives back an object of the same class.
 */
public class DataStorage {
    private static final String PREFS = "zendanix_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveObject(Context context, String key, Object object) {
        putString(context, key, object.getClass().getName() + "\n" + new Gson().toJson(object));
    }

    /** Null when nothing (or nothing readable) is stored under the key. */
    public static Object getObject(Context context, String key) {
        String stored = getString(context, key);
        int split = stored.indexOf('\n');
        if (split < 0) {
            return null;
        }
        try {
            return new Gson().fromJson(stored.substring(split + 1), Class.forName(stored.substring(0, split)));
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /** The id written by DoubtableUtil.saveDoubtableId. */
    public static String getDoubtableId(Context context, String key) {
        return getString(context, key);
    }
}
