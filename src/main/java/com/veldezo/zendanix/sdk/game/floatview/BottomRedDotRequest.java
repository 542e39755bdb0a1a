/*
 * Asks about the "bottom" entry and keeps the id of the problem awaiting a score, which
 * FloatManager's score item reads and clears.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdRedDot;

/**
 * 底部入口（问题评分）的红点请求，同时记下待评价的问题编号
 */
public class BottomRedDotRequest extends RedDotRequest {
    static String problemId;

    public BottomRedDotRequest() {
        super("bottom");
    }

    @Override
    void onResult(CmdRedDot.Data data) {
        problemId = data.redDot ? data.id : null;
    }
}
