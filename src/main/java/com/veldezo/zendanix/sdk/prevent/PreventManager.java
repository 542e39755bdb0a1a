/*
 * Static entry point through which the host game drives the anti-addiction module.
 * setPreventParams must run first, because preventParams is read here and by CountDownUtils
 * without a null check. start, stop, reStart, destroy and checkPaymentLimitForShowTips forward to
 * the CountDownUtils singleton. showRealNameDialog opens verification when the configuration
 * requires it and can then restart the upload cycle. The nested interfaces are the host callbacks
 * that the prompts invoke.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.base.listener.CloseListener;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.Logger;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.ToastView;
import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog;
import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog.PageCallback;
import com.veldezo.zendanix.sdk.prevent.cmd.CmdCheckAgeWarningTips;

public class PreventManager {
    /**
     * CountDownUtils passes this to FloatAdvertisementView each time an overlay is shown, so
     * hideNavigation affects overlays shown afterwards.
     */
    public static boolean navigationShow = true; // 在覆盖层发生和消失的时候，是否导航栏显示
    public static PreventParams preventParams;

    /**
     * 检查年龄提示
     */
    public static void checkAgeWarningTips(final Activity activity) {
        CmdCheckAgeWarningTips.Params params = new CmdCheckAgeWarningTips.Params();
        CommonUtil.fillCommonParams(CommonParams.create(activity), params);
        new CmdCheckAgeWarningTips().request(activity, params, new ResultCallback<CmdCheckAgeWarningTips.Results>() {
            @Override
            public void onSuccess(CmdCheckAgeWarningTips.Results results, String jsonStr) {
                // The toast and the stored shown flag happen only when the server returns code "0"
                // with non-empty content; failures are ignored.
                if ("0".equals(results.code) && results.data != null && !TextUtils.isEmpty(results.data.content)) {
                    ToastView toast = new ToastView(activity, results.data.content);
                    toast.setDuration(5000);
                    toast.show();
                    LocalStorageMain.getInstance(activity).putInt(CommonStrings.PrefKeys.AGE_WARNING_SHOWN, 1);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, String error) {
            }
        });
    }

    public static void destroy(Context context) {
        CountDownUtils.getInstance().clear(context);
        // Resetting to guest mode means the next user is treated as unverified until a server
        // response says otherwise.
        CountDownUtils.guestMode = true;
    }

    /**
     * 隐藏虚拟导航栏
     */
    public static void hideNavigation() {
        navigationShow = false;
    }

    /**
     * 检查充值额度，弹出提示窗口
     *
     * @param context   上下文
     * @param amount    充值金额
     * @param showTipInOrderActivity 是否强制进行充值提示
     * @return 是否弹出额度超出提示
     */
    public static boolean checkPaymentLimitForShowTips(Context context, int amount, boolean showTipInOrderActivity) {
        return CountDownUtils.getInstance().checkPaymentLimitForShowTips(context, amount, showTipInOrderActivity);
    }

    /**
     * 开始防沉迷检查并上传在线时间
     *
     * @param activity
     */
    public static void start(Activity activity) {
        CountDownUtils.getInstance().implementUpLoad(activity);
    }

    /**
     * 恢复倒计时
     *
     * @param context
     */
    public static void reStart(Context context) {
        CountDownUtils.getInstance().reStart(context);
    }

    public static void setPreventParams(PreventParams preventParams) {
        PreventManager.preventParams = preventParams;
    }

    public static void showRealNameDialog(final Activity activity, final PageCallback listener,
                                          final boolean startCountDown) {
        Logger.e("showRealNameDialog preventParams = " + preventParams);
        // realName "1" or "2" enables verification; any other value, including null, goes straight
        // to the restart branch.
        if ("1".equals(preventParams.realName) || "2".equals(preventParams.realName)) {
            // An empty stored real name means the user has not been verified, so the verification
            // page is shown.
            if (TextUtils.isEmpty(UserInfoManager.getUserInfo(activity).getRealName())) {// 未认证
                PreventPageDialog preventPageDialog = new PreventPageDialog(activity);
                preventPageDialog.setSuccessListener(listener);
                preventPageDialog.setCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        Logger.e("onFinish certificationListener = " + listener);
                        // The countdown restarts only on close and only when requested; success is
                        // reported separately through setSuccessListener.
                        if (startCountDown) {
                            PreventManager.start(activity);
                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    }
                });
                preventPageDialog.show();
            } else {
                // With startCountDown false, this branch and the one below do nothing, so the
                // callback's onClose is never called.
                if (startCountDown) {
                    PreventManager.start(activity);
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }
        } else {
            if (startCountDown) {
                PreventManager.start(activity);
                if (listener != null) {
                    listener.onClose();
                }
            }
        }
    }

    public static void stop(Context context) {
        CountDownUtils.getInstance().stop(context);
    }

    /**
     * Configuration supplied by the host; flag fields are strings compared with "1" where they are
     * read.
     */
    public static class PreventParams {
        public boolean isLandscape;                 // 是否横屏
        public ReminderShower preventDialog;        // 实名认证成功后的防沉迷处理弹窗
        public VisibilityListener visibilityListener; // 覆盖层显示隐藏回调接口
        public ExitListener exitListener;           // 游戏退出回调
        public DialogShower serviceDialog;          // 非中国大陆地区玩家的客服弹窗
        public String companyId;                    // 公司代号
        public String realName;                     // 为1或2时需要实名认证
        public String paymentLimitEnabled;          // 是否开启充值限额
        /**
         * When "1", guests get uploads, countdowns and prompts.
         */
        public String guestRealNameRequired;
        /**
         * When "1", verified minors get uploads, countdowns and prompts.
         */
        public String underageRealNameRequired;
        public String customerService;
        public String skipRealName;                 // 是否跳过实名认证
        public ServiceCenterOpener serviceCenterOpener; // 打开客服中心
    }

    public interface ReminderShower {
        public void show();
    }
    
    /**
     * onHide is called after verification succeeds from a prompt, and onShow after the
     * verification page closes.
     */
    public interface VisibilityListener {
        public void onHide();
        
        public void onShow();
    }

    public interface DialogShower {
        public void show();
    }

    /**
     * Called by the exit buttons of the guest and underage tips dialogs.
     */
    public interface ExitListener {
        /**
         * 退出游戏回调
         */
        public void exitGame();
    }

    /**
     * Called from the payment-limit dialogs with the service-center button text and service code.
     */
    public interface ServiceCenterOpener {
        /**
         * 打开客服中心回调
         * @param buttonTexts
         * @param customCode
         */
        public void show(String buttonTexts, String customCode);
    }
}
