/*
 * Describes the SMS code request to BaseCommand: the URL is SMS_URL on the user host, Params adds
 * account and phone fields to CommonParams, and Results carries a Data whose service tells whether
 * an image code must be entered first.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/**
 * 发送短信验证码。
 */
public class CmdSmsResult extends BaseCommand<CmdSmsResult.Params, CmdSmsResult.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.SMS_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        public String isProxy; // 是否代理发送
        public String service; // 验证码用途
        public String sessionId;
        public String coreUser;
        public String phone;
        public String loginAccount;
        public String verifyImageCode; // 图形验证码
        public String isCheckUpdateApp;
    }

    @Keep
    public static class Results extends BaseCommand.BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        public String service; // "1" 需要先输入图形验证码
    }
}
