/*
 * A serializable holder of the device's data: package, game and platform numbers, hardware and SIM
 * identifiers, a network type code, model, OS version and screen size, mostly filled through
 * setters.
 */
package com.veldezo.zendanix.sdk.base.bean;

import java.io.Serializable;

/**
 * The device facts collected at SDK start (SdkHelper.collectDeviceInfo) and sent with requests.
 * networkType: 0 none, 1 Wi-Fi, 2 2G or unknown, 3 3G, 4 proxy, 5 other.
 */
public class DeviceInfo implements Serializable {
    private int packageId;
    private int gameId;
    private int platform;
    /**
     * The identifier fields are strings as they were set, and stay null until then.
     */
    private String mac;
    private String imei;
    private String imsi;
    private String serialNumber;
    private String androidId;
    /**
     * Stays 0, meaning none by the class comment's codes, until setNetworkType is called.
     */
    private int networkType;
    private String model;
    private int osVersion;
    /**
     * Width and height are stored as given, with no unit or orientation applied.
     */
    private int screenWidth;
    private int screenHeight;

    public int getPackageId() { return packageId; }
    public void setPackageId(int packageId) { this.packageId = packageId; }
    public int getGameId() { return gameId; }
    public int getPlatform() { return platform; }
    public void setPlatform(int platform) { this.platform = platform; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getImsi() { return imsi; }
    public void setImsi(String imsi) { this.imsi = imsi; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getAndroidId() { return androidId; }
    public void setAndroidId(String androidId) { this.androidId = androidId; }
    public int getNetworkType() { return networkType; }
    public void setNetworkType(int networkType) { this.networkType = networkType; }
    public void setModel(String model) { this.model = model; }
    public void setOsVersion(int osVersion) { this.osVersion = osVersion; }
    public void setScreenWidth(int screenWidth) { this.screenWidth = screenWidth; }
    public void setScreenHeight(int screenHeight) { this.screenHeight = screenHeight; }
}
