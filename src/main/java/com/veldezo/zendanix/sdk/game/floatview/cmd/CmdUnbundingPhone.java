/*
 * Command to unbind the phone from the logged-in account. getUrl names the endpoint, Params carry
 * the user's coreUser and sessionId with the SMS code, and Results add no field to BaseResult.
 */
package com.veldezo.zendanix.sdk.game.floatview.cmd;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/**
 * 解绑手机号
 */
public class CmdUnbundingPhone extends BaseCommand<CmdUnbundingPhone.Params, CmdUnbundingPhone.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.UNBIND_PHONE_URL;
    }

    public static class Params extends CommonParams {
        public String coreUser;
        public String sessionId;
        /**
         * 发往绑定手机的短信验证码
         */
        public String verifyCode;
    }

    public static class Results extends BaseCommand.BaseResult {
    }
}
