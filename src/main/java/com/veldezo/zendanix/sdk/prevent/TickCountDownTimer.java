/*
 * Counts down to a deadline measured on SystemClock.elapsedRealtime(), calling onTick with the
 * remaining milliseconds about once per interval and onFinish when no time is left, with pause and
 * resume on top. start() fixes stopTimeInFuture and posts the first tick. Each handled tick
 * recomputes the remainder, stores it in millisLeft and schedules the next tick. stop() sets
 * paused and drops pending ticks, and resume() rebuilds the deadline from millisLeft. The public
 * methods and the tick handler all lock the instance, so flag changes and tick handling never
 * interleave.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 功能：可暂停与恢复的倒计时器，
 * 基于 SystemClock.elapsedRealtime() 计算剩余时间
 */
public abstract class TickCountDownTimer {
    private static final int MSG_TICK = 1;

    private final long millisInFuture;
    private final long countDownInterval;

    private long stopTimeInFuture;

    /**
     * Remaining time as of the last handled tick; resume() restarts from this value, not from the
     * moment stop() was called.
     */
    private long millisLeft;

    private boolean cancelled = false;
    private boolean paused = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so
     * onTick and onFinish run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TickCountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                if (paused) {
                    return;
                }
                final long millisLeft = stopTimeInFuture -
                        SystemClock.elapsedRealtime();
                TickCountDownTimer.this.millisLeft = millisLeft;
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    // Near the end, the next tick is timed to land on the deadline; e.g. 400 ms
                    // left, a 1000 ms interval and a 100 ms onTick give a 300 ms delay.
                    if (millisLeft < countDownInterval) {
                        delay = millisLeft - tickDuration;
                        if (delay < 0) {
                            delay = 0;
                        }
                    } else {
                        delay = countDownInterval - tickDuration;
                        // A slow onTick skips whole intervals instead of firing ticks back to
                        // back: a 1000 ms interval and a 2300 ms onTick give -1300, then -300,
                        // then 700.
                        while (delay < 0) {
                            delay += countDownInterval;
                        }
                    }
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    public TickCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized TickCountDownTimer start() {
        cancelled = false;
        this.paused = false;
        mHandler.removeMessages(MSG_TICK);
        // A zero or negative duration finishes at once without posting anything.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
        return this;
    }

    public final synchronized TickCountDownTimer resume(){
        if (!paused){
            return this;
        }
        paused=false;
        // If the last tick saw no time left, finish immediately instead of posting a tick.
        if (millisLeft<=0){
            onFinish();
            return this;
        }
        stopTimeInFuture=SystemClock.elapsedRealtime()+millisLeft;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
        return this;
    }

    public final synchronized void stop(){
        paused=true;
        mHandler.removeMessages(MSG_TICK);
    }

    public final synchronized void cancel() {
        this.cancelled = true;
        mHandler.removeMessages(MSG_TICK);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public boolean isPaused(){
        return paused;
    }

}
