/*
 * Counts online time on the main looper. start posts a task that runs every 60 seconds: it adds 60
 * to its own counter, reports a tick, reports a flush on each multiple of 300, and posts itself
 * again. stop removes that task.
 */
package mobi.zendanix.tj.upload;

import android.os.Handler;
import android.os.Looper;

/**
 * 在线计时：每分钟一次心跳，每五分钟上传一次用户行为
 */
public class OnlineTimer {
    private static final long TICK_SECONDS = 60;
    private static final long FLUSH_SECONDS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    /** (Re)starts counting from 0; a running count is stopped first. */
    public void start(final TimerCallback callback) {
        stop();
        task = new Runnable() {
            // Each task has its own counter, so every start begins again at 0. Ticks go 60, 120,
            // and so on, and 300 and 600 also flush.
            private long second;

            @Override
            public void run() {
                second += TICK_SECONDS;
                callback.onTick(second);
                if (second % FLUSH_SECONDS == 0) {
                    callback.onFlush(second);
                }
                handler.postDelayed(this, TICK_SECONDS * 1000);
            }
        };
        handler.postDelayed(task, TICK_SECONDS * 1000);
    }

    public void stop() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
