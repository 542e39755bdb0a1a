/*
 * Declares account registration against the register URL, and buildParams fills its request.
 * Params holds both phone/SMS fields and account/password fields, so a caller fills the ones its
 * registerType needs and passes null for the rest. The reply is the shared UserInfoResult.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.content.Context;
import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;

/** 注册账号 */
public class RegisterAccountCmd extends BaseCommand<RegisterAccountCmd.Params, UserInfoResult> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.REGISTER_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        /** "1" 账号密码注册 */
        public String registerType;
        /** "1" 已同意用户协议 */
        public String agreement;
        public String phone;
        public String verifyCode;
        public String loginAccount;
        public String inputField;
        /** 密码 */
        public String loginAuth;
        public String appId;
    }

    /**
     * Takes its arguments in Params field order and copies each one unchanged, null included;
     * nothing is checked or trimmed here, and loginAuth carries the password.
     */
    public Params buildParams(Context context, String registerType, String agreement, String phone, String verifyCode,
                              String loginAccount, String inputField, String loginAuth, String appId) {
        Params params = new Params();
        // The common fields are filled first, from a CommonParams built for this context; the
        // assignments after it set the registration's own fields.
        CommonUtil.fillCommonParams(CommonParams.create(context), params);
        params.registerType = registerType;
        params.agreement = agreement;
        params.phone = phone;
        params.verifyCode = verifyCode;
        params.loginAccount = loginAccount;
        params.inputField = inputField;
        params.loginAuth = loginAuth;
        params.appId = appId;
        return params;
    }
}
