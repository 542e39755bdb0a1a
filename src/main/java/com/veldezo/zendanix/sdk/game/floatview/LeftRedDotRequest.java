/*
 * Asks about the "left" entry and stores the answer both here and in FloatBall.showLeftDot.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdRedDot;

/**
 * 左侧入口（实名认证）的红点请求
 */
public class LeftRedDotRequest extends RedDotRequest {
    public static boolean hasRedDot;

    public LeftRedDotRequest() {
        super("left");
    }

    @Override
    void onResult(CmdRedDot.Data data) {
        hasRedDot = data.redDot;
        FloatBall.showLeftDot = data.redDot;
    }
}
