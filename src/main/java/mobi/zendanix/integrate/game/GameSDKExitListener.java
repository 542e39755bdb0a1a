package mobi.zendanix.integrate.game;

/**
 * 退出游戏回调
 */
public interface GameSDKExitListener {
    /** 确认退出，游戏应结束 */
    void onExit(int code, String reason);

    /** 取消退出，游戏继续 */
    void onCancel(int code, String reason);
}
