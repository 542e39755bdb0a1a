package mobi.zendanix.tj;

import android.app.Application;
import android.content.Context;

import mobi.zendanix.tj.upload.AppInfo;
import mobi.zendanix.tj.upload.EventReporter;
import mobi.zendanix.tj.util.DeviceIdentifier;
import mobi.zendanix.tj.util.GeneralThreadPool;
import mobi.zendanix.tj.util.MetaDataReader;

/**
 * 统计SDK入口：SDK启动时初始化EventReporter，并转发支付、角色和登出事件
 */
public class ZendaNixTjSdk {
    /** Version of this SDK, sent as both the zendanix and the channel SDK version. */
    public static final String SDK_VERSION = "3.1.0";
    /** Channel label of the SDK's own account system. */
    private static final String CHANNEL_LABEL = "sdk";
    /** How long a first start waits for the OAID before start_app is sent. */
    private static final long OAID_WAIT_MILLIS = 1500;

    private static volatile EventReporter reporter;

    /**
     * Returns the reporter, setting the SDK's identity on it when it is created, so every event
     * and the cached full version string carry it.
     */
    public static synchronized EventReporter getReporter(Context context) {
        if (reporter == null) {
            EventReporter r = EventReporter.getInstance(context.getApplicationContext());
            r.setSdkId(AppInfo.SMSDK_ID);
            r.setZendanixSdkVersion(SDK_VERSION);
            r.setChannelSdkVersion(SDK_VERSION);
            r.setChannel(CHANNEL_LABEL);
            r.setPackageId((int) MetaDataReader.getLong(context, "ZENDANIX_PACKAGE_ID", 0));
            reporter = r;
        }
        return reporter;
    }

    /**
     * SDK启动时调用：初始化第三方SDK，首次启动上报start_app和激活，并重发上次失败的事件
     */
    public static void init(Context context) {
        final EventReporter r = getReporter(context);
        r.initThirdPartySdks((Application) context.getApplicationContext());
        r.initLaunchSdks(null);
        // waitForOaid sleeps its thread on a first start, so the start events go off the UI thread.
        GeneralThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                r.waitForOaid(OAID_WAIT_MILLIS);
                r.reportStartApp();
                ZendaNixTjEventInfo activate = new ZendaNixTjEventInfo();
                activate.setEventKey("activate");
                r.reportActivate(activate);
                r.retryFailedEvents();
            }
        });
    }

    /** Null until the statistics layer is set up (common request params are built before that too). */
    public static String getOAID() {
        EventReporter r = reporter;
        return r == null ? null : r.getMsaOAID();
    }

    public static String getDeviceKey(Context context) {
        return DeviceIdentifier.getUniqueId(context);
    }

    public static String getSdkFullVersion() {
        EventReporter r = reporter;
        return r == null ? null : r.getSdkFullVersion();
    }

    public static void reportPay(String orderId, int money) {
        ZendaNixTjEventInfo info = new ZendaNixTjEventInfo();
        info.getExtInfo().setMoney(money);
        info.getExtInfo().setCsdkOrder(orderId);
        EventReporter.requireInstance().reportPayment(info);
    }

    /**
     * @param roleType createRole、enterServer或levelUp
     */
    public static void reportRole(String roleType, String roleId, String roleName, String serverId, String level) {
        EventReporter r = EventReporter.requireInstance();
        ZendaNixTjEventInfo info = new ZendaNixTjEventInfo();
        ZendaNixTjExtInfo ext = info.getExtInfo();
        ext.setRoleId(roleId);
        ext.setRoleName(roleName);
        ext.setServerId(serverId);
        ext.setLevel(level);
        if ("createRole".equals(roleType)) {
            r.reportCreateRole(info);
        } else if ("enterServer".equals(roleType)) {
            info.setEventKey("role_login");
            info.setRoleLoginCoreUser(r.getCoreUser());
            info.setRoleLoginOpenId(r.getOpenId());
            r.reportAccountEvent(info);
        } else if ("levelUp".equals(roleType)) {
            info.setEventKey("role_rank");
            info.setRoleLoginCoreUser(r.getCoreUser());
            info.setRoleLoginOpenId(r.getOpenId());
            r.reportRankEvent(info);
            r.reportLevelUpdate(level);
        }
    }

    /** Sends logout for the current account and ends its online tracking. */
    public static void logout() {
        EventReporter r = EventReporter.requireInstance();
        ZendaNixTjEventInfo info = new ZendaNixTjEventInfo();
        info.setEventKey("logout");
        r.reportAccountEvent(info);
        r.stopOnlineTimer();
    }

    public static void destroy() {
        EventReporter.requireInstance().destroy();
    }
}
