/*
 * Gives the process one identifier string, computed once and then kept in a static field. On the
 * first call it looks for a saved value in three places in turn: the shared cache, then the
 * SharedPreferences file, then a file on external storage. If none of them has one, it makes a new
 * MD5 of a random UUID. Whatever value it ends up with is written to the shared cache only.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 唯一标识符
 */
public class DeviceIdentifier {

    private static final String UNIQUE_ID_KEY = "zendanix_tj_pref_unique_id";
    /**
     * The hash of the fixed key string serves as both the preferences key and the external-storage
     * file name.
     */
    public static final String UNIQUE_ID_PREF_KEY = Md5Util.encrypt(UNIQUE_ID_KEY);
    private static boolean initialized = false;
    private static String uniqueId = null;

    /**
     * 获取唯一标识符
     */
    public static String getUniqueId(Context context) {
        // The empty check runs again inside the lock, so two threads that race here still load or
        // create the identifier only once.
        if (TextUtils.isEmpty(uniqueId)) {
            synchronized (DeviceIdentifier.class) {
                if (TextUtils.isEmpty(uniqueId)) {
                    uniqueId = loadOrCreateId(context);
                }
            }
        }
        return uniqueId;
    }

    /**
     * 加载或创建唯一标识符
     * 依次从多缓存、SharedPreferences、sdcard读取，均无则新生成
     */
    private static String loadOrCreateId(Context context) {
        String uniqueId = null;
        try {
            uniqueId = CacheUtils.getCache(context,"cache_device_key");
            if(TextUtils.isEmpty(uniqueId)) {
                boolean hasCreated = false;
                // getString takes an optional default. Passing "" makes a missing key come back as
                // empty rather than null.
                uniqueId = PrefsHelper.getInstance(context).getString(UNIQUE_ID_PREF_KEY, "");
                if (TextUtils.isEmpty(uniqueId)) {
                    uniqueId = FileUtils.readFromSdCard(context, UNIQUE_ID_PREF_KEY);
                    if (!TextUtils.isEmpty(uniqueId)) {
                        hasCreated = true;
                    }
                } else {
                    hasCreated = true;
                }
                if (!hasCreated) {
                    // Reached only when the cache, the preferences and the external file all came
                    // back empty. The value is then a 32-character hex hash of a new random UUID.
                    uniqueId = Md5Util.encrypt(UUID.randomUUID().toString());
                }
                // Writes to the cache only. A value found in preferences or on external storage is
                // not written back to either of them.
                CacheUtils.putCache(context,"cache_device_key", uniqueId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Returning from finally returns whatever uniqueId holds at that point, which may be
            // empty if an earlier step threw before assigning a value.
            return uniqueId;
        }
    }
}
