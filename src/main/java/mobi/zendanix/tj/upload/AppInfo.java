package mobi.zendanix.tj.upload;

import android.content.Context;

/**
 * 宿主应用与SDK信息
 */
public class AppInfo {
    /** Id of the SDK with its own account pages, whose user actions are collected. */
    public static final String SMSDK_ID = "smsdk";

    public static boolean isSmsdk(String sdkId) {
        return SMSDK_ID.equals(sdkId);
    }

    /** The host app's version name, "" when unreadable. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
