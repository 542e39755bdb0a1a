/*
 * Declares a bind-phone request for BaseCommand. getUrl gives the endpoint, and Params adds
 * coreUser, sessionId and phone to the common parameters. Results adds nothing to the base result,
 * so only its status fields matter to callers.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/** 免验证绑定手机号 */
public class CmdBindPhoneResult extends BaseCommand<CmdBindPhoneResult.Params, CmdBindPhoneResult.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.BIND_PHONE_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        public String coreUser;
        public String sessionId;
        public String phone;
    }

    @Keep
    public static class Results extends BaseCommand.BaseResult {
    }
}
