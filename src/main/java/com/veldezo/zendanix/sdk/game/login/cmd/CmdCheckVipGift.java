/*
 * Declares the exclusive-gift check for BaseCommand: flag and coreUser are sent with the common
 * parameters, and the reply's data object holds the count of new gifts. data is its own object, so
 * callers read the count one level down.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/** 检查是否有专属礼包 */
public class CmdCheckVipGift extends BaseCommand<CmdCheckVipGift.Params, CmdCheckVipGift.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.CHECK_VIP_GIFT_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        public String flag;
        public String coreUser;
    }

    @Keep
    public static class Results extends BaseCommand.BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        /** 新礼包数 */
        public int count;
    }
}
