/*
 * Gathers the SDK's constants in nested classes by use: on-screen texts, SharedPreferences keys,
 * channel and storage keys, Intent extra names, server URLs, request parameter names and the
 * manifest key for the package id. Nothing here has behavior; changing a value changes what every
 * user of that name shows, stores or sends. Where two names share a value, they refer to the same
 * key or text, so they cannot be changed independently of what is already stored.
 */
package com.veldezo.zendanix.sdk.base.constants;

/**
 * SDK 内的常量：界面文字、存储键、Intent 参数、接口地址。
 */
public class CommonStrings {
    /** 请求签名密钥 */
    public static final String SIGN_KEY = "zda8Qd6cF0qW5eEm";
    /** 平台编号：Android */
    public static final String PLATFORM = "1";

    /**
     * Several names hold the same text: STR_CONFIRM, CONFIRM_TEXT, okText and confirmText are all
     * "确定". Each is a separate constant, so one can be edited without touching the others.
     */
    public static class ButtonTexts {
        /**
         * It starts with a Chinese comma, so it is meant to follow other text rather than stand
         * alone.
         */
        public static final String LOGIN_SUCCESS = "，欢迎回来";
        public static final String PHONE_AUTH_FAILED = "本机号码认证失败，请使用其他方式登录";
        public static final String NO_PACKAGE_ID = "未配置包号，请检查清单文件";
        public static final String SERVICE_CENTER = "联系客服";
        public static final String STR_CONFIRM = "确定";
        public static final String STR_INVALID_NAME = "请输入正确的中文姓名";
        public static final String CANCEL_TEXT = "取消";
        public static final String CONFIRM_TEXT = "确定";
        public static final String bindPhoneNumberLabel = "本机号码：";
        public static final String bindPhoneTip = "绑定后可使用手机号登录和找回密码";
        public static final String bindPhoneSuccess = "手机号绑定成功";
        public static final String bindPhoneUnavailable = "该手机号暂不能绑定";
        public static final String accountInputTitle = "找回密码";
        public static final String accountInputLabel = "请输入需要找回密码的账号";
        public static final String accountInputHint = "请输入账号";
        public static final String accountSubmitText = "下一步";
        public static final String forgotPasswordText = "忘记账号？";
        public static final String accountEmptyTip = "账号不能为空";
        public static final String scoreSubmitted = "评分已提交，感谢您的反馈";
        public static final String scoreTitle = "请为本次客服服务评分";
        public static final String scoreUnit = "分";
        public static final String submit = "提交";
        public static final String verifySuccessTips = "实名认证成功";
        public static final String okText = "确定";
        public static final String realNameTitle = "实名认证";
        public static final String confirmText = "确定";
        public static final String cancelText = "取消";
        public static final String confirmTitle = "温馨提示";
        public static final String confirmMessage = "确定隐藏悬浮球吗？回到游戏时会再次显示";
        /**
         * The names from title to unbindSuccess hold the texts of the unbind-phone screen: its
         * title, labels, hints, button and result messages.
         */
        public static final String title = "解绑手机";
        public static final String accountLabel = "当前账号：";
        public static final String phoneLabel = "绑定手机";
        public static final String tipText = "解绑需要验证已绑定的手机，验证码将发送到该手机";
        public static final String verifyCodeHint = "请输入验证码";
        public static final String getCodeText = "获取验证码";
        public static final String submitText = "确认解绑";
        public static final String emptyCodeTip = "验证码不能为空";
        public static final String unbindSuccess = "手机解绑成功";
    }

    public static class ServiceInfo {
        /** 防沉迷页面打开客服中心时带的入口码 */
        public static final String SERVICE_CODE = "prevent";
    }

    /**
     * Key names for SharedPreferences entries.
     */
    public static class PrefKeys {
        public static final String VIP_GIFT_CHECK_TIME = "_vip_gift_check_time";
        public static final String FIRST_LOGIN = "first_login";
        public static final String REGISTERING = "registering";
        public static final String LAST_LOGIN_TIME = "last_login_time";
        public static final String LOGIN_TYPE = "login_type";
        // 统计用的来源页面：四个名字是同一个键
        public static final String SOURCE_PAGE = "source_page";
        /**
         * Writing through any of the four names overwrites the value stored under the others; for
         * example, setting currentPage replaces what LOGIN_SOURCE_PAGE reads back.
         */
        public static final String LOGIN_SOURCE_PAGE = SOURCE_PAGE;
        public static final String LAST_PROMPT_PAGE = SOURCE_PAGE;
        public static final String currentPage = SOURCE_PAGE;
        public static final String LAST_TIME_ONE = "fallback_time_one";
        public static final String LAST_TIME_TWO = "fallback_time_two";
        public static final String LAST_TIME_THREE = "fallback_time_three";
        public static final String AGE_WARNING_SHOWN = "age_warning_shown";
        /**
         * Same text as ChannelKeys.PHONE, so either constant names the same stored key.
         */
        public static final String PHONE = "phone";
    }

    public static class ChannelKeys {
        public static final String PHONE = "phone";
        public static final String KEY = "key";
        public static final String AUTO_LOGIN = "auto_login";
        public static final String NAME = "name";
        public static final String PASSWORD = "password";
        public static final String USER_LIST = "user_list";
        public static final String SDK_INFO_PREF_KEY = "sdk_info";
        public static final String DEVICE_CODE_KEY = "device_code";
        public static final String SUBJECT_ID_KEY = "subject_id";
        public static final String DEVICE_INFO_KEY = "device_info";
        public static final String DOUBTABLE_ID_KEY = "doubtable_id";
        public static final String SDK_BRANCH_VERSION = "sdk_branch_version";
        public static final String CHANNEL = "channel";
    }

