/*
 * Stand-in for the UC game analytics SDK adapter (UC_APP_ID / UC_APP_NAME). The vendor SDK can't
 * be had here: this has the adapter's calls and writes each one to the log. Calls made before init
 * are logged as ignored, as the adapter skips them when its SDK is not set up.
 */
package mobi.zendanix.tj.thirdparty;

import android.app.Application;
import android.util.Log;

public class GameAnalyticsSdk {
    private static boolean inited;

    public static void init(Application application, String appId, String appName) {
        inited = true;
        log("init " + appId + " " + appName);
    }

    public static void onRegister() {
        log("register");
    }

    public static void onPay(int money) {
        log("pay " + money);
    }

    public static void onLaunchApp() {
        log("launch");
    }

    private static void log(String msg) {
        Log.d("GameAnalyticsSdk", inited ? msg : msg + " (not initialised, ignored)");
    }
}
