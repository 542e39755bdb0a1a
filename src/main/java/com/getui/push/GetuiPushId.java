/*
 * Keeps the push client id in a volatile static, written by CustomIntentService and readable from
 * any thread.
 */
package com.getui.push;

/**
 * 推送的设备ID，收到前为 ""
 */
public class GetuiPushId {
    private static volatile String sPushId = "";

    public static String getPushId() {
        return sPushId;
    }

    static void setPushId(String pushId) {
        sPushId = pushId;
    }
}
