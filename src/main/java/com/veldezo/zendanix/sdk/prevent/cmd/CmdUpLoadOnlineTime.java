/*
 * Request command that reports online play time to ONLINE_TIME_URL. It reads back the
 * anti-addiction limits: remaining play time, payment limits, and the real-name and adult flags.
 */
package com.veldezo.zendanix.sdk.prevent.cmd;

import android.support.annotation.Keep;

import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

/**
 * 上传在线时长，返回防沉迷限制
 */
public class CmdUpLoadOnlineTime extends BaseCommand<CmdUpLoadOnlineTime.Params, CmdUpLoadOnlineTime.Results> {

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.ONLINE_TIME_URL;
    }

    @Keep
    public static class Params extends CommonParams {
        public String coreUser;
        public String sessionId;
        public long onlineDuration; // 在线时长（秒）
        public String companyId;
        /**
         * The serviceTime from the previous response, sent back with the next upload.
         */
        public String serverTime;   // 上次返回的服务器时间
    }

    @Keep
    public static class Results extends BaseCommand.BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        public String serviceTime;   // 服务器时间
        public String durationCue;   // 游戏时长限制提示
        /**
         * Both amount limits use -1 for no limit, so that value has to be handled before a payment
         * amount is compared against them.
         */
        public int singleOrder;      // 单笔限额，-1为不限额
        public int surplusOrder;     // 当月剩余额度，-1为不限额
        public int orderStatus;      // 1：进行充值提示
        public int isRealName;       // 1：已实名
        public int isAdult;          // 1：成年
        public int isOpen;           // 1：开启倒计时
        /**
         * In seconds, the same unit as onlineDuration.
         */
        public long surplusDuration; // 剩余游戏时长（秒）
    }
}
