/*
 * Command that sends a score for a problem. getUrl names the endpoint for BaseCommand, Params
 * carry the user's session with the score and the problem id, and Results add no field to
 * BaseResult.
 */
package com.veldezo.zendanix.sdk.game.floatview.cmd;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/**
 * 问题评分
 */
public class CmdAddProblemScore extends BaseCommand<CmdAddProblemScore.Params, CmdAddProblemScore.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.PROBLEM_SCORE_URL;
    }

    public static class Params extends CommonParams {
        public String coreUser;
        public String sessionId;
        /**
         * "5".."1"，关闭评分框时为 ""
         */
        public String score;
        /**
         * 问题编号
         */
        public String id;
    }

    public static class Results extends BaseCommand.BaseResult {
    }
}
