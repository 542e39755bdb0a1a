/*
 * Sends the CommonParams fields as JSON to REMARK_MSG_URL and reads back the link, its text and
 * two corner captions into Results, using the default task options.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

public class CmdInitRemarkMsg extends BaseCommand<CommonParams, CmdInitRemarkMsg.Results> {

    @Keep
    public static class Results extends BaseCommand.BaseResult {
        public String url; // 备注消息链接
        public String urlText; // 备注消息链接描述
        public String rightTop; // 右上角描述文字
        public String rightBottom; // 右下角描述文字
    }

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.REMARK_MSG_URL;
    }

}
