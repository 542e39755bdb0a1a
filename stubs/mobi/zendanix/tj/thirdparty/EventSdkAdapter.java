/*
 * Stand-in for the TouTiao (Ocean Engine) game event SDK adapter (TOU_TIAO_ID). The vendor SDK
 * can't be had here: this has the adapter's calls and writes each one to the log. Calls made
 * before init are logged as ignored, as the adapter skips them when its SDK is not set up.
 */
package mobi.zendanix.tj.thirdparty;

import android.content.Context;
import android.util.Log;

public class EventSdkAdapter {
    private static boolean inited;

    public static void init(Context context, String appId) {
        inited = true;
        log("init " + appId);
    }

    public static void onEventRegister(String method, boolean success) {
        log("register " + method + " " + success);
    }

    public static void onEventLogin() {
        log("login");
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel, String currency, boolean success, int amount) {
        log("purchase " + amount + currency + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        log("create role " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        log("level " + level);
    }

    private static void log(String msg) {
        Log.d("EventSdkAdapter", inited ? msg : msg + " (not initialised, ignored)");
    }
}
