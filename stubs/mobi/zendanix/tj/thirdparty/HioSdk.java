/*
 * Stand-in for the HIO attribution SDK adapter (HIO_APP_ID / HIO_SDK_TOKEN). The vendor SDK can't
 * be had here: this has the adapter's calls and writes each one to the log. Calls made before init
 * are logged as ignored, as the adapter skips them when its SDK is not set up.
 */
package mobi.zendanix.tj.thirdparty;

import android.content.Context;
import android.util.Log;

public class HioSdk {
    private static boolean inited;

    public static void init(Context context, String appId, String token) {
        inited = true;
        log("init " + appId);
    }

    public static void onLogin(String loginAccount) {
        log("login " + loginAccount);
    }

    public static void onPay(int money, String order) {
        log("pay " + money + " " + order);
    }

    public static void onCreateRole(String serverId) {
        log("create role " + serverId);
    }

    private static void log(String msg) {
        Log.d("HioSdk", inited ? msg : msg + " (not initialised, ignored)");
    }
}
