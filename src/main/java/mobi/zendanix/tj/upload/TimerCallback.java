package mobi.zendanix.tj.upload;

/**
 * 在线计时回调
 */
public interface TimerCallback {
    /** A heartbeat is due; second = seconds since the timer started. */
    void onTick(long second);

    /** The collected user actions are due for upload. */
    void onFlush(long second);
}
