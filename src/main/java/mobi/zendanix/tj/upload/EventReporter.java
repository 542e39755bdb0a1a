/*
 * Builds analytics events that combine SDK, app, login and device fields, encodes them, and
 * uploads them over HTTP on a background pool. Events other than the online_v2 heartbeat are
 * compressed and saved to a local JSON file under a hashed key. Each later successful upload
 * removes its own entry from that file and resends one saved entry whose in-memory attempt count
 * is zero, so a chain of successes drains the file. User-action events go through a separate
 * append-and-upload file path. The class also reads manifest meta-data to initialise several
 * third-party ad SDKs and forwards register, login, payment, role and level events to them.
 * getInstance must run before requireInstance, and setSdkId must run before any event is built,
 * because smsdkEnabled is a Boolean that is unboxed there.
 */
package mobi.zendanix.tj.upload;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Iterator;

import mobi.zendanix.tj.EventEncoder;
import mobi.zendanix.tj.OaidHelper;
import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjExtInfo;
import mobi.zendanix.tj.TjConfig;
import mobi.zendanix.tj.data.DataCompressor;
import mobi.zendanix.tj.data.DataStore;
import mobi.zendanix.tj.thirdparty.AdPlatformDaemon;
import mobi.zendanix.tj.thirdparty.BaiduActionSdk;
import mobi.zendanix.tj.thirdparty.EventSdkAdapter;
import mobi.zendanix.tj.thirdparty.GameAnalyticsSdk;
import mobi.zendanix.tj.thirdparty.GdtActionSdk;
import mobi.zendanix.tj.thirdparty.HioSdk;
import mobi.zendanix.tj.thirdparty.PinDuoDuoSdk;
import mobi.zendanix.tj.util.BigDataThreadPool;
import mobi.zendanix.tj.util.DeviceIdentifier;
import mobi.zendanix.tj.util.DeviceInfo;
import mobi.zendanix.tj.util.DeviceInfoProvider;
import mobi.zendanix.tj.util.FileUtils;
import mobi.zendanix.tj.util.HttpUploader;
import mobi.zendanix.tj.util.Logger;
import mobi.zendanix.tj.util.Md5Util;
import mobi.zendanix.tj.util.MetaDataReader;
import mobi.zendanix.tj.util.PrefsHelper;
import mobi.zendanix.tj.util.SdkUserActionThreadPool;
import mobi.zendanix.tj.util.UploadUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    private Context appContext;

    /**
     * Read from the "builder.data" JSON in the constructor; it becomes the first segment of the
     * full version string and stays "" if that read or parse fails.
     */
    private String oldSdkFrameVer = "";
    private String sdkFullVersion = "";
    private int sdkBranch = 1;
    private String zendanixSdkVersion = "";
    private String channelSdkVersion = "";
    private String appVersion = "";
    private String gameName;
    private String packageName;
    private int gameId;
    private int packageId;
    private String sdkId;


    /**
     * The OAID fields are written by the OaidHelper callback set up in waitForOaid. Their
     * accessors are synchronized so that threads building events read the written value.
     */
    private String msaOAID;
    private boolean oaidFinished;
    private boolean oaidSupported;
    private OaidHelper oaidHelper;

    private String channelId;
    private String channelInfo;
    private String checkKey;
    /**
     * Incremented once for each smsdk_user_action event built in buildEventInfo and sent as that
     * event's receive number, so it counts the actions sent since this instance was created.
     */
    private int tjReceiveEventNumber;
    private String deviceCode;
    private String channel = "";
    //登录后设置
    private String loginTime;
    /**
     * The account fields below are set by reportAccountEvent on register or login, and set to null
     * after a logout event has been uploaded. Events built in between carry them.
     */
    private String loginAccount;
    private String coreUser;
    private String roleLoginOpenId;
    private String roleLoginCoreUser;
    private String openId;
    private String channelAlter;
    private int roleRankCount;
    private int castleRankCount;
    private int onlineV2Count;
    private int totalEventCount;
    private int successUploadCount;

    /**
     * Maps a pending event's hashed key to the number of upload attempts made for it. It lives
     * only in memory, so after a restart every entry in the saved file reads as 0 and can be
     * resent.
     */
    private JSONObject eventRepeatTimes = new JSONObject();
    /**
     * Rebuilt as "online_time_" plus the account in startOnlineTracking and passed along to the
     * heartbeat reporter.
     */
    private String onlineTimeKey = "online_time_";
    private OnlineTimer onlineTimer;

    /**
     * Cap for the in-memory attempt count. The first post of a saved event counts 1 and the retry
     * counts 2, so a second failure stops retrying.
     */
    private final int maxRetryTimes = 2;
    private DeviceInfo deviceInfo;//存儲上一次事件中用到的deviceInfo
    /**
     * Set the first time a non-start, non-activate, non-crash event is built while TjConfig is
     * enabled. After that, those events reuse the cached deviceInfo instead of reading it again.
     */
    private boolean deviceInfoReady;
    /**
     * Single event object reused by every buildEventInfo call. Its SDK, app and ID fields are
     * filled only on the first call, so later setter changes to those values are not reflected.
     */
    private ZendaNixTjEventInfo eventInfo;
    /**
     * File name passed to FileUtils for the pending-event JSON. It is an MD5 of a fixed string, so
     * every instance reads and writes the same file.
     */
    private final String dataFileKey = Md5Util.md5("ZendanixTjData");

    public static final String TAG = "NetMethod:";

    private static final boolean debugEnabled = Logger.debugEnabled;
    /**
     * Derived from the sdk id in setSdkId. It gates user-action reporting and chooses which
     * version string buildEventInfo reports as the SDK version.
     */
    public static Boolean smsdkEnabled;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile EventReporter instance;

    /**
     * Any failure reading or parsing builder.data is caught and printed, which leaves
     * oldSdkFrameVer at "".
     */
    private EventReporter(Context context) {
        appContext = context;
        try {
            String builderData = DataStore.readData(context, "builder.data");
            Logger.debug("builder.data:" + builderData);
            JSONObject dataJson = new JSONObject(builderData);
            this.setOldSdkFrameVer(dataJson.optString("oldSdkFrameVer", ""));
            Logger.debug("oldSdkFrameVer:" + getOldSdkFrameVer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is used only by the call that creates the instance. Contexts passed to later
     * calls are ignored.
     */
    public static EventReporter getInstance(Context context) {

        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }

        return instance;
    }

    /**
     * Throws unless getInstance has already created the instance.
     */
    public static EventReporter requireInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("You should use getInstance(Context context) to initialize NetMethod.");
        }
        return instance;
    }

    public String getOldSdkFrameVer() {
        return oldSdkFrameVer;
    }

    public void setOldSdkFrameVer(String oldSdkFrameVer) {
        this.oldSdkFrameVer = oldSdkFrameVer;
    }

    public String getSdkFullVersion() {
        if (TextUtils.isEmpty(sdkFullVersion)) {
            synchronized (EventReporter.class) {
                if (TextUtils.isEmpty(sdkFullVersion)) {
                    sdkFullVersion = "R" + getOldSdkFrameVer()
                            + "R" + getZendanixSdkVersion()
                            + "|2.0.5.3-" + getChannel()
                            + getChannelSdkVersion();
                }
            }
        }
        return sdkFullVersion;
    }

    public int getSdkBranch() {
        return sdkBranch;
    }

    public void setSdkBranch(int sdkBranch) {
        this.sdkBranch = sdkBranch;
    }

    public String getZendanixSdkVersion() {
        return zendanixSdkVersion;
    }

    public void setZendanixSdkVersion(String zendanixSdkVersion) {
        this.zendanixSdkVersion = zendanixSdkVersion;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    /**
     * The application label is read again on every call and overwrites gameName. The value passed
     * to setGameName is returned only when the label lookup throws or yields an empty string.
     */
    public String getGameName() {
        String appName = null;
        try {
            PackageManager packageManager = appContext.getPackageManager();
            appName = appContext.getApplicationInfo().loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(appName)) {
            gameName = appName;
        }
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * Always replaced with the context's package name, so a value passed to setPackageName does
     * not survive the next call here.
     */
    public String getPackageName() {
        packageName = appContext.getPackageName();
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public synchronized String getMsaOAID() {
        return msaOAID;
    }

    public synchronized void setMsaOAID(String msaOAID) {
        this.msaOAID = msaOAID;
    }

    public synchronized boolean isFinishOAID() {
        return oaidFinished;
    }

    public synchronized void setFinishOAID(boolean finishOAID) {
        oaidFinished = finishOAID;
    }

    public boolean isSupportOAID() {
        return oaidSupported;
    }

    public void setSupportOAID(boolean supportOAID) {
        oaidSupported = supportOAID;
    }

    public String getSdkId() {
        return sdkId;
    }

    /**
     * Also recomputes the static smsdkEnabled flag, so this has to run before buildEventInfo or
     * reportSmsdkUserAction unbox that flag.
     */
    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
        smsdkEnabled = AppInfo.isSmsdk(sdkId);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getChannelAlter() {
        return channelAlter;
    }

    public void setChannelAlter(String channelAlter) {
        this.channelAlter = channelAlter;
    }

    public String getCheckKey() {
        return checkKey;
    }

    public void setCheckKey(String checkKey) {
        this.checkKey = checkKey;
    }

    public int getTjReceiveEventNumber() {
        return tjReceiveEventNumber;
    }

    public void setTjReceiveEventNumber(int tjReceiveEventNumber) {
        this.tjReceiveEventNumber = tjReceiveEventNumber;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void initTjContext(Context tjContext) {
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getCoreUser() {
        return coreUser;
    }

    public void setCoreUser(String coreUser) {
        this.coreUser = coreUser;
    }

    public String getRoleLoginOpenId() {
        return roleLoginOpenId;
    }

    public void setRoleLoginOpenId(String roleLoginOpenId) {
        this.roleLoginOpenId = roleLoginOpenId;
    }

    public String getRoleLoginCoreUser() {
        return roleLoginCoreUser;
    }

    public void setRoleLoginCoreUser(String roleLoginCoreUser) {
        this.roleLoginCoreUser = roleLoginCoreUser;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * debugEnabled is copied from Logger once, when the class is initialised, so later changes to
     * Logger.debugEnabled do not affect this gate.
     */
    public static void logDebug(String msg) {
        if (debugEnabled) {
            Logger.debug(msg);
        }
    }

    public static void logMessage(String msg) {
        Logger.error(msg);
    }

    /**
     * 通过deviceId判断用户是否第一次启动app
     *
     * @param context
     * @return first
     */
    public boolean isFirstStartApp(Context context) {
        boolean first = false;
        // Stays empty until resetStartFlags writes "1" after a successful upload that follows
        // reportStartApp, so the app counts as first-started until an upload succeeds.
        String deviceId = PrefsHelper.getInstance(context).getString("start_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            first = true;
        }
        return first;
    }

    /**
     * 通过deviceId判断用户是否第一次激活
     *
     * @param context
     * @return first
     */
    protected boolean isFirstActivate(Context context) {
        boolean first = false;
        // Written as "1" by resetStartFlags once an upload succeeds after reportActivate has set
        // its pending flag.
        String deviceId = PrefsHelper.getInstance(context).getString("device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            first = true;
        }
        return first;
    }

    /**
     * 获取设备信息,
     * 为DeviceInfo填写sdk在服务器分配的游戏和包ID
     */
    private DeviceInfo initDeviceInfo(Context context) {

        // Replaces the cached deviceInfo on every call and stamps it with the current game and
        // package IDs.
        deviceInfo = DeviceInfoProvider.getDeviceInfo(context);
        if (deviceInfo != null) {
            deviceInfo.setGameId(this.getGameId());
            deviceInfo.setPackageId(this.getPackageId());
            // Null identifiers become "" so that events and the deviceCode hash concatenation
            // contain no nulls. The MAC is not normalised here.
            if (deviceInfo.getImsi() == null) {
                deviceInfo.setImsi("");
            }
            if (deviceInfo.getImei() == null) {
                deviceInfo.setImei("");
            }
            if (deviceInfo.getAndroidId() == null) {
                deviceInfo.setAndroidId("");
            }
            if (deviceInfo.getSerialNumber() == null) {
                deviceInfo.setSerialNumber("");
            }
        }
        return deviceInfo;
    }

    /**
     * 首次启动应用发送start_app事件
     */
    public void reportStartApp() {
        // Returns early once start_device_id has been written, so the event is repeated on each
        // launch until some upload has succeeded.
        if (!isFirstStartApp(appContext)) {
            return;
        }
        if (deviceInfo == null) {
            initDeviceInfo(appContext);
        }
        // Pending flag that resetStartFlags turns into start_device_id = "1" on the next
        // successful upload of any event.
        PrefsHelper.getInstance(appContext).putString("tj_event_start_app", "1");
        String bigdata = EventEncoder.encode(buildEventInfo("start_app", null));
        uploadEvent("start_app", bigdata);

    }

    /**
     * 构造上报事件
     *
     * @param eventKey
     * @param ext
     * @return
     */
    public synchronized ZendaNixTjEventInfo buildEventInfo(String eventKey, ZendaNixTjExtInfo ext) {
        // One-time fill of the fields treated as fixed for this process.
        if (eventInfo == null) {
            eventInfo = new ZendaNixTjEventInfo();
            eventInfo.setSdkId(this.getSdkId());
            eventInfo.setChannelId(this.getChannelId());
            eventInfo.setChannelLabel(this.getChannel());
            eventInfo.setChannelVersion(this.getChannelSdkVersion());
            // When smsdkEnabled is true the channel SDK version is reported as the SDK version;
            // otherwise the Zendanix SDK version is used.
            if (smsdkEnabled) {
                eventInfo.setSdkVersion(this.getChannelSdkVersion());
            } else {
                eventInfo.setSdkVersion(this.getZendanixSdkVersion());
            }
            eventInfo.setSdkFullVersion(this.getSdkFullVersion());
            eventInfo.setAppVersion(this.getAppVersion());
            eventInfo.setGameName(this.getGameName());
            eventInfo.setPackageName(this.getPackageName());
            eventInfo.setGameId(this.getGameId());
            eventInfo.setPackageId(this.getPackageId());
        }

        // These per-event and login fields are overwritten on every call, because the same object
        // is shared across events.
        eventInfo.setEventKey(eventKey);
        eventInfo.setLoginAccount(this.getLoginAccount());
        eventInfo.setLoginTime(this.getLoginTime());
        eventInfo.setCoreUser(this.getCoreUser());
        eventInfo.setOpenId(this.getOpenId());
        eventInfo.setRoleLoginCoreUser(this.getRoleLoginCoreUser());
        eventInfo.setRoleLoginOpenId(this.getRoleLoginOpenId());
        eventInfo.setCheckKey(this.getCheckKey());
        eventInfo.setChannelInfo(this.getChannelInfo());

        //start_app、activate、crash事件都重新拿一次deviceInfo，其他事件在配置开启后只重新拿一次
        if (deviceInfo != null && !"start_app".equals(eventKey) && !"activate".equals(eventKey) && !"crash".equals(eventKey)) {
            if (TjConfig.getInstance().isEnabled() && !deviceInfoReady) {
                deviceInfoReady = true;
                initDeviceInfo(appContext);
            }
        } else {
            initDeviceInfo(appContext);
            // deviceCode is the MD5 of MAC, IMEI and IMSI concatenated, and is recomputed only on
            // this branch.
            this.setDeviceCode(Md5Util.md5(deviceInfo.getMac() + deviceInfo.getImei() + deviceInfo.getImsi()));
        }


        if (deviceInfo != null) {
            eventInfo.setMac(deviceInfo.getMac());
            eventInfo.setImei(deviceInfo.getImei());
            eventInfo.setImsi(deviceInfo.getImsi());
            eventInfo.setDeviceCode(this.getDeviceCode());
            eventInfo.setAndroidId(deviceInfo.getAndroidId());
            eventInfo.setSerialNumber(deviceInfo.getSerialNumber());
            String vendor = deviceInfo.getBrand();
            String model = deviceInfo.getModel();
            if (TextUtils.isEmpty(vendor)) {
                vendor = "";
            }
            // An empty brand still leaves the separator, giving "#" followed by the model, such as
            // "#M1".
            model = vendor + "#" + model;//增加品牌信息
            eventInfo.setModel(model);
            eventInfo.setRam(deviceInfo.getRam());
            eventInfo.setCarrierName(deviceInfo.getCarrierName());
            eventInfo.setOsVersion(deviceInfo.getOsVersion());
            eventInfo.setOsVersionRelease(deviceInfo.getOsVersionRelease());
            eventInfo.setPlatform(deviceInfo.getPlatform());
            eventInfo.setNetworkType(deviceInfo.getNetworkType());
            eventInfo.setScreenWidth(deviceInfo.getScreenWidth());
            eventInfo.setScreenHeight(deviceInfo.getScreenHeight());
        }
        // channelAlter is sent only with login events. Every other event clears it, because the
        // shared object would otherwise carry it over.
        if ("login".equals(eventKey)) {
            eventInfo.setChannelAlter(this.getChannelAlter());
        } else {
            eventInfo.setChannelAlter(null);
        }
        // Device key, free RAM and OAID are best-effort. An exception from any of them leaves the
        // remaining fields of this block as the previous event left them.
        try {
            eventInfo.setDeviceKey(DeviceIdentifier.getUniqueId(appContext));
            eventInfo.setRamLeft(DeviceInfoProvider.getRamLeft(appContext));
            eventInfo.setMsaOAID(this.getMsaOAID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        eventInfo.setExtInfo(ext);

        // smsdk_user_action, role_rank, castle_rank and online_v2 keep the time in milliseconds.
        // All other events are cut to whole seconds, so 12345678 ms becomes 12345.
        long currentTimeStamp = System.currentTimeMillis();
        if ("smsdk_user_action".equals(eventKey)) {
            eventInfo.getExtInfo().setTjReceiveEventNumber(String.valueOf(++tjReceiveEventNumber));
            logDebug("user action number：" + eventInfo.getExtInfo().getUserActionEventNumber());
            logDebug("tj action number：" + tjReceiveEventNumber);
        } else if (!"role_rank".equals(eventKey) && !"castle_rank".equals(eventKey) && !"online_v2".equals(eventKey)) {
            currentTimeStamp = currentTimeStamp / 1000;
        }
        eventInfo.getExtInfo().setTjReceiveTime(String.valueOf(currentTimeStamp));
        // A copy, so that encoding it outside the lock sees no later event's changes.
        return eventInfo.myClone();
    }

    /**
     * 取游戏版本
     *
     * @return
     */
    private String getAppVersion() {
        // Cached after the first non-empty lookup.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppInfo.getAppVersion(appContext);
        }
        return appVersion;
    }

    /**
     * 上報crash事件
     *
     * @param content
     */
    public void reportCrash(String key, String content) {
        // Crash events always reload device info so the reported network type is current. If no
        // device info is available, the network type defaults to "1".
        initDeviceInfo(appContext);
        String networkType = "1";
        String accout = loginAccount;
        if (deviceInfo != null) {
            networkType = "" + deviceInfo.getNetworkType();
        }
        ZendaNixTjExtInfo zendaNixTjExtInfo = new ZendaNixTjExtInfo();
        zendaNixTjExtInfo.setCrashType(key);
        zendaNixTjExtInfo.setCrashContent(content);
        zendaNixTjExtInfo.setAccout(accout);
        zendaNixTjExtInfo.setNetworkType(networkType);

        String bigdata = EventEncoder.encode(buildEventInfo("crash", zendaNixTjExtInfo));
        // The crash key is stored in preferences before the upload starts, so it is recorded even
        // if the upload fails.
        PrefsHelper.getInstance(appContext).putString("crash_flag_key", "" + key);
        uploadEvent("crash", bigdata);
    }

    /**
     * 激活上报
     *
     * @param zendaNixTjEventInfo
     */
    public void reportActivate(ZendaNixTjEventInfo zendaNixTjEventInfo) {
        logDebug("initActivate");
        // Skips once device_id has been written, which happens on the first successful upload
        // after the activate flag below is set.
        if (!isFirstActivate(appContext)) {
            return;
        }
        // Pending flag that resetStartFlags turns into device_id = "1".
        PrefsHelper.getInstance(appContext).putString("tj_event_activate", "1");
        String bigdata = EventEncoder.encode(buildEventInfo(zendaNixTjEventInfo.getEventKey(), zendaNixTjEventInfo.getExtInfo()));
        uploadEvent(zendaNixTjEventInfo.getEventKey(), bigdata);
    }

    /**
     * 收集用户行为
     *
     * @param zendaNixTjEventInfo
     */
    public void reportSmsdkUserAction(ZendaNixTjEventInfo zendaNixTjEventInfo) {
        // Nothing is built or queued when the sdk id is not an smsdk one.
        if (smsdkEnabled) {
            String bigdata = EventEncoder.encode(buildEventInfo(zendaNixTjEventInfo.getEventKey(), zendaNixTjEventInfo.getExtInfo()));
            // Action IDs 70 to 101 inclusive are flushed to the server at once. Other actions are
            // only appended to the local log file.
            if (zendaNixTjEventInfo.getExtInfo().getUserActionEventID() >= 70 && zendaNixTjEventInfo.getExtInfo().getUserActionEventID() <= 101) {
                uploadUserAction(zendaNixTjEventInfo.getEventKey(), bigdata, true);
            } else {
                uploadUserAction(zendaNixTjEventInfo.getEventKey(), bigdata, false);
            }
        }
    }

    /**
     * 立即上传文件
     */
    public void uploadSmsdkUserActionNow() {
        if (smsdkEnabled) {
            // Empty data with now set makes uploadUserAction append nothing and only trigger the
            // upload of what the log already holds.
            uploadUserAction("smsdk_user_action_upload_now", "", true);
        }
    }

    /**
     * 上報排行及心跳相關信息
     */
    public void reportRankEvent(ZendaNixTjEventInfo zendaNixTjEventInfo) {
        String eventKey = zendaNixTjEventInfo.getEventKey();
        // Rank events update the role identity first, so this event and later ones carry it.
        if ("role_rank".equals(eventKey) || "castle_rank".equals(eventKey)) {
            requireInstance().setRoleLoginOpenId(zendaNixTjEventInfo.getRoleLoginOpenId());
            requireInstance().setRoleLoginCoreUser(zendaNixTjEventInfo.getRoleLoginCoreUser());
        }
        // These counters exist only for debug logging and are not updated when debug is off.
        if (Logger.debugEnabled) {
            if ("role_rank".equals(eventKey)) {
                roleRankCount++;
            } else if ("castle_rank".equals(eventKey)) {
                castleRankCount++;
            } else if ("online_v2".equals(eventKey)) {
                onlineV2Count++;
            }
            logDebug("升级事件数：" + roleRankCount + "， 城堡事件数：" + castleRankCount + "， 心跳事件数：" + onlineV2Count);
            totalEventCount = roleRankCount + castleRankCount + onlineV2Count;
            logDebug("事件总数：" + totalEventCount);
        }
        String bigdata = EventEncoder.encode(buildEventInfo(zendaNixTjEventInfo.getEventKey(), zendaNixTjEventInfo.getExtInfo()));
        // Rank and heartbeat events take the same saved-file and retry path as uploadEvent.
        // online_v2 is the one key that postEvent does not save to the file.
        uploadEventWithRetry(zendaNixTjEventInfo.getEventKey(), bigdata, false);
    }

    /**
     * 账号相关事件
     *
     * @param zendaNixTjEventInfo
     */
    public void reportAccountEvent(ZendaNixTjEventInfo zendaNixTjEventInfo) {
        String eventKey = zendaNixTjEventInfo.getEventKey();
        // Register and login store the account fields before the event is built, so this event
        // already carries them.
        if ("register".equals(eventKey) || "login".equals(eventKey)) {
            requireInstance().setLoginAccount(zendaNixTjEventInfo.getLoginAccount());
            requireInstance().setCoreUser(zendaNixTjEventInfo.getCoreUser());
            requireInstance().setOpenId(zendaNixTjEventInfo.getOpenId());
            if ("login".equals(eventKey)) {
                requireInstance().setChannelAlter(zendaNixTjEventInfo.getChannelAlter());
                // Login time is taken here in milliseconds, not from the incoming event.
                requireInstance().setLoginTime(String.valueOf(System.currentTimeMillis()));
            }
        } else if ("role_login".equals(eventKey)) {
            requireInstance().setRoleLoginOpenId(zendaNixTjEventInfo.getRoleLoginOpenId());
            requireInstance().setRoleLoginCoreUser(zendaNixTjEventInfo.getRoleLoginCoreUser());
            // A role_login with a castle rank above 0 also sends a separate castle_rank event
            // cloned from this one. A non-numeric rank parses as 0 and no extra event is sent.
            String castleRank = zendaNixTjEventInfo.getExtInfo().getCastleRank();
            if (!TextUtils.isEmpty(castleRank)) {
                int castleRankValue = 0;
                try {
                    castleRankValue = Integer.parseInt(castleRank);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (castleRankValue > 0) {
                    ZendaNixTjEventInfo castleRankEventInfo = zendaNixTjEventInfo.myClone();
                    if (castleRankEventInfo != null) {
                        castleRankEventInfo.setEventKey("castle_rank");
                        reportRankEvent(castleRankEventInfo);
                    }
                }
            }

        }
        // Sent for every account event key, including ones not matched above.
        String bigdata = EventEncoder.encode(buildEventInfo(zendaNixTjEventInfo.getEventKey(), zendaNixTjEventInfo.getExtInfo()));
        uploadEvent(zendaNixTjEventInfo.getEventKey(), bigdata);
        // Logout clears the login state only after its own event has been built and queued, so the
        // logout event still carries the account fields.
        if ("logout".equals(eventKey)) {
            requireInstance().setRoleLoginOpenId(null);
            requireInstance().setRoleLoginCoreUser(null);
            requireInstance().setLoginAccount(null);
            requireInstance().setCoreUser(null);
            requireInstance().setOpenId(null);
            requireInstance().setLoginTime(null);
        }
    }

    /**
     * 发送事件
     *
     * @param key
     * @param data
     */
    private void uploadEvent(String key, String data) {
        uploadEventWithRetry(key, data, false);
    }

    /**
     * 发送事件, 带重试机制(重试 or 失败日志)
     *
     * @param key
     * @param data
     * @param isFailData 是否为失败事件
     */
    private void uploadEventWithRetry(String key, String data, boolean isFailData) {
        // All tracked events go to the single event endpoint. isFailData false marks new data that
        // still has to be compressed, keyed and saved.
        String requestURL = UploadUrls.Endpoints.EVENT;
        postEvent(key, data, isFailData, requestURL);
    }

    /**
     * 发送事件, 带重试机制(重试 or 失败日志)
     *
     * @param key
     * @param data
     * @param isFailData 是否为失败事件
     */
    private synchronized void postEvent(String key, String data, boolean isFailData, String requestURL) {
        // Empty data is only logged. Nothing is saved, counted or uploaded.
        if (TextUtils.isEmpty(data)) {
            logMessage(key + ", data:" + data);
            return;
        }

        String resultData = data;
        String resultKey = key;
        // New data is compressed and given a fresh MD5 key built from the event name and the
        // current time, so two events with the same name never share a file entry. Resent data
        // from the file is already compressed and keeps its stored key.
        if (!isFailData) {
            logDebug(data);
            resultData = DataCompressor.compress(data);
            //在原有的事件名称后加入时间，并对整个字符串做md5处理
            resultKey = Md5Util.md5(key + "-" + System.currentTimeMillis());

            // Heartbeats are never written to the file, so a heartbeat that fails twice is lost.
            // saveEventToFile also resets the key's count to 0 before the increment below.
            if (!"online_v2".equals(key)) {
                saveEventToFile(resultKey, resultData);
                logDebug("非心跳事件，写入文件");
            }
        }
        // Counting happens before the request, so the count is 1 while the first attempt is in
        // flight and 2 while the retry is in flight. This keeps pollFailEvent from picking an
        // entry that is already being sent.
        increaseEventRepeatTimes(resultKey);

        final String finalData = resultData;
        final String finalKey = resultKey;
        Runnable uploadRunnable = new Runnable() {
            @Override
            public void run() {
                // HttpUploader runs on the BigDataThreadPool thread and reports the result through
                // the callback. The callbacks re-enter synchronized methods of this object.
                String resultMsg = HttpUploader.upload(finalData, requestURL, new HttpUploader.UploadCallback() {
                    @Override
                    public void onSuccess() {
                        //上传成功的就从本地去除
                        if (Logger.debugEnabled) {
                            successUploadCount++;
                            logDebug("成功总数：" + successUploadCount);
                        }

                        // Success is what drains the pending file: the succeeded key is removed
                        // and one saved entry whose count is 0 is resent.
                        retryFailedEvent(finalKey, requestURL);
                    }

                    @Override
                    public void onFailure() {
                        // Example: first failure reads 1 and reposts with isFailData true, raising
                        // the count to 2. A second failure reads 2 and resets the count to 0. The
                        // file entry is left in place, so a later success can pick it up again.
                        int times = getEventRepeatTimes(finalKey);
                        logDebug(finalKey + ", onFailure " + times);
                        //失败次数达到上限就直接丢掉
                        boolean discard = times >= maxRetryTimes;
                        if (discard) {
                            resetEventRepeatTimes(finalKey);
                        } else {
                            // Reposted as fail data, so it is neither compressed again nor keyed
                            // again.
                            postEvent(finalKey, finalData, true, requestURL);
                        }
                    }
                });
                logDebug(finalKey + ", " + resultMsg);
            }
        };

        // The request runs off the calling thread. postEvent returns before the upload finishes,
        // and the method's lock covers only the preparation.
        BigDataThreadPool.execute(uploadRunnable);
    }

    /**
     * 发送行为数据
     *
     * @param key
     * @param data
     */
    private void uploadUserAction(final String key, String data, final boolean now) {
        // Each action is written as one line ending in CRLF. Empty data stays empty, so nothing is
        // appended.
        String finalData = TextUtils.isEmpty(data) ? "" : data + "\r\n";
        logDebug(finalData);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The log text file and its zip are handled by FileUtils on the user-action pool.
                // When now is false the data is only appended, as chosen by the caller's action ID
                // range.
                String resultMsg = FileUtils.saveAndUpload(appContext, "ZendanixUserActionTjLog.txt",
                        "ZendanixUserActionTjLog.zip", finalData, now, UploadUrls.Endpoints.USER_ACTION, new HttpUploader.UploadCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure() {
                                logDebug("upload fail");
                            }
                        });
                logDebug(key + "," + resultMsg);
            }
        };

        SdkUserActionThreadPool.execute(runnable);
    }

    /**
     * 本地获取对应事件的重试次数
     *
     * @param key
     * @return 重试次数
     */
    private synchronized int getEventRepeatTimes(String key) {
        // Keys never counted, including every key after a restart, read as 0 and so count as not
        // in flight.
        return eventRepeatTimes.optInt(key, 0);
    }

    /**
     * 本地增加对应事件重试次数
     *
     * @param key
     */
    private synchronized void increaseEventRepeatTimes(String key) {
        // Read and write are both synchronized on this object, so concurrent callbacks cannot lose
        // an increment.
        int times = getEventRepeatTimes(key);
        times++;
        try {
            eventRepeatTimes.put(key, times);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地重置对应事件重试次数
     *
     * @param key
     */
    private synchronized void resetEventRepeatTimes(String key) {
        try {
            // Zero marks the key as eligible for pollFailEvent again.
            eventRepeatTimes.put(key, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存待发送的事件到本地文件
     *
     * @param key
     * @param value
     */
    private synchronized void saveEventToFile(String key, String value) {
        // Read-modify-write of the whole JSON file under this object's lock. An empty or missing
        // file starts a new object, and a parse error leaves the file unchanged.
        String oldData = FileUtils.readFileData(appContext, dataFileKey);
        try {
            JSONObject fileData;
            if (TextUtils.isEmpty(oldData)) {
                fileData = new JSONObject();
            } else {
                fileData = new JSONObject(oldData);
            }
            // Keys are unique per event (hashed with a millisecond time), so this adds an entry
            // rather than replacing one.
            fileData.put(key, value);
            String newData = fileData.toString();
            FileUtils.writeFileData(appContext, dataFileKey, newData);
            // The count is reset only after the write succeeds. postEvent then raises it to 1 for
            // the first attempt.
            resetEventRepeatTimes(key);
            logDebug(key + ",write success");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送失败的事件重试一次
     */
    public synchronized void retryFailedEvents() {
        // A null key removes nothing and only resends the first eligible saved entry, which
        // restarts the drain chain, for example after a restart.
        retryFailedEvent(null, UploadUrls.Endpoints.EVENT);
    }

    /**
     * 重试一次
     *
     * @param key        成功发送的事件的key
     */
    private synchronized void retryFailedEvent(String key, String requestURL) {
        // Runs on every success, so the first-start and activate flags are confirmed by any
        // successful upload, not only by their own.
        resetStartFlags();

        // Removes the succeeded key from the file, then picks the next entry to resend.
        FailEventData eventData = pollFailEvent(key);
        // Sends nothing when the file is empty or every saved entry has a non-zero count.
        if (eventData != null && !TextUtils.isEmpty(eventData.getKey())
                && !TextUtils.isEmpty(eventData.getData()) && eventData.getRetryTimes() == 0) {
            postEvent(eventData.getKey(), eventData.getData(), true, requestURL);
        }
    }

    /**
     * 拿出一个失败的事件来发送
     */
    private synchronized FailEventData pollFailEvent(String key) {

        // When no entry qualifies, setKey is never called on this object.
        FailEventData eventData = new FailEventData();
        String oldData = FileUtils.readFileData(appContext, dataFileKey);
        try {
            JSONObject fileData;
            if (TextUtils.isEmpty(oldData)) {
                fileData = new JSONObject();
            } else {
                fileData = new JSONObject(oldData);
            }
            // An empty file returns at once, before any removal is tried.
            if (fileData.length() <= 0) {
                return eventData;
            }
            // 清除某事件的记录
            if (key != null) {
                // The file is rewritten only when the key was present. Heartbeat keys were never
                // saved, so their successes leave the file unchanged.
                Object value = fileData.remove(key);
                if (value != null) {
                    FileUtils.writeFileData(appContext, dataFileKey, fileData.toString());
                }
            }

            // Picks the first key in the JSON's iteration order whose count is 0. Entries still
            // being sent (count 1 or 2) are skipped.
            Iterator<String> events = fileData.keys();
            while (events.hasNext()) {
                String eventKey = events.next();
                int repeatTimes = getEventRepeatTimes(eventKey);
                if (repeatTimes != 0) {
                    continue;
                } else {
                    String failData = fileData.optString(eventKey);
                    eventData.setKey(eventKey);
                    eventData.setData(failData);
                    eventData.setRetryTimes(0);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventData;
    }

    /**
     * 将已提交的首次启动和激活事件标记为已发送
     */
    private void resetStartFlags() {
        // Each pending flag is cleared, and its first-start or first-activate marker is set to
        // "1", which makes isFirstStartApp and isFirstActivate return false from then on.
        try {
            //清掉首次启动标记
            String startGame = PrefsHelper.getInstance(appContext).getString("tj_event_start_app", "");
            if (!TextUtils.isEmpty(startGame)) {
                PrefsHelper.getInstance(appContext).putString("tj_event_start_app", "");
                PrefsHelper.getInstance(appContext).putString("start_device_id", "1");
            }

            //清掉激活标记
            String activate = PrefsHelper.getInstance(appContext).getString("tj_event_activate", "");
            if (!TextUtils.isEmpty(activate)) {
                PrefsHelper.getInstance(appContext).putString("tj_event_activate", "");
                PrefsHelper.getInstance(appContext).putString("device_id", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields are assigned directly here, bypassing the login handling in reportAccountEvent.
     * The deviceCode argument is not stored.
     */
    public void startOnlineTracking(String loginAccount, String deviceCode, String coreUser) {
        this.loginAccount = loginAccount;
        this.coreUser = coreUser;
        // The per-account key is kept for the timer callbacks.
        onlineTimeKey = "online_time_" + loginAccount;

        reportOnlineEvent("start", onlineTimeKey);
        uploadSmsdkUserActionNow();
    }

    /**
     * Every call sends a new online_v2 event that has only its key set, via reportRankEvent. Which
     * phase called is not included in the event.
     */
    private void reportOnlineEvent(String key, String onlineTimeKey) {
        if (deviceInfo == null) {
            initDeviceInfo(appContext);
        }

        ZendaNixTjEventInfo tjEventInfo = new ZendaNixTjEventInfo();
        tjEventInfo.setEventKey("online_v2");
        reportRankEvent(tjEventInfo);
    }

    public void startOnlineTimer() {
        // The running timer is stopped before start, and the same OnlineTimer object is reused, so
        // repeated calls keep only one schedule.
        stopOnlineTimer();
        if (onlineTimer == null) {
            onlineTimer = new OnlineTimer();
        }
        onlineTimer.start(new TimerCallback() {
            @Override
            public void onTick(long second) {
                // Each tick sends one heartbeat.
                reportOnlineEvent("run", onlineTimeKey);
            }

            @Override
            public void onFlush(long second) {
                // Each flush uploads the pending user-action log.
                uploadSmsdkUserActionNow();
            }
        });
    }

    public void stopOnlineTimer() {
        if (onlineTimer != null) {
            onlineTimer.stop();
        }
    }

    public void destroy() {
        stopOnlineTimer();
    }

    public void initAnalytics(String loginAccount) {
        // Device init for GdtActionSdk runs first, then each platform's register callback.
        initDeviceSdk();
        AdPlatformDaemon.onRegister();
        GameAnalyticsSdk.onRegister();
        EventSdkAdapter.onEventRegister("be_null", true);
        PinDuoDuoSdk.onRegister();
        BaiduActionSdk.onRegister();
    }

    public void notifyLoginSdks(String loginAccount) {
        GdtActionSdk.onLogin();
        EventSdkAdapter.onEventLogin();
        HioSdk.onLogin(loginAccount);
    }

    public void reportPayment(ZendaNixTjEventInfo zendaNixTjEventInfo) {
        // The same integer amount from the ext info is passed to every platform.
        int money = zendaNixTjEventInfo.getExtInfo().getMoney();
        reportPurchaseAmount(money);
        AdPlatformDaemon.onPay(money);
        GameAnalyticsSdk.onPay(money);
        EventSdkAdapter.onEventPurchase("be_null", "be_null", "be_null", 1, "be_null", "¥", true, money);
        PinDuoDuoSdk.onPay(money);
        HioSdk.onPay(money, zendaNixTjEventInfo.getExtInfo().getCsdkOrder());
        BaiduActionSdk.onPay(money);
    }

    public void reportCreateRole(ZendaNixTjEventInfo zendaNixTjEventInfo) {
        String role = zendaNixTjEventInfo.getExtInfo().getRoleId();
        EventSdkAdapter.onEventCreateGameRole(role);
        HioSdk.onCreateRole(zendaNixTjEventInfo.getExtInfo().getServerId());
    }

    public void reportLevelUpdate(String levelStr) {
        // A missing or non-numeric level is sent as 0.
        int level = 0;
        try {
            level = Integer.parseInt(levelStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventSdkAdapter.onEventUpdateLevel(level);
    }

    public void onEventHandled(ZendaNixTjEventInfo zendaNixTjEventInfo) {

    }

    public void onIdleHook() {

    }

    public void initDeviceSdk() {
        GdtActionSdk.initDevice(appContext);
    }

    // 支付时上报微信or广点通的sdk
    public void reportPurchaseAmount(int paidAmount) {
        GdtActionSdk.onPay(appContext, paidAmount);
    }

    public void initThirdPartySdks(Application application) {
        //初始化UC sdk参数
        String ucAppId = MetaDataReader.getString(application, "UC_APP_ID", "");
        String ucAppName = MetaDataReader.getString(application, "UC_APP_NAME", "");
        // Each third-party SDK is initialised only when all its manifest meta-data values are
        // present. A partial configuration skips that SDK.
        if (!TextUtils.isEmpty(ucAppId) && !TextUtils.isEmpty(ucAppName)) {
            GameAnalyticsSdk.init(application, ucAppId, ucAppName);
        }

        //初始化广点通sdk参数
        String gdtUserActionSetId = MetaDataReader.getString(application, "GDT_USER_ACTION_SET_ID", "");
        String gdtAppSecretKey = MetaDataReader.getString(application, "GDT_APP_SECRET_KEY", "");
        if (!TextUtils.isEmpty(gdtUserActionSetId) && !TextUtils.isEmpty(gdtAppSecretKey)) {
            // The same GdtActionSdk init is used for two configurations, told apart by the last
            // argument.
            GdtActionSdk.init(application, gdtUserActionSetId, gdtAppSecretKey, "gdt");
        }

        //初始化微信sdk参数
        String wxUserActionSetId = MetaDataReader.getString(application, "WX_USER_ACTION_SET_ID", "");
        String wxAppSecretKey = MetaDataReader.getString(application, "WX_APP_SECRET_KEY", "");
        if (!TextUtils.isEmpty(wxUserActionSetId) && !TextUtils.isEmpty(wxAppSecretKey)) {
            GdtActionSdk.init(application, wxUserActionSetId, wxAppSecretKey, "wx");
        }

        String pddAppId = MetaDataReader.getString(application, "PIN_DUO_DUO_APP_ID", "");
        String pddAppKey = MetaDataReader.getString(application, "PIN_DUO_DUO_APP_KEY", "");
        if (!TextUtils.isEmpty(pddAppId) && !TextUtils.isEmpty(pddAppKey)) {
            PinDuoDuoSdk.init(application, pddAppId, pddAppKey);
        }

        long bdSdkId = MetaDataReader.getLong(application, "BAIDU_ACTION_SDK_ID", 0L);
        String bdSdkSecret = MetaDataReader.getString(application, "BAIDU_ACTION_SECRET_KEY", "");

        // An ID of 0 counts as not configured.
        if (bdSdkId != 0 && !TextUtils.isEmpty(bdSdkSecret)) {
            BaiduActionSdk.init(application, bdSdkId, bdSdkSecret);
        }
    }


    /**
     * 以下的方法需要在sdk启动的时候就调用
     *
     * @param zendaNixTjEventInfo
     */
    public void initLaunchSdks(ZendaNixTjEventInfo zendaNixTjEventInfo) {
        // One try covers all the launch-time inits, so an exception in one skips every init after
        // it.
        try {
            String ttId = MetaDataReader.getString(appContext, "TOU_TIAO_ID", "");
            if (!TextUtils.isEmpty(ttId)) {
                EventSdkAdapter.init(appContext, ttId);
            }

            String ksAppId = MetaDataReader.getString(appContext, "KUAI_SHOU_APP_ID", "");
            String ksAppName = MetaDataReader.getString(appContext, "KUAI_SHOU_APP_NAME", "");
            if (!TextUtils.isEmpty(ksAppId) && !TextUtils.isEmpty(ksAppName)) {
                AdPlatformDaemon.init(appContext, ksAppId, ksAppName);
            }

            GameAnalyticsSdk.onLaunchApp();
            String hioAppId = MetaDataReader.getString(appContext, "HIO_APP_ID", "");
            String hioSdkToken = MetaDataReader.getString(appContext, "HIO_SDK_TOKEN", "");
            if (!TextUtils.isEmpty(hioAppId) && !TextUtils.isEmpty(hioSdkToken)) {
                HioSdk.init(appContext, hioAppId, hioSdkToken);
            }
            BaiduActionSdk.onLaunch(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initGdtSdk(ZendaNixTjEventInfo zendaNixTjEventInfo) {
        try {
            if (zendaNixTjEventInfo != null) {
                // Only events whose ext key is "third_gdt_init" initialise GdtActionSdk, using the
                // IDs carried on the event.
                if ("third_gdt_init".equals(zendaNixTjEventInfo.getExtInfo().getKey())) {
                    GdtActionSdk.init(appContext, zendaNixTjEventInfo.getGdtUserActionSetId(), zendaNixTjEventInfo.getGdtAppSecretKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void waitForOaid(long sleepTime) {
        try {
            // The callback stores the OAID and marks it finished. If it has not run by the check
            // below, the value may arrive later and is then picked up by events built after it.
            oaidHelper = new OaidHelper(appContext, new OaidHelper.OaidCallback() {
                @Override
                public void onOaidReceived(String oaid) {
                    Logger.debug("oaid:\n" + oaid);
                    requireInstance().setFinishOAID(true);
                    requireInstance().setMsaOAID(oaid);
                }
            });
            boolean supported = oaidHelper.checkSupport(appContext);
            requireInstance().setSupportOAID(supported);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.debug("oaid finished:" + requireInstance().isFinishOAID());

        // The calling thread sleeps for sleepTime ms only on a first start when no OAID has
        // arrived yet. It then continues whether or not the OAID came.
        if (!requireInstance().isFinishOAID() && requireInstance().isFirstStartApp(appContext)) {
            try {
                Logger.debug("start waitting for oaid");
                Thread.sleep(sleepTime);
                Logger.debug("end waitting for oaid");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
