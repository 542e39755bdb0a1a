/*
 * Declares one-tap register-and-login with a phone number. time, phone, sign and the requested
 * fields are sent, and the reply is the shared UserInfoResult. Its time and sign fields have the
 * same form as those in the gateway auth command.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/** 手机号一键注册并登录 */
public class CmdRegisterFast extends BaseCommand<CmdRegisterFast.Params, UserInfoResult> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.REGISTER_FAST_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        /** 秒 */
        public String time;
        public String phone;
        public String sign;
        public String inputField;
    }
}
