/*
 * Wraps the app's private "ZendaNix" SharedPreferences with getters and setters. Each of them
 * first checks for an empty key: on an empty key, the setters do nothing and the getters return a
 * fixed value in place of the caller's default. Setters use commit, so each write reaches storage
 * before the call returns.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsHelper {
    public static final String PREF_NAME = "ZendaNix";

    private SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new helper is built on every call. All instances read the same "ZendaNix" preferences
     * file.
     */
    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /**
     * 检查SharedPreferences中是否存在指定key
     *
     * @param key
     * @return true：存在，false：不存在
     */
    public boolean hasKey(String key) {
        // Both a null or empty key and a key that is not present give false.
        if (TextUtils.isEmpty(key) || !prefs.contains(key)) {
            return false;
        } else {
            return true;
        }
    }

    // 保存字符串
    public void putString(String key, String value) {
        // An empty value is not stored at all, so writing "" leaves any earlier value in place and
        // does not clear it.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        prefs.edit().putString(key, value).commit();
    }

    // 获取保存的数据
    public String getString(String key, String... defaultValues) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String defaultValue = "";
        // Only the first extra argument is used as the default. With no default given, a missing
        // key returns "". An empty key returns null.
        if (defaultValues.length >= 1) {
            defaultValue = defaultValues[0];
        }
        return prefs.getString(key, defaultValue);
    }

    // 保存整形值
    public void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        prefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // An empty key gives -1 and ignores defaultValue, so a caller who passes -1 as its own
            // default cannot tell the two cases apart.
            return -1;
        }

        return prefs.getInt(key, defaultValue);
    }

    // 保存布尔值在sharedPreferences中
    public void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        prefs.edit().putBoolean(key, value).commit();
    }

    // 从sharedPreferences中获取布尔值
    public boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // An empty key gives false, whatever default was passed.
            return false;
        }

        return prefs.getBoolean(key, defaultValue);
    }

    public void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        prefs.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            // An empty key gives -1, not the caller's default.
            return -1;
        }

        return prefs.getLong(key, defaultValue);
    }

}
