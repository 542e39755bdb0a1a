/*
 * Shows a message as a window of its own over the activity. show adds this view to the window
 * manager near the bottom and posts its own removal after duration milliseconds. setDuration must
 * come before show, since the delay is read when the removal is posted.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * A toast that stays for any number of milliseconds: a text laid over the activity's window
 * that lets touches through and removes itself when its time is up.
 */
public class ToastView extends TextView {
    /**
     * Milliseconds, 2000 unless setDuration changes it.
     */
    private int duration = 2000;

    public ToastView(Context context, String text) {
        super(context);
        setText(text);
        setTextColor(0xFFFFFFFF);
        setTextSize(14);
        setGravity(Gravity.CENTER);
        int padding = ResourceUtil.getDip(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setBackgroundDrawable(ResourceUtil.getColorDrawable(context, 0xCC000000, 6));
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touchable, so key and touch input still reach the activity
        // beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Lifted 64dip off the bottom edge; with BOTTOM gravity, y counts upward from that edge.
        params.y = ResourceUtil.getDip(getContext(), 64);
        windowManager.addView(this, params);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The window may already be gone, for example after the activity was torn down,
                // and removeView on a detached view throws.
                if (isAttachedToWindow()) {
                    windowManager.removeView(ToastView.this);
                }
            }
        }, duration);
    }
}
