/*
 * Declares login by phone number and SMS code. phone, the requested fields and verifyCode go with
 * the common parameters, and the reply uses the same UserInfoResult as the other login and
 * register commands.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/** 手机号+短信验证码登录 */
public class CmdLoginMobile extends BaseCommand<CmdLoginMobile.Params, UserInfoResult> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.LOGIN_MOBILE_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        public String phone;
        public String inputField;
        /** 短信验证码 */
        public String verifyCode;
    }
}
