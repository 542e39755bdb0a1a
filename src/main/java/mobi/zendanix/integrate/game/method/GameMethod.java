/*
 * The game's single entry point into the channel SDK. The game first registers its listeners,
 * which are called without null checks, and sets the orientation, which is static and read while
 * parameters are built. onCreate then sets up the SDK, statistics, floating icon and
 * anti-addiction parameters, starts the remark request and the update check, and reports success
 * at once. login relies on the device id and remark data stored by onCreate, and pay goes through
 * the anti-addiction limit before the billing cashier. The lifecycle methods show or hide the
 * floating icon and pause or resume the anti-addiction timer.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.veldezo.entity.SDKInitInfo;
import com.veldezo.zendanix.sdk.base.cmd.CmdDownloadResult;
import com.veldezo.zendanix.sdk.base.cmd.CmdInitRemarkMsg;
import com.veldezo.zendanix.sdk.base.cmd.CmdReportEvent;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.cmd.NullParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.Logger;
import com.veldezo.zendanix.sdk.base.helper.SdkHelper;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.FloatManager;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.SDKLoginParam;
import com.veldezo.zendanix.sdk.game.login.listener.LoginListener;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.dialog.ContentDialog;
import com.veldezo.zendanix.sdk.strongupdate.activity.GameUpdateActivity;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadFiles;

import mobi.zendanix.billing.BillingService;
import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.tj.ZendaNixTjSdk;


/**
 * 渠道SDK对游戏的接口：初始化、登录、注销、支付、角色上报、退出以及生命周期
 */
public class GameMethod {
    /** 支付被防沉迷限制 */
    public static final int PAY_LIMITED = 1;
    /** 收银台未完成支付 */
    public static final int PAY_UNPAID = 2;

    /**
     * Created lazily by getInstance.
     */
    private static GameMethod instance;
    /**
     * Defaults to landscape; onCreate, login and the update screen read it when they start, so it
     * must be set before they run to take effect.
     */
    private static boolean isLandscape = true;

    /**
     * The listeners are called without null checks, so each must be set before its event can fire.
     */
    private GameSDKInitListener initListener;
    private GameSDKLoginListener loginListener;
    private GameSDKLogoutListener logoutListener;
    private GameSDKPaymentListener paymentListener;
    private GameSDKExitListener exitListener;

    /**
     * Filled in by onCreate; it is still null if login runs first.
     */
    private String deviceId;
    /**
     * Set only when the remark request replies with code "0". Because that reply is asynchronous,
     * a login started earlier goes without remark fields.
     */
    private CmdInitRemarkMsg.Results remarkMsg;
    /**
     * One instance is shared by the anti-addiction parameters and the login parameters, so both
     * drive the same red dot.
     */
    private final RedDotListener redDotListener = new RedDotListener();

    /**
     * @param orient 2 横屏，1 竖屏
     */
    public static void setScreentOrient(int orient) {
        // Any value other than 2, such as 1 or 0, means portrait.
        isLandscape = orient == 2;
    }

    public static synchronized GameMethod getInstance() {
        if (instance == null) {
            instance = new GameMethod();
        }
        return instance;
    }

    public void setGameSDKInitListener(GameSDKInitListener listener) {
        initListener = listener;
    }

    public void setGameSDKLoginListener(GameSDKLoginListener listener) {
        loginListener = listener;
    }

    public void setGameSDKLogoutListener(GameSDKLogoutListener listener) {
        logoutListener = listener;
    }

    public void setGameSDKPaymentListener(GameSDKPaymentListener listener) {
        paymentListener = listener;
    }

    public void setGameSDKExitListener(GameSDKExitListener listener) {
        exitListener = listener;
    }

    /**
     * 初始化：应用与设备信息、统计、防沉迷、登录页备注信息、强更检查，然后通知游戏
     */
    public void onCreate(final Activity activity) {
        ZendaNixSDK.getInstance(activity);
        SdkHelper.init(activity);

        ZendaNixTjSdk.init(activity);
        // The device key is read after statistics is initialized and is then shared with the
        // floating icon and with login.
        deviceId = ZendaNixTjSdk.getDeviceKey(activity);
        FloatManager.getInstance(activity).deviceId = deviceId;
        FloatManager.getConfig(activity).isLandscapeMode = isLandscape;
        // The anti-addiction parameters are built once here with the orientation as it is at this
        // moment.
        PreventManager.setPreventParams(createPreventParams(activity));

        new CmdInitRemarkMsg().request(activity, CommonParams.create(activity), new ResultCallback<CmdInitRemarkMsg.Results>() {
            @Override
            public void onSuccess(CmdInitRemarkMsg.Results result, String tag) {
                Logger.debug("备注信息：" + result.code + " " + result.message);
                if ("0".equals(result.code)) {
                    remarkMsg = result;
                }
            }

            @Override
            public void onFailure(int code, String message, String tag) {
                Logger.e("备注信息获取失败：" + code + " " + message);
            }
        });
        checkUpdate(activity);
        // Success is reported without waiting for the remark reply or the update check, so it does
        // not mean either has finished.
        initListener.onInitSuccess();
    }

