/*
 * Holds one statistics event as flat fields that EventEncoder writes by name: event key, SDK and
 * channel identity, account and role-login ids, device details, and an ext object for fields that
 * depend on the event type. Fields are filled through setters, and only a few can be read back.
 * myClone makes a shallow copy, so every copy shares the original's ext object.
 */
package mobi.zendanix.tj;

/**
 * 统计事件：身份、账号和设备字段，EventEncoder按字段名编码
 */
public class ZendaNixTjEventInfo implements Cloneable {
    /**
     * The event type, such as "activate", "logout", "role_login" or "role_rank" as set by
     * ZendaNixTjSdk.
     */
    private String eventKey;
    private String sdkId;
    private String channelId;
    private String channelLabel;
    private String channelVersion;
    private String sdkVersion;
    private String sdkFullVersion;
    private String appVersion;
    private String gameName;
    private String packageName;
    /**
     * gameId and packageId are primitives, so Gson writes them as 0 when never set, while unset
     * strings are null and left out of the JSON.
     */
    private int gameId;
    private int packageId;
    /**
     * The account fields of the current user; ZendaNixTjSdk copies the reporter's coreUser and
     * openId into roleLoginCoreUser and roleLoginOpenId for role_login and role_rank events.
     */
    private String loginAccount;
    private String loginTime;
    private String coreUser;
    private String openId;
    private String roleLoginCoreUser;
    private String roleLoginOpenId;
    private String checkKey;
    private String channelInfo;
    private String channelAlter;
    private String mac;
    private String imei;
    private String imsi;
    private String deviceCode;
    private String androidId;
    private String serialNumber;
    private String model;
    /**
     * Like the other primitive fields below (osVersion, platform, networkType, screen size), ram
     * and ramLeft are always written, as 0 when unset.
     */
    private long ram;
    private long ramLeft;
    private String carrierName;
    private int osVersion;
    private String osVersionRelease;
    private int platform;
    /**
     * An int here, while ZendaNixTjExtInfo has its own String networkType; the two are separate
     * keys in separate JSON objects.
     */
    private int networkType;
    private int screenWidth;
    private int screenHeight;
    private String deviceKey;
    private String msaOAID;
    private String gdtUserActionSetId;
    private String gdtAppSecretKey;
    /**
     * While null, Gson leaves the ext key out entirely. Once getExtInfo has run, even an untouched
     * ext is written, with its int fields as 0.
     */
    private ZendaNixTjExtInfo extInfo;

    public String getEventKey() { return eventKey; }
    public void setEventKey(String eventKey) { this.eventKey = eventKey; }
    public void setSdkId(String sdkId) { this.sdkId = sdkId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setChannelLabel(String channelLabel) { this.channelLabel = channelLabel; }
    public void setChannelVersion(String channelVersion) { this.channelVersion = channelVersion; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public void setSdkFullVersion(String sdkFullVersion) { this.sdkFullVersion = sdkFullVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setPackageId(int packageId) { this.packageId = packageId; }
    public String getLoginAccount() { return loginAccount; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
    public void setLoginTime(String loginTime) { this.loginTime = loginTime; }
    public String getCoreUser() { return coreUser; }
    public void setCoreUser(String coreUser) { this.coreUser = coreUser; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getRoleLoginCoreUser() { return roleLoginCoreUser; }
    public void setRoleLoginCoreUser(String roleLoginCoreUser) { this.roleLoginCoreUser = roleLoginCoreUser; }
    public String getRoleLoginOpenId() { return roleLoginOpenId; }
    public void setRoleLoginOpenId(String roleLoginOpenId) { this.roleLoginOpenId = roleLoginOpenId; }
    public void setCheckKey(String checkKey) { this.checkKey = checkKey; }
    public void setChannelInfo(String channelInfo) { this.channelInfo = channelInfo; }
    public String getChannelAlter() { return channelAlter; }
    public void setChannelAlter(String channelAlter) { this.channelAlter = channelAlter; }
    public void setMac(String mac) { this.mac = mac; }
    public void setImei(String imei) { this.imei = imei; }
    public void setImsi(String imsi) { this.imsi = imsi; }
    public void setDeviceCode(String deviceCode) { this.deviceCode = deviceCode; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public void setModel(String model) { this.model = model; }
    public void setRam(long ram) { this.ram = ram; }
    public void setRamLeft(long ramLeft) { this.ramLeft = ramLeft; }
    public void setCarrierName(String carrierName) { this.carrierName = carrierName; }
    public void setOsVersion(int osVersion) { this.osVersion = osVersion; }
    public void setOsVersionRelease(String osVersionRelease) { this.osVersionRelease = osVersionRelease; }
    public void setPlatform(int platform) { this.platform = platform; }
    public void setNetworkType(int networkType) { this.networkType = networkType; }
    public void setScreenWidth(int screenWidth) { this.screenWidth = screenWidth; }
    public void setScreenHeight(int screenHeight) { this.screenHeight = screenHeight; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public void setMsaOAID(String msaOAID) { this.msaOAID = msaOAID; }
    public String getGdtUserActionSetId() { return gdtUserActionSetId; }
    public String getGdtAppSecretKey() { return gdtAppSecretKey; }

    /** Never null: an event sent without ext still gets one for its receive time and number. */
    public ZendaNixTjExtInfo getExtInfo() {
        // Created lazily so callers can chain setters such as getExtInfo().setMoney(...). A read
        // alone therefore changes the encoded JSON.
        if (extInfo == null) {
            extInfo = new ZendaNixTjExtInfo();
        }
        return extInfo;
    }

    /**
     * Passing null clears the ext, and the next getExtInfo then creates a fresh, empty one.
     */
    public void setExtInfo(ZendaNixTjExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /** A copy sharing the ext; null if it cannot be copied. */
    public ZendaNixTjEventInfo myClone() {
        try {
            // Object.clone copies each field value. Strings and numbers in the copy can be reset
            // on their own, but extInfo points at the same object, so setting an ext field on the
            // copy changes the original too.
            return (ZendaNixTjEventInfo) clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, so this
            // branch runs only if that interface is dropped; callers still have to allow for null.
            e.printStackTrace();
            return null;
        }
    }
}
