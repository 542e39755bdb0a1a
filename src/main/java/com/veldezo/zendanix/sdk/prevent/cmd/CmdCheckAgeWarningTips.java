/*
 * Request command for the age-appropriateness notice. It sends only the common parameters to
 * AGE_WARNING_URL and reads the notice text from data.content.
 */
package com.veldezo.zendanix.sdk.prevent.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/**
 * 获取适龄提示
 */
public class CmdCheckAgeWarningTips extends BaseCommand<CmdCheckAgeWarningTips.Params, CmdCheckAgeWarningTips.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.AGE_WARNING_URL;
    }

    @Keep
    public static class Params extends CommonParams {
    }

    @Keep
    public static class Results extends BaseCommand.BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        public String content; // 适龄提示文字
    }
}