    /**
     * 服务器的版本比本应用新时打开强更界面；低于 WORK_VERSION_CODE 的版本必须更新，否则可以暂不更新
     */
    private void checkUpdate(final Activity activity) {
        new CmdDownloadResult().request(activity, new NullParams(), new ResultCallback<CmdDownloadResult.Results>() {
            @Override
            public void onSuccess(CmdDownloadResult.Results result, String tag) {
                int appVersion = 0;
                try {
                    // If the lookup fails, appVersion stays 0 and any server version above 0
                    // counts as newer.
                    appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.logException(e);
                }
                // Skips the update on a non-"0" code, on missing data, or when the server version
                // is not higher: server "105" against app 104 updates, while "104" does not.
                if (!"0".equals(result.code) || result.data == null || CommonUtil.toInt(result.data.versionCode) <= appVersion) {
                    Logger.debug("无需更新：" + result.message);
                    return;
                }
                DownloadFiles.checkVersion(activity, result.data.versionCode);
                // The update screen's exit callback is routed to the game's exit listener with the
                // code it receives.
                GameUpdateActivity.setSdkInitInfo(new SDKInitInfo(new SDKInitInfo.SdkListener() {
                    @Override
                    public void onExit(int code) {
                        exitListener.onExit(code, "拒绝强制更新");
                    }
                }));
                Intent intent = new Intent(activity, GameUpdateActivity.class);
                intent.putExtra(CommonStrings.IntentKeys.IS_LANDSCAPE, isLandscape);
                intent.putExtra(CommonStrings.IntentKeys.URL, result.data.downLoadUrl);
                // An app at or above workVersionCode gets "2", so it may postpone the update;
                // below it gets "1", which forces the update. With workVersionCode 100, app 104
                // gives "2" and app 98 gives "1".
                intent.putExtra(CommonStrings.IntentKeys.TYPE, appVersion >= CommonUtil.toInt(result.data.workVersionCode) ? "2" : "1");
                // DownloadView reads this extra as the prompt text.
                intent.putExtra(CommonStrings.IntentKeys.CONTENT, result.data.content);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String message, String tag) {
                Logger.e("检查更新失败：" + code + " " + message);
            }
        });
    }

    private PreventManager.PreventParams createPreventParams(final Activity activity) {
        PreventManager.PreventParams params = new PreventManager.PreventParams();
        params.isLandscape = isLandscape;
        // 开关与服务端配置一样，"1" 为开启
        params.realName = "1";
        params.skipRealName = "1";
        params.guestRealNameRequired = "1";
        params.underageRealNameRequired = "1";
        params.paymentLimitEnabled = "1";
        params.customerService = "1";
        params.visibilityListener = redDotListener;
        params.exitListener = new PreventManager.ExitListener() {
            @Override
            public void exitGame() {
                // Exits with code 0 when anti-addiction ends the session.
                exitListener.onExit(0, "防沉迷限制，退出游戏");
            }
        };
        // All three dialogs go through showTips, which shows one confirm button that only closes
        // the dialog.
        params.preventDialog = new PreventManager.ReminderShower() {
            @Override
            public void show() {
                showTips(activity, "您已完成实名认证。根据国家相关规定，未成年人每日游戏时长受到限制，单笔和每月充值金额也有上限，请合理安排游戏时间。");
            }
        };
        params.serviceDialog = new PreventManager.DialogShower() {
            @Override
            public void show() {
                showTips(activity, "非中国大陆地区的玩家无法使用身份证认证，请联系客服完成身份认证。");
            }
        };
        params.serviceCenterOpener = new PreventManager.ServiceCenterOpener() {
            @Override
            public void show(String buttonTexts, String customCode) {
                // The button text and the customer code are placed into one message.
                showTips(activity, buttonTexts + "：请通过游戏内客服反馈问题，客服入口码 " + customCode + "。");
            }
        };
        return params;
    }

