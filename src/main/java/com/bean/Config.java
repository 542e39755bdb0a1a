/*
 * Holds a channel's integration settings: a platform name and channel id from the constructor,
 * plus a fixed game name and a set of feature switches with preset values. Each switch is a String
 * flag rather than a boolean, and the trailing comments define "0" as no and "1" as yes. A getter
 * and setter pair exposes every field, and needPlatformExit is the only preset that the
 * constructor replaces.
 */
package com.bean;

public class Config {
	/**
	 * No default; it holds whatever the constructor or setPlatformName was given, including null.
	 */
	private String platformName;//平台名称
	private String platformChannel;//平台渠道ID
    private String gameName = "正统三国";//游戏名称
    private String needExitReLogin = "1";//退出是否重登陆，0否；1是。
    private String needShowUserCenter = "0";//是否开启平台自带的个人中心，0否；1是。
    private String needSubmitUinfo = "1";//是否需要cp上报角色等级,0否；1是
    private String coverRelogin = "1";//是否覆盖登陆，0否；1是
    private String needSubUinfoCreateRole = "1";//角色创建是否上报,0否；1是
    private String needPlatformExit = "0";//是否使用平台的退出页面
    private String needShowLargePay = "0";//是否使用平台大面额的支付页面，0否，1是。
    private String needShowFlashScreen = "1";//是否使用自带的启动画面，0否；1是。
    private String needShowGerenXinxiTiaokuan = "0";//是否显示游戏的个人信息授权条款，0否；1是。
    /**
     * Preset to "android", separate from platformName, which names the channel platform instead.
     */
    private String platformOS = "android";//当前渠道的平台，区别于platformName
    private String appCountry = "cn";//游戏面向的国家，用于区分语言资源

    /**
     * The other switches keep their preset values until a setter changes them. For example, a
     * Config built with needPlatformExit "1" still reports needShowUserCenter "0".
     */
    public Config(String platformName, String platformChannel, String needPlatformExit) {
        this.platformName = platformName;
        this.platformChannel = platformChannel;
        this.needPlatformExit = needPlatformExit;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPlatformChannel() {
        return platformChannel;
    }

    public String getGameName() {
        return gameName;
    }

    public String getNeedExitReLogin() {
        return needExitReLogin;
    }

    public String getNeedShowUserCenter() {
        return needShowUserCenter;
    }

    public String getNeedSubmitUinfo() {
        return needSubmitUinfo;
    }

    public String getCoverRelogin() {
        return coverRelogin;
    }

    public String getNeedSubUinfoCreateRole() {
        return needSubUinfoCreateRole;
    }

    public String getNeedPlatformExit() {
        return needPlatformExit;
    }

    public String getNeedShowLargePay() {
        return needShowLargePay;
    }

    public String getNeedShowFlashScreen() {
        return needShowFlashScreen;
    }

    public String getNeedShowGerenXinxiTiaokuan() {
        return needShowGerenXinxiTiaokuan;
    }

    public String getPlatformOS() {
        return platformOS;
    }

    public String getAppCountry() {
        return appCountry;
    }

    /**
     * No setter checks its argument, so a flag set to anything other than "0" or "1" is stored and
     * returned as given.
     */
    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setPlatformChannel(String platformChannel) {
        this.platformChannel = platformChannel;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setNeedExitReLogin(String needExitReLogin) {
        this.needExitReLogin = needExitReLogin;
    }

    public void setNeedShowUserCenter(String needShowUserCenter) {
        this.needShowUserCenter = needShowUserCenter;
    }

    public void setNeedSubmitUinfo(String needSubmitUinfo) {
        this.needSubmitUinfo = needSubmitUinfo;
    }

    public void setCoverRelogin(String coverRelogin) {
        this.coverRelogin = coverRelogin;
    }

    public void setNeedSubUinfoCreateRole(String needSubUinfoCreateRole) {
        this.needSubUinfoCreateRole = needSubUinfoCreateRole;
    }

    public void setNeedPlatformExit(String needPlatformExit) {
        this.needPlatformExit = needPlatformExit;
    }

    public void setNeedShowLargePay(String needShowLargePay) {
        this.needShowLargePay = needShowLargePay;
    }

    public void setNeedShowFlashScreen(String needShowFlashScreen) {
        this.needShowFlashScreen = needShowFlashScreen;
    }

    public void setNeedShowGerenXinxiTiaokuan(String needShowGerenXinxiTiaokuan) {
        this.needShowGerenXinxiTiaokuan = needShowGerenXinxiTiaokuan;
    }

    public void setPlatformOS(String platformOS) {
        this.platformOS = platformOS;
    }

    public void setAppCountry(String appCountry) {
        this.appCountry = appCountry;
    }
}
