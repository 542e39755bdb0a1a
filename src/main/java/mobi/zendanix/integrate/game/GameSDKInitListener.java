/*
 * Game-side callback telling whether SDK initialization succeeded or failed.
 */
package mobi.zendanix.integrate.game;

/**
 * SDK初始化结果回调
 */
public interface GameSDKInitListener {
    void onInitSuccess();

    void onInitFailed(int code, String reason);
}