    private static void showTips(Activity activity, String content) {
        // The click listener is built before the dialog exists, so a one-element array holds the
        // dialog for it to dismiss later.
        final ContentDialog[] dialog = new ContentDialog[1];
        dialog[0] = new ContentDialog(activity, content, true, CommonStrings.ButtonTexts.CONFIRM_TEXT, false, "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                    }
                }, null);
        dialog[0].show();
    }

    /**
     * 登录：打开登录流程，成功后把账号交给游戏、显示浮标和适龄提示，未登录就关闭登录界面时通知取消
     */
    public void login(final Activity activity) {
        // The login, register and both login window switches are all set to "1".
        SDKLoginParam param = new SDKLoginParam();
        param.isLandscapeMode = isLandscape;
        param.deviceId = deviceId;
        param.login = "1";
        param.register = "1";
        param.loginMsgWindow = "1";
        param.loginPicWindow = "1";
        // Remark fields are filled only when the remark request has already succeeded.
        if (remarkMsg != null) {
            param.remarkMsgResultUrl = remarkMsg.url;
            param.remarkMsgResultText = remarkMsg.urlText;
            param.remarkMsgResultRtop = remarkMsg.rightTop;
            param.remarkMsgResultRbom = remarkMsg.rightBottom;
        }
        param.onSkipToFloatViewListener = new SDKLoginParam.OnSkipToFloatViewListener() {
            @Override
            public void onSkip(int page) {
                // The page number is ignored; any skip opens the floating menu.
                FloatManager.getInstance(activity).openMenu();
            }
        };
        param.onCertifitionRedPoitListener = redDotListener;
        LoginManager.getInstance(activity).login(activity, param, new LoginListener() {
            @Override
            public void onLogin(com.veldezo.zendanix.sdk.base.bean.UserInfo user) {
                // The account stored here is what onResume checks before showing the icon, so it
                // must be set before the icon is shown.
                FloatManager.getConfig(activity).account = user.getLoginAccount();
                FloatManager.getInstance(activity).show(activity);
                // The game receives its own UserInfo copy holding only the account and the session
                // id.
                loginListener.onLoginSuccess(new UserInfo(user.getLoginAccount(), user.getSessionId()));
                // The age tip is checked after the game has been told of the login.
                PreventManager.checkAgeWarningTips(activity);
            }

            @Override
            public void onNotify() {
                // Closing the login screen without logging in is reported as cancel.
                loginListener.onLoginCancel();
            }
        });
    }

    /**
     * 注销：清除用户，关闭浮标和浮窗广告，停止防沉迷与在线统计
     */
    public void logout(Activity activity) {
        // The stored user is replaced with an empty one rather than removed.
        UserInfoManager.setUserInfo(activity, new com.veldezo.zendanix.sdk.base.bean.UserInfo());
        FloatManager.getInstance(activity).close();
        // Clearing the account stops onResume from showing the icon again.
        FloatManager.getConfig(activity).account = "";
        LoginManager.getInstance(activity).closeFloatAd();
        PreventManager.destroy(activity);
        ZendaNixTjSdk.logout();
        // Success is always reported; none of the steps above can report a failure here.
        logoutListener.onLogoutSuccess();
    }

    /**
     * 支付：先检查防沉迷充值限额，再打开收银台
     */
    public void pay(Activity activity, final PayInfo payInfo) {
        // A true result means the limit is reached; the game gets PAY_LIMITED and the cashier
        // never opens.
        if (PreventManager.checkPaymentLimitForShowTips(activity, payInfo.getTotalFee(), false)) {
            paymentListener.onPayFailed(PAY_LIMITED, "根据防沉迷规定，无法创建订单");
            return;
        }
        // Product text is totalFee times ratio plus coinName: 6 yuan at ratio 10 with "钻石" gives
        // "60钻石".
        String product = payInfo.getTotalFee() * payInfo.getRatio() + payInfo.getCoinName();
        BillingService.pay(activity, payInfo.getCpOrderId(), payInfo.getTotalFee(), product, new BillingService.PayCallback() {
            @Override
            public void onResult(int result, String message) {
                // Only PAID reports the payment to statistics; CANCELLED becomes cancel and any
                // other result becomes PAY_UNPAID with the cashier's message.
                if (result == BillingService.PAID) {
                    ZendaNixTjSdk.reportPay(payInfo.getCpOrderId(), payInfo.getTotalFee());
                    paymentListener.onPaySuccess();
                } else if (result == BillingService.CANCELLED) {
                    paymentListener.onPayCancel();
                } else {
                    paymentListener.onPayFailed(PAY_UNPAID, message);
                }
            }
        });
    }

    /**
     * 角色上报：服务器（CmdReportEvent）与统计
     */
    public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
        // Role types map to event tags 1, 2 and 3, and any other value or null maps to 0.
        int tag = "createRole".equals(roleInfo.getRoleType()) ? 1 : "enterServer".equals(roleInfo.getRoleType()) ? 2
                : "levelUp".equals(roleInfo.getRoleType()) ? 3 : 0;
        CmdReportEvent cmd = new CmdReportEvent();
        // Level and vip are converted to ints, and the create time is sent as its decimal string,
        // "0" when unset.
        String json = cmd.buildEventJson(roleInfo.getOpenId(), roleInfo.getRoleId(), CommonUtil.toInt(roleInfo.getLevel()),
                CommonUtil.toInt(roleInfo.getVip()), roleInfo.getRoleName(), roleInfo.getAreaId(), roleInfo.getArea(), tag,
                String.valueOf(roleInfo.getRoleCreateTime()));
        // The server report is asynchronous and its result is only logged; the game is not told.
        cmd.request(activity, json, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result, String tag) {
                Logger.debug("角色上报：" + result);
            }

            @Override
            public void onFailure(int code, String message, String tag) {
                Logger.e("角色上报失败：" + code + " " + message);
            }
        });
        // Statistics is reported straight away with the raw type and level strings, whatever the
        // server report returns.
        ZendaNixTjSdk.reportRole(roleInfo.getRoleType(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getAreaId(),
                roleInfo.getLevel());
    }

    /**
     * 退出：确认后通知游戏退出，取消则继续游戏
     */
    public void exit(Activity activity) {
        // The dialog cannot be cancelled, so the user must press a button and exactly one of
        // onExit or onCancel fires, both with code 0.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton(CommonStrings.ButtonTexts.CONFIRM_TEXT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitListener.onExit(0, "退出游戏");
                    }
                })
                .setNegativeButton(CommonStrings.ButtonTexts.CANCEL_TEXT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitListener.onCancel(0, "取消退出");
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void onStart(Activity activity) {
        // 浮标、防沉迷和统计在 onResume / onPause 处理
    }

    /** 回到前台：已登录时显示浮标，恢复防沉迷倒计时 */
    public void onResume(Activity activity) {
        // The icon comes back only while an account is set, that is after login and before logout.
        if (!TextUtils.isEmpty(FloatManager.getConfig(activity).account)) {
            FloatManager.getInstance(activity).show(activity);
        }
        // Resumes the timer that onPause stops.
        PreventManager.reStart(activity);
    }

    /** 切到后台：移除浮标，暂停防沉迷倒计时 */
    public void onPause(Activity activity) {
        // Hidden, not closed, so onResume can show it again.
        FloatManager.getInstance(activity).hide();
        PreventManager.stop(activity);
    }

    public void onStop(Activity activity) {
        // 同 onStart
    }

    public void onRestart(Activity activity) {
        // 同 onStart
    }

    /** 游戏结束：关闭浮标和浮窗广告，保存防沉迷计时，结束统计 */
    public void onDestroy(Activity activity) {
        // Performs the same cleanup as logout but keeps the stored user and does not notify the
        // game.
        FloatManager.getInstance(activity).close();
        LoginManager.getInstance(activity).closeFloatAd();
        PreventManager.destroy(activity);
        ZendaNixTjSdk.destroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // SDK 的页面不以 startActivityForResult 打开，无需处理
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // 同 onActivityResult
    }

    /** 屏幕旋转后浮标重新靠边 */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // The new configuration is forwarded to the floating icon so it can reposition.
        FloatManager.getInstance(activity).onConfigurationChanged(newConfig);
    }

    /**
     * 实名认证红点：未实名时浮标显示红点（防沉迷与登录流程共用；实名页关闭时若用户已实名则不显示）
     */
    private static class RedDotListener implements PreventManager.VisibilityListener, SDKLoginParam.OnCertifitionRedPoitListener {
        /**
         * Being a static nested class with no activity, it reaches the SDK context through
         * ZendaNixSDK. The red dot is shown only when the stored user has no real name, and the
         * notCertifition flag in the icon config is set along with it.
         */
        @Override
        public void onShow() {
            if (TextUtils.isEmpty(UserInfoManager.getUserInfo(ZendaNixSDK.getContext()).getRealName())) {
                FloatManager.getConfig(ZendaNixSDK.getContext()).notCertifition = true;
                FloatManager.getInstance(ZendaNixSDK.getContext()).showRedDot();
            }
        }

        /**
         * Hiding always clears both the flag and the red dot, with no check on the user.
         */
        @Override
        public void onHide() {
            FloatManager.getConfig(ZendaNixSDK.getContext()).notCertifition = false;
            FloatManager.getInstance(ZendaNixSDK.getContext()).hideRedDot();
        }
    }
}
