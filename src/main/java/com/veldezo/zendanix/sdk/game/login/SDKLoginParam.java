/*
 * A plain holder of public fields with defaults. The switches are compared as text, so values such
 * as "1" and "2" must be given as strings.
 */
package com.veldezo.zendanix.sdk.game.login;

/**
 * 登录参数，由接入方（GameMethod）在调用 LoginManager.login 前填写。
 * 开关类字段为 "1"/"2" 文本，与服务端配置一致。
 */
public class SDKLoginParam {
    /** "1" 正常登录流程，"2" 二次登录（切换已登录过的账号） */
    public String login = "1";
    /** "1" 无账号时打开注册界面 */
    public String register = "1";
    /** "1" 登录后显示公告 */
    public String loginMsgWindow = "0";
    /** "1" 登录后显示图片弹框 */
    public String loginPicWindow = "0";
    /** "2" 关闭手机号网关认证 */
    public String authGetDeviceInfo = "1";
    /**
     * FloatManager.deviceId is documented as holding the same value.
     */
    public String deviceId = "";
    public boolean isLandscapeMode;
    /** 登录界面底部的提示信息（CmdInitRemarkMsg 的结果） */
    public String remarkMsgResultUrl;
    public String remarkMsgResultText;
    public String remarkMsgResultRtop;
    public String remarkMsgResultRbom;
    public OnSkipToFloatViewListener onSkipToFloatViewListener;
    public OnCertifitionRedPoitListener onCertifitionRedPoitListener;

    /** 跳转到悬浮窗的某一页 */
    public interface OnSkipToFloatViewListener {
        void onSkip(int page);
    }

    /** 实名认证红点 */
    public interface OnCertifitionRedPoitListener {
        void onShow();

        void onHide();
    }
}
