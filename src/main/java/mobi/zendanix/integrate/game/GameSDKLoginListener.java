/*
 * Game-side login result; GameMethod reports success with account and session, or cancel.
 */
package mobi.zendanix.integrate.game;

/**
 * 登录结果回调
 */
public interface GameSDKLoginListener {
    void onLoginFailed(int code, String reason);

    void onLoginSuccess(UserInfo userInfo);

    /** 未登录就关闭了登录界面 */
    void onLoginCancel();
}
