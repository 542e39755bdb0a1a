/*
 * Fetches a notice for the user given by coreUser and sessionId, with postType choosing the kind
 * of notice. The reply nests two levels deep: data.content holds a title and a body that is also
 * named content, so the body reads as data.content.content.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/** 获取登录公告 */
public class CmdSendMsg extends BaseCommand<CmdSendMsg.Params, CmdSendMsg.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.SEND_MSG_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        public String coreUser;
        public String sessionId;
        /** "2" 登录公告 */
        public String postType;
    }

    @Keep
    public static class Results extends BaseCommand.BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        public Content content;
    }

    @Keep
    public static class Content {
        public String title;
        public String content;
    }
}
