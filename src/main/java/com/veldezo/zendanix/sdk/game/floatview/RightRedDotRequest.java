/*
 * Asks about the "right" entry and stores the answer both here and in FloatBall.showRightDot.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdRedDot;

/**
 * 右侧入口（新礼包）的红点请求
 */
public class RightRedDotRequest extends RedDotRequest {
    public static boolean hasRedDot;

    public RightRedDotRequest() {
        super("right");
    }

    @Override
    void onResult(CmdRedDot.Data data) {
        hasRedDot = data.redDot;
        FloatBall.showRightDot = data.redDot;
    }
}
