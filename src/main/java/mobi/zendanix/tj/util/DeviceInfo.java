/*
 * Carries the device facts sent with the statistics. DeviceInfoProvider, in the same package,
 * writes most fields directly, since they are package-private and many have only getters.
 */
package mobi.zendanix.tj.util;

/**
 * 统计用设备信息（DeviceInfoProvider填写）
 */
public class DeviceInfo {
    int gameId;
    int packageId;
    String imei;
    String imsi;
    String mac;
    String androidId;
    String serialNumber;
    String brand;
    String model;
    /**
     * Total memory in MB, because DeviceInfoProvider divides the byte count by 1024*1024.
     */
    long ram;
    String carrierName;
    /**
     * Holds Build.VERSION.SDK_INT, while osVersionRelease holds the release text.
     */
    int osVersion;
    String osVersionRelease;
    /**
     * DeviceInfoProvider sets 1 here for Android.
     */
    int platform;
    int networkType;
    /**
     * Screen size in pixels, from the display metrics of the context given to DeviceInfoProvider.
     */
    int screenWidth;
    int screenHeight;

    /**
     * DeviceInfoProvider does not fill gameId or packageId; only these setters give them values.
     */
    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setPackageId(int packageId) { this.packageId = packageId; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getImsi() { return imsi; }
    public void setImsi(String imsi) { this.imsi = imsi; }
    public String getAndroidId() { return androidId; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getMac() { return mac; }
    public String getBrand() { return brand; }
    public String getModel() { return model; }
    public long getRam() { return ram; }
    public String getCarrierName() { return carrierName; }
    public int getOsVersion() { return osVersion; }
    public String getOsVersionRelease() { return osVersionRelease; }
    public int getPlatform() { return platform; }
    /** 0 none, 1 Wi-Fi, 2 2G/unknown, 3 3G, 4 proxy, 5 other cellular (4G and later). */
    public int getNetworkType() { return networkType; }
    public int getScreenWidth() { return screenWidth; }
    public int getScreenHeight() { return screenHeight; }
}
