/*
 * Request command that submits a name and ID number to VERIFY_REAL_NAME_URL for real-name
 * verification. The first request carries an empty image code. A response whose data.service is
 * "7" means an image captcha is required in verifyImageCode.
 */
package com.veldezo.zendanix.sdk.prevent.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/**
 * 实名认证：提交姓名和身份证号
 */
public class CmdVerifyRealName extends BaseCommand<CmdVerifyRealName.Params, CmdVerifyRealName.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.VERIFY_REAL_NAME_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        public String coreUser;
        public String idNum;           // 身份证号
        public String userRealName;    // 真实姓名
        public String isVerified;      // 实名认证开关
        /**
         * Changing coreUser, idNum or userRealName requires recomputing the signature, since it
         * covers all three.
         */
        public String sign;            // 签名: coreUser + idNum + userRealName + 密钥
        public String service;
        public String verifyImageCode; // 图片验证码，首次为空
    }

    @Keep
    public static class Results extends BaseCommand.BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        public String service; // 为"7"时需要图片验证码
    }
}
