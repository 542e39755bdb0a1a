/*
 * A button that, once start() is called, shows a per-second countdown for 60 seconds while
 * disabled and greyed. It then restores its label and its enabled, theme-coloured state. The
 * static counting flag is shared by all instances and marks that a countdown is running.
 */
package com.veldezo.zendanix.sdk.game.login.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;

/**
 * 获取验证码按钮：发送成功后倒计时 60 秒，期间不能再次获取。
 */
public class CountDownButton extends Button {
    /** 倒计时中（所有按钮共用，一次只发一条验证码） */
    public static boolean counting;
    /** 剩余秒数 */
    public int time;
    /**
     * The original label, put back when the countdown ends.
     */
    private final String text;

    public CountDownButton(Context context, String text) {
        super(context);
        this.text = text;
        setText(text);
        setTextColor(Color.WHITE);
    }

    /** 可获取时用主题色背景，否则置灰 */
    public void setCountdownReady(boolean ready) {
        setEnabled(ready);
        setBackgroundDrawable(ResourceUtil.getColorDrawable(getContext(), ready ? SdkThemeColors.getViewBgColor() : Color.GRAY, 4));
    }

    /**
     * Example: time 60 first shows "60秒后重发" and drops to 59. The tick that shows 1 sets time to 0,
     * and the tick one second later restores the button, about 60 s after start.
     */
    public void start() {
        counting = true;
        time = 60;
        setCountdownReady(false);
        tick();
    }

    private void tick() {
        if (time <= 0) {
            counting = false;
            setText(text);
            setCountdownReady(true);
            return;
        }
        setText(time + "秒后重发");
        time--;
        // 界面关闭后也要走完倒计时，否则 counting 一直为 true
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }
}
