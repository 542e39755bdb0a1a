/*
 * Holds one account's data in plain fields with getters and setters and no other logic. String
 * fields stay null, and sex and level stay 0, until set. Only some fields have getters: code,
 * loginAccount, coreUser, openId, sessionId, nickname, phone, mobile, loginAuth and realName can
 * be read back through this class, while the rest have setters alone.
 */
package com.veldezo.zendanix.sdk.base.bean;

/**
 * The logged-in user as the account server describes it (UserInfoManager keeps it; the saved
 * account list holds it as JSON).
 */
public class UserInfo {
    /**
     * code and message are set alongside the account fields; only code has a getter.
     */
    private String code;
    private String message;
    /**
     * loginAccount, coreUser and sessionId appear under the same names in CmdSmsResult.Params, so
     * a caller can copy them across field by field.
     */
    private String loginAccount;
    private String coreUser;
    private String openId;
    private String sessionId;
    private String nickname;
    /**
     * phone and mobile are two separate fields, each with its own getter and setter, and setting
     * one does not change the other.
     */
    private String phone;
    private String mobile;
    private String qq;
    private String email;
    private String bbsId;
    private String state;
    private String exp;
    /**
     * sex and level are the only int fields. The others, even score, exp and wybDollars, are
     * strings and keep whatever text was set, unparsed.
     */
    private int sex;
    private int level;
    private String deviceCode;
    private String wybDollars;
    private String loginAuth;
    private String needContact;
    private String coinPassword;
    private String realName;
    private String identificationCard;
    private String score;
    private String headIcon;
    private String showUser;
    private String isRegister;
    private String doubtableId;
    private String doubtable;
    private String service;
    /**
     * verifyExpire is stored as a string and never turned into a time here.
     */
    private String verifyExpire;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public void setMessage(String message) { this.message = message; }
    public String getLoginAccount() { return loginAccount; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
    public String getCoreUser() { return coreUser; }
    public void setCoreUser(String coreUser) { this.coreUser = coreUser; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setQq(String qq) { this.qq = qq; }
    public void setEmail(String email) { this.email = email; }
    public void setBbsId(String bbsId) { this.bbsId = bbsId; }
    public void setState(String state) { this.state = state; }
    public void setExp(String exp) { this.exp = exp; }
    public void setSex(int sex) { this.sex = sex; }
    public void setLevel(int level) { this.level = level; }
    public void setDeviceCode(String deviceCode) { this.deviceCode = deviceCode; }
    public void setWybDollars(String wybDollars) { this.wybDollars = wybDollars; }
    public String getLoginAuth() { return loginAuth; }
    public void setLoginAuth(String loginAuth) { this.loginAuth = loginAuth; }
    public void setNeedContact(String needContact) { this.needContact = needContact; }
    public void setCoinPassword(String coinPassword) { this.coinPassword = coinPassword; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public void setIdentificationCard(String identificationCard) { this.identificationCard = identificationCard; }
    public void setScore(String score) { this.score = score; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public void setShowUser(String showUser) { this.showUser = showUser; }
    public void setIsRegister(String isRegister) { this.isRegister = isRegister; }
    public void setDoubtableId(String doubtableId) { this.doubtableId = doubtableId; }
    public void setDoubtable(String doubtable) { this.doubtable = doubtable; }
    public void setService(String service) { this.service = service; }
    public void setVerifyExpire(String verifyExpire) { this.verifyExpire = verifyExpire; }
}
