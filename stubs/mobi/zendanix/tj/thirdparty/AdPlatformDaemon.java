/*
 * Stand-in for the Kuaishou ad platform SDK adapter (KUAI_SHOU_APP_ID / KUAI_SHOU_APP_NAME). The
 * vendor SDK can't be had here: this has the adapter's calls and writes each one to the log. Calls
 * made before init are logged as ignored, as the adapter skips them when its SDK is not set up.
 */
package mobi.zendanix.tj.thirdparty;

import android.content.Context;
import android.util.Log;

public class AdPlatformDaemon {
    private static boolean inited;

    public static void init(Context context, String appId, String appName) {
        inited = true;
        log("init " + appId + " " + appName);
    }

    public static void onRegister() {
        log("register");
    }

    public static void onPay(int money) {
        log("pay " + money);
    }

    private static void log(String msg) {
        Log.d("AdPlatformDaemon", inited ? msg : msg + " (not initialised, ignored)");
    }
}
