/*
 * Stand-in for the Pinduoduo ad SDK adapter (PIN_DUO_DUO_APP_ID / PIN_DUO_DUO_APP_KEY). The vendor
 * SDK can't be had here: this has the adapter's calls and writes each one to the log. Calls made
 * before init are logged as ignored, as the adapter skips them when its SDK is not set up.
 */
package mobi.zendanix.tj.thirdparty;

import android.app.Application;
import android.util.Log;

public class PinDuoDuoSdk {
    private static boolean inited;

    public static void init(Application application, String appId, String appKey) {
        inited = true;
        log("init " + appId);
    }

    public static void onRegister() {
        log("register");
    }

    public static void onPay(int money) {
        log("pay " + money);
    }

    private static void log(String msg) {
        Log.d("PinDuoDuoSdk", inited ? msg : msg + " (not initialised, ignored)");
    }
}
