/*
 * Writes the statistics module's logs under one tag. Debug and info lines appear only while
 * debugEnabled is true.
 */
package mobi.zendanix.tj.util;

import android.util.Log;

/**
 * 统计模块日志
 */
public class Logger {
    private static final String TAG = "ZendaNixTj";
    /** Debug output and the debug-only counters of EventReporter. */
    public static boolean debugEnabled = false;

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        if (debugEnabled) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Not gated by debugEnabled.
     */
    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
