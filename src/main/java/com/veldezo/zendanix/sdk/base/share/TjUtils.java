package com.veldezo.zendanix.sdk.base.share;

import android.content.Context;

import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjExtInfo;
import mobi.zendanix.tj.ZendaNixTjSdk;
import mobi.zendanix.tj.upload.EventReporter;
import mobi.zendanix.tj.util.PrefsHelper;

/**
 * SDK页面与账号的统计上报
 */
public class TjUtils {
    private static final String USER_ACTION_KEY = "smsdk_user_action";
    private static final String TJ_COUNT_KEY = "tj_user_action_count";

    /**
     * Takes the next number of the running user-action count (kept across starts), so the server
     * can see missing records.
     */
    public static synchronized int getTjCount(Context context) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        int count = prefs.getInt(TJ_COUNT_KEY, 0) + 1;
        prefs.putInt(TJ_COUNT_KEY, count);
        return count;
    }

    /** "time,count": the flag a login attempt carries until its result is reported. */
    public static String combinationString(Context context, long timeMillis) {
        return timeMillis + "," + getTjCount(context);
    }

    /** A page action; ids 70-101 (real-name pages) send the action log at once. */
    public static void clickEvent(Context context, String page, int eventId) {
        reportAction(context, page, eventId, String.valueOf(System.currentTimeMillis()), getTjCount(context), null, null);
    }

    /** A page action with its result; time and count are taken when the action started. */
    public static void clickEventAndResult(Context context, String page, int eventId, String time, int tjCount,
                                           boolean success, String attach) {
        reportAction(context, page, eventId, time, tjCount, success ? "1" : "0", attach);
    }

    private static void reportAction(Context context, String page, int eventId, String time, int tjCount,
                                     String result, String attach) {
        ZendaNixTjEventInfo info = new ZendaNixTjEventInfo();
        info.setEventKey(USER_ACTION_KEY);
        ZendaNixTjExtInfo ext = info.getExtInfo();
        ext.setUserActionPage(page);
        ext.setUserActionEventID(eventId);
        ext.setUserActionTime(time);
        ext.setUserActionEventNumber(tjCount);
        ext.setUserActionResult(result);
        ext.setUserActionAttach(attach);
        ZendaNixTjSdk.getReporter(context).reportSmsdkUserAction(info);
    }

    public static void register(Context context, String loginAccount, String coreUser, String openId) {
        reportAccount(context, "register", loginAccount, coreUser, openId);
    }

    public static void login(Context context, String loginAccount, String coreUser, String openId) {
        reportAccount(context, "login", loginAccount, coreUser, openId);
    }

    private static void reportAccount(Context context, String key, String loginAccount, String coreUser, String openId) {
        ZendaNixTjEventInfo info = new ZendaNixTjEventInfo();
        info.setEventKey(key);
        info.setLoginAccount(loginAccount);
        info.setCoreUser(coreUser);
        info.setOpenId(openId);
        ZendaNixTjSdk.getReporter(context).reportAccountEvent(info);
    }

    /** Ad/analytics SDKs: a new account. */
    public static void thirdRegister(Context context, String loginAccount) {
        ZendaNixTjSdk.getReporter(context).initAnalytics(loginAccount);
    }

    /** Ad/analytics SDKs: a login. */
    public static void thirdLogin(Context context, String loginAccount) {
        ZendaNixTjSdk.getReporter(context).notifyLoginSdks(loginAccount);
    }

    /** Daily-retention record; the event carries the account that login has just recorded (coreUser). */
    public static void dayStay(Context context, String coreUser, String registerTime, String lastLoginTime) {
        ZendaNixTjEventInfo info = new ZendaNixTjEventInfo();
        info.setEventKey("day_stay");
        info.getExtInfo().setRegisterTime(registerTime);
        info.getExtInfo().setLastLoginTime(lastLoginTime);
        ZendaNixTjSdk.getReporter(context).reportAccountEvent(info);
    }

    /** Starts online tracking of the logged-in account: one heartbeat now, then the timer. */
    public static void startOnline(Context context, String deviceId, String loginAccount, String coreUser) {
        EventReporter reporter = ZendaNixTjSdk.getReporter(context);
        reporter.startOnlineTracking(loginAccount, deviceId, coreUser);
        reporter.startOnlineTimer();
    }
}
