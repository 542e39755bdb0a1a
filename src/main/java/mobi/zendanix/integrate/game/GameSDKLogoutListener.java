/*
 * Game-side logout result; GameMethod.logout reports onLogoutSuccess after clearing its state.
 */
package mobi.zendanix.integrate.game;

/**
 * 注销结果回调
 */
public interface GameSDKLogoutListener {
    void onLogoutSuccess();

    void onLogoutFailed(int code, String reason);
}
