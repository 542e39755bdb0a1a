/*
 * Keeps string values in one process-wide SmCacheManager with sharing enabled, built on first use.
 * Every read, write and clear goes through getCacheManager, so no call order is needed.
 */
package mobi.zendanix.tj.util;

import android.content.Context;
import android.text.TextUtils;

import com.sm.multiplecache.SmCacheManager;

public class CacheUtils {
    /** 缓存单例对象 */
    private static SmCacheManager cacheManager;


    private static SmCacheManager getCacheManager(Context context){
        if(cacheManager == null) {
            synchronized (SmCacheManager.class) {
                if(cacheManager == null) {
                    // The application context is used, so the shared instance does not hold on to
                    // whatever Activity or Service is passed in first.
                    cacheManager = new SmCacheManager.Builder(context.getApplicationContext()).enableShare(true).build();
                }
            }
        }
        return  cacheManager;
    }

    public static String getCache(Context context, String key) {
        Object value = getCacheManager(context).get(key);

        // A missing entry and an empty string both come back as "", so callers can test the result
        // with isEmpty and never get null.
        if(value != null && !TextUtils.isEmpty((String) value)) {
            return (String)value;
        } else {
            return "";
        }
    }

    public static void putCache(Context context, String key, String info) {
        getCacheManager(context).put(key, info);
    }

    public static void clearCache(Context context) {
        getCacheManager(context).clear();
    }
}
