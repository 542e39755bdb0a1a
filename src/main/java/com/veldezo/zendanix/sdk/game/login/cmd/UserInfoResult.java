/*
 * Shared reply type for the login and register commands. data holds account, session and profile
 * values. Each is kept as a String, including flag-like ones such as isRegister and numbers such
 * as coin or level, so callers compare or parse text.
 */
package com.veldezo.zendanix.sdk.game.login.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;

/**
 * 登录、注册接口的返回结果。资料字段按请求的 inputField 返回。
 */
@Keep
public class UserInfoResult extends BaseCommand.BaseResult {
    public Data data;

    @Keep
    public static class Data {
        public String loginAccount;
        /** "true" 本次登录同时创建了账号 */
        public String isRegister;
        public String coreUser;
        public String openId;
        public String registerTime;
        public String lastLoginTime;
        public String doubtableId;
        public String doubtable;
        public String phone;
        public String qq;
        public String email;
        public String bbsId;
        public String nickname;
        public String state;
        public String exp;
        public String sex;
        public String level;
        public String sessionId;
        public String deviceCode;
        public String coin;
        public String loginAuth;
        public String needContact;
        @SerializedName("coin_pwd")
        public String coinPwd;
        @SerializedName("user_real_name")
        public String userRealName;
        @SerializedName("id_num")
        public String idNum;
        public String score;
        public String mobile;
        public String icon;
        public String showUser;
        /** U_014 时需要的验证服务 */
        public String service;
        public String verifyExpire;
    }
}
