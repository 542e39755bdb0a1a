/*
 * Stand-in for the Tencent GDT / WeChat user-action SDK adapter (GDT_* and WX_* user action set
 * ids and keys). The vendor SDK can't be had here: this has the adapter's calls and writes each
 * one to the log. Calls made before init are logged as ignored, as the adapter skips them when its
 * SDK is not set up.
 */
package mobi.zendanix.tj.thirdparty;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class GdtActionSdk {
    private static boolean inited;

    public static void init(Application application, String userActionSetId, String secretKey, String type) {
        inited = true;
        log("init " + type + " " + userActionSetId);
    }

    public static void init(Context context, String userActionSetId, String secretKey) {
        inited = true;
        log("init " + userActionSetId);
    }

    public static void initDevice(Context context) {
        log("device");
    }

    public static void onLogin() {
        log("login");
    }

    public static void onPay(Context context, int money) {
        log("pay " + money);
    }

    private static void log(String msg) {
        Log.d("GdtActionSdk", inited ? msg : msg + " (not initialised, ignored)");
    }
}
