/*
 * Command for the red-dot query that RedDotRequest sends. getUrl names the endpoint, Params carry
 * the user's session and the entry position, and Results wrap a Data holding the flag.
 */
package com.veldezo.zendanix.sdk.game.floatview.cmd;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/**
 * 查询浮标某一入口（left/right/bottom）是否有新消息
 */
public class CmdRedDot extends BaseCommand<CmdRedDot.Params, CmdRedDot.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.RED_DOT_URL;
    }

    public static class Params extends CommonParams {
        public String coreUser;
        public String sessionId;
        public String position;
    }

    public static class Results extends BaseCommand.BaseResult {
        public Data data;
    }

    public static class Data {
        /**
         * True when the entry has something new; the requests treat false as no dot.
         */
        public boolean redDot;
        /**
         * bottom：待评价的问题编号
         */
        public String id;
    }
}