    /**
     * The four read by WebActivity are TITLE, URL, CONTENT and OPEN_SECOND_PAGE.
     */
    public static class IntentKeys {
        public static final String REMARK_MSG_RESULT_URL = "remark_msg_url";
        public static final String REMARK_MSG_RESULT_TEXT = "remark_msg_text";
        public static final String REMARK_MSG_RESULT_RTOP = "remark_msg_rtop";
        public static final String REMARK_MSG_RESULT_RBOM = "remark_msg_rbom";
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String CONTENT = "content";
        public static final String OPEN_SECOND_PAGE = "open_second_page";
        public static final String IS_LANDSCAPE = "is_landscape";
        public static final String TYPE = "type";
    }

    public static class UrlConstants {
        /**
         * Marker and replacement come in three pairs, one per host. The marker is the host used by
         * the URLs below, and the replacement is another host name kept next to it.
         */
        public static final String GROUP_ONE_MARKER = "user.zendanix.mobi";
        public static final String GROUP_ONE_REPLACEMENT = "user-bak.zendanix.mobi";
        public static final String GROUP_TWO_MARKER = "game.zendanix.mobi";
        public static final String GROUP_TWO_REPLACEMENT = "game-bak.zendanix.mobi";
        public static final String GROUP_THREE_MARKER = "update.zendanix.mobi";
        public static final String GROUP_THREE_REPLACEMENT = "update-bak.zendanix.mobi";

        /**
         * Every host uses https, and each URL is a host followed by a path; for example, SMS_URL
         * is USER_HOST followed by /user/sms.
         */
        private static final String USER_HOST = "https://" + GROUP_ONE_MARKER;
        private static final String GAME_HOST = "https://" + GROUP_TWO_MARKER;
        private static final String UPDATE_HOST = "https://" + GROUP_THREE_MARKER;

        /**
         * Account endpoints, all on the user host.
         */
        public static final String LOGIN_URL = USER_HOST + "/user/login";
        public static final String LOGIN_MOBILE_URL = USER_HOST + "/user/loginMobile";
        public static final String REGISTER_FAST_URL = USER_HOST + "/user/registerFast";
        public static final String GATEWAY_AUTH_URL = USER_HOST + "/user/gatewayAuth";
        public static final String REGISTER_URL = USER_HOST + "/user/register";
        public static final String SMS_URL = USER_HOST + "/user/sms";
        public static final String VERIFY_CODE_URL = USER_HOST + "/user/verifyCode";
        public static final String BIND_PHONE_URL = USER_HOST + "/user/bindPhone";
        public static final String UNBIND_PHONE_URL = USER_HOST + "/user/unbindPhone";
        public static final String VERIFY_REAL_NAME_URL = USER_HOST + "/user/verifyRealName";
        public static final String CAPTCHA_URL = USER_HOST + "/user/captcha";

        /**
         * Paths under /game, /prevent and /float, all on the game host.
         */
        public static final String CHECK_VIP_GIFT_URL = GAME_HOST + "/game/vipGift";
        public static final String SEND_MSG_URL = GAME_HOST + "/game/notice";
        public static final String LOGIN_POP_URL = GAME_HOST + "/game/loginPicture";
        public static final String REMARK_MSG_URL = GAME_HOST + "/game/remarkMsg";
        public static final String REPORT_EVENT_URL = GAME_HOST + "/game/reportEvent";
        public static final String ONLINE_TIME_URL = GAME_HOST + "/prevent/onlineTime";
        public static final String AGE_WARNING_URL = GAME_HOST + "/prevent/ageWarning";
        public static final String PROBLEM_SCORE_URL = GAME_HOST + "/float/problemScore";
        public static final String RED_DOT_URL = GAME_HOST + "/float/redDot";

        /**
         * The update check is the only URL on the update host.
         */
        public static final String APP_UPDATE_URL = UPDATE_HOST + "/update/check";
    }

    /**
     * Key names shared across requests. FIRST to FIFTH, INT_FIRST and INT_SECOND are generic slot
     * names whose meaning depends on the caller.
     */
    public static class CommonParamKeys {
        public static final String DATA = "data";
        public static final String TAG = "tag";
        public static final String CONTENT = "content";
        public static final String URL = "url";
        public static final String DESCRIPTION = "description";
        public static final String TIMESTAMP = "timestamp";
        public static final String STATUS = "status";
        public static final String EVENT_TYPE = "event_type";
        public static final String FIRST = "first";
        public static final String SECOND = "second";
        public static final String INT_FIRST = "int_first";
        public static final String INT_SECOND = "int_second";
        public static final String THIRD = "third";
        public static final String FOURTH = "fourth";
        public static final String FIFTH = "fifth";
        public static final String FIELD_TIME = "field_time";
        public static final String VER = "ver";
        public static final String DEVICE_NUMBER = "device_number";
        public static final String PACKAGE_ID = "package_id";
        public static final String CHANNEL_CODE = "channel_code";
        public static final String PLATFORM = "platform";
        public static final String CLIENT_VER = "client_ver";
        public static final String IMSI = "imsi";
        public static final String OPEN_ID = "open_id";
    }

    public static class PackIdKeys {
        /** 清单 meta-data 中的包号 */
        public static final String PACKAGE_ID = "ZENDANIX_PACKAGE_ID";
    }
}
