/*
 * Declares account login. Params carries the account, the requested profile fields and a
 * credential. The reply is parsed into the shared UserInfoResult, the same type used by the
 * mobile, fast-register and register commands.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/** 账号+密码登录 */
public class CmdLogin extends BaseCommand<CmdLogin.Params, UserInfoResult> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.LOGIN_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        public String loginAccount;
        /** 需要返回的用户资料字段，逗号分隔 */
        public String inputField;
        public String password;
        /** 手机号登录的登录凭证，代替密码 */
        public String loginAuth;
    }
}
