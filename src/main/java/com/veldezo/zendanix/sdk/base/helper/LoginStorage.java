/*
 * Keeps saved logins in their own private SharedPreferences file, apart from DataStorage. Each
 * saver writes all of its fields in one editor and one apply call, so they are stored together in
 * the background. Each getter builds a fresh map that holds every field, reading missing values as
 * "".
 */
package com.veldezo.zendanix.sdk.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ChannelKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Saved logins: the account with its password, the mobile login (phone and login auth) and the
 * one-tap phone entry of a device (phone, auto-login flag, key). Missing values read as "".
 */
public class LoginStorage {
    private static final String PREFS = "zendanix_login";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Map<String, String> getAccountInfo(Context context) {
        Map<String, String> map = new HashMap<>();
        // The stored keys carry an account_ prefix, while the returned map uses the bare
        // ChannelKeys names.
        map.put(ChannelKeys.NAME, prefs(context).getString("account_" + ChannelKeys.NAME, ""));
        map.put(ChannelKeys.PASSWORD, prefs(context).getString("account_" + ChannelKeys.PASSWORD, ""));
        return map;
    }

    public static void saveAccountInfo(Context context, String name, String password) {
        prefs(context).edit().putString("account_" + ChannelKeys.NAME, name)
                .putString("account_" + ChannelKeys.PASSWORD, password).apply();
    }

    public static Map<String, String> getMobileLoginInfo(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", prefs(context).getString("mobile_phone", ""));
        // The map keys here are the literal strings phone and loginAuth, not ChannelKeys
        // constants.
        map.put("loginAuth", prefs(context).getString("mobile_loginAuth", ""));
        return map;
    }

    public static void saveMobileLoginInfo(Context context, String phone, String loginAuth) {
        prefs(context).edit().putString("mobile_phone", phone).putString("mobile_loginAuth", loginAuth).apply();
    }

    public static Map<String, String> getPhoneInfo(Context context, String deviceId) {
        Map<String, String> map = new HashMap<>();
        for (String key : new String[]{ChannelKeys.PHONE, ChannelKeys.AUTO_LOGIN, ChannelKeys.KEY}) {
            // Each preference key is the device id, an underscore and the field name, so entries
            // of different devices never mix; an unknown id gives three empty strings.
            map.put(key, prefs(context).getString(deviceId + "_" + key, ""));
        }
        return map;
    }

    public static void savePhoneInfo(Context context, String deviceId, String phone, String autoLogin, String key) {
        // All three values for the device are written together and overwrite any earlier entry for
        // that id.
        prefs(context).edit().putString(deviceId + "_" + ChannelKeys.PHONE, phone)
                .putString(deviceId + "_" + ChannelKeys.AUTO_LOGIN, autoLogin)
                .putString(deviceId + "_" + ChannelKeys.KEY, key).apply();
    }
}
