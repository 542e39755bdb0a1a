/*
 * Asks the gateway-auth endpoint to identify the device's phone number without a logged-in
 * session. Params sends a time in seconds, a client key and a sign. The number comes back as a
 * top-level field of Results, not inside a data object.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/** 运营商网关认证，取本机手机号（无需登录态） */
public class CmdMobileGatewayNoSessionAuth extends BaseCommand<CmdMobileGatewayNoSessionAuth.Params, CmdMobileGatewayNoSessionAuth.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.GATEWAY_AUTH_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        /** 秒 */
        public String time;
        /** 客户端随机生成的密钥，一键注册时参与签名 */
        public String key;
        public String sign;
    }

    @Keep
    public static class Results extends BaseCommand.BaseResult {
        /** 网关识别出的本机号码 */
        public String phone;
    }
}
