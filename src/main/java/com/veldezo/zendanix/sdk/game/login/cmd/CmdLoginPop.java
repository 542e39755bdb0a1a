/*
 * Fetches the login image popup. It sends only the common parameters, since its params type is
 * CommonParams itself. The reply nests the image address one level down, in
 * data.imageUrlArr.imageUrlImg, next to a link, the link's type as integer text, and a title.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/** 获取登录图片弹框 */
public class CmdLoginPop extends BaseCommand<CommonParams, CmdLoginPop.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.LOGIN_POP_URL;
    }

    @Keep
    public static class Results extends BaseCommand.BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        public ImageUrlArr imageUrlArr;
        /** 链接类型（整数文本） */
        public String linkTaxomony;
        public String link;
        public String title;
    }

    @Keep
    public static class ImageUrlArr {
        public String imageUrlImg;
    }
}
