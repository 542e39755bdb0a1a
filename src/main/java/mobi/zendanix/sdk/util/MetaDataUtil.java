/*
 * Looks up one key in the application's manifest meta-data and returns it as an int or a string,
 * falling back to the caller's default when the package info, the meta-data bundle or the key is
 * missing.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaDataUtil {

    /**
     * Returns null for a missing bundle and a missing key alike, so both getters need only one
     * null check.
     */
    private static Object get(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        Object value = get(context, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Values that are not a Number are trimmed and parsed, so " 12 " gives 12, while text such
        // as "abc" gives defValue.
        try {
            return value == null ? defValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String getString(Context context, String key, String defValue) {
        Object value = get(context, key);
        return value == null ? defValue : String.valueOf(value);
    }
}
