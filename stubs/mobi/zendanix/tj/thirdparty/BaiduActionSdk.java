/*
 * Stand-in for the Baidu action (OCPC) SDK adapter (BAIDU_ACTION_SDK_ID /
 * BAIDU_ACTION_SECRET_KEY). The vendor SDK can't be had here: this has the adapter's calls and
 * writes each one to the log. Calls made before init are logged as ignored, as the adapter skips
 * them when its SDK is not set up.
 */
package mobi.zendanix.tj.thirdparty;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class BaiduActionSdk {
    private static boolean inited;

    public static void init(Application application, long id, String secretKey) {
        inited = true;
        log("init " + id);
    }

    public static void onRegister() {
        log("register");
    }

    public static void onPay(int money) {
        log("pay " + money);
    }

    public static void onLaunch(Context context) {
        log("launch");
    }

    private static void log(String msg) {
        Log.d("BaiduActionSdk", inited ? msg : msg + " (not initialised, ignored)");
    }
}
