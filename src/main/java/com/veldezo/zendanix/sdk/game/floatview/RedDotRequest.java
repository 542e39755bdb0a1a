/*
 * Base class for the red-dot queries. Each subclass fixes a position string. send posts that
 * position with the common params and the user's coreUser and sessionId, then hands a successful
 * answer to onResult. A positive answer also shows the dot on the ball through FloatManager; a
 * negative answer does not hide a dot already shown.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.content.Context;

import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdRedDot;

/**
 * 向服务器询问浮标某一入口是否有新消息；有则记下并在浮标上显示小红点
 */
abstract class RedDotRequest {
    private final String position;

    RedDotRequest(String position) {
        this.position = position;
    }

    public void send(final Context context) {
        CmdRedDot.Params params = new CmdRedDot.Params();
        CommonUtil.fillCommonParams(CommonParams.create(context), params);
        params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
        params.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
        params.position = position;
        new CmdRedDot().request(context, params, new ResultCallback<CmdRedDot.Results>() {
            @Override
            public void onSuccess(CmdRedDot.Results result, String tag) {
                // Only code "0" with data counts; other codes and network failures are ignored and
                // change nothing.
                if ("0".equals(result.code) && result.data != null) {
                    onResult(result.data);
                    if (result.data.redDot) {
                        FloatManager.getInstance(context).showRedDot();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, String tag) {
            }
        });
    }

    /**
     * 记下服务器的回答
     */
    abstract void onResult(CmdRedDot.Data data);
}
