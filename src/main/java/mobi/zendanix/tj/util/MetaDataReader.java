/*
 * Reads values from the application's manifest meta-data. get returns null when the package is not
 * found or has no meta-data, and the typed getters then return the given default.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取AndroidManifest中application的meta-data
 */
public class MetaDataReader {

    public static String getString(Context context, String key, String defValue) {
        Object value = get(context, key);
        // A non-text value is turned into text, so an Integer 5 becomes "5".
        return value == null ? defValue : String.valueOf(value);
    }

    /** Numbers in meta-data come back as Integer or Float; text is parsed. */
    public static long getLong(Context context, String key, long defValue) {
        Object value = get(context, key);
        try {
            if (value instanceof Number) {
                // longValue truncates, so a Float 2.7 gives 2.
                return ((Number) value).longValue();
            }
            // Text is trimmed and parsed, so " 42 " gives 42; a Boolean or any other text fails to
            // parse and returns the default.
            return value == null ? defValue : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static Object get(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
