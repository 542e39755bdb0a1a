/*
 * Posts Params, the common fields plus phone and service, to VERIFY_CODE_URL with caching off, and
 * since R is String returns the reply text unparsed.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

public class ResponseCmdGetVerifyCode extends BaseCommand<ResponseCmdGetVerifyCode.Params, String> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.VERIFY_CODE_URL;
    }

    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    @Keep
    public static class Params extends CommonParams {
        //phone	string	请求的手机号码
        public String phone;
        //service	string	请求服务的名字
        public String service;
    }
}
