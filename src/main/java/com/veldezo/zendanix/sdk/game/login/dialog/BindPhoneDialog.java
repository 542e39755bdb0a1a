/*
 * Builds the bind-phone prompt from LoginActivity's panel, button and link helpers and sends each
 * exit to a next step. The close icon and the later link both end in showRealName. The bind button
 * asks LoginManager for the device number: success shows PhoneBindDialog inside a dialog from
 * LoginActivity.host, and failure shows a toast and falls back to showRealName. The three-argument
 * constructor is protected so subclasses can set their own message and later text.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.SDKLoginParam;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog;

/**
 * 登录后提示绑定手机号（账号有手机号但未验证）。立即绑定：网关取本机号码后免验证绑定（PhoneBindDialog）；
 * 以后再说：进入防沉迷实名认证。
 */
public class BindPhoneDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so that requests and follow-up dialogs can still start after this dialog is dismissed;
     * protected so subclasses can use it.
     */
    protected final Activity activity;
    private final TextView bindButton;
    protected final TextView laterButton;

    public BindPhoneDialog(Activity activity) {
        this(activity, "您的账号绑定的手机号尚未验证，验证本机号码后可用手机号登录和找回账号。", "以后再说");
    }

    protected BindPhoneDialog(Activity activity, String message, String laterText) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, because Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = LoginActivity.panel(activity, "绑定手机号");
        // The close icon, found by tag in the panel's header, shares onClick, so like the later
        // link it leads to real-name.
        panel.getChildAt(0).findViewWithTag("close").setOnClickListener(this);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextSize(14);
        text.setTextColor(0xFF333333);
        // Ten dp of space above and below the message, converted to pixels for this screen.
        int pad = ResourceUtil.getDip(activity, 10);
        text.setPadding(0, pad, 0, pad);
        panel.addView(text);
        bindButton = LoginActivity.button(activity, "本机号码一键绑定", panel);
        bindButton.setOnClickListener(this);
        LinearLayout row = new LinearLayout(activity);
        laterButton = LoginActivity.link(activity, laterText, row);
        laterButton.setOnClickListener(this);
        panel.addView(row);
        // Fixed width of 320 dp; the height wraps the content.
        setContentView(panel, new LayoutParams(ResourceUtil.getDip(activity, 320), LayoutParams.WRAP_CONTENT));
        // Not cancelable, so neither back nor an outside tap can close it and skip both follow-up
        // paths; only the buttons and the close icon close it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first on every click, so the prompt is gone before any follow-up dialog or
        // toast appears.
        dismiss();
        if (v == bindButton) {
            LoginManager.getInstance(activity).requestGatewayAuth(activity, new ResultCallback<String>() {
                @Override
                public void onSuccess(String phone, String tag) {
                    // The returned number goes to PhoneBindDialog, a view shown inside a host
                    // dialog; the close callback is set before show, so a close from the view
                    // dismisses that host.
                    PhoneBindDialog view = new PhoneBindDialog(activity, phone);
                    final Dialog dialog = LoginActivity.host(activity, view);
                    view.setViewCloseCallback(new ViewCloseCallback() {
                        @Override
                        public void onClose() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onFailure(int code, String message, String tag) {
                    // On failure the message is shown as a toast and the flow moves on to
                    // real-name, so the user still gets a next step.
                    ToastUtil.show(activity, message);
                    showRealName(activity);
                }
            }, 2, "");
        } else {
            // The later link and the close icon both land here.
            showRealName(activity);
        }
    }

    /** 防沉迷实名认证，关闭或认证成功时更新实名红点 */
    static void showRealName(Activity activity) {
        // Static and package-private, needing only the activity, so it can run after this dialog
        // is gone; the callbacks below use the param read here.
        final SDKLoginParam param = LoginManager.getInstance(activity).getLoginParam(activity);
        PreventManager.showRealNameDialog(activity, new PreventPageDialog.PageCallback() {
            @Override
            public void onClose() {
                // Closing without success keeps the real-name red point shown, and success hides
                // it; each call is skipped when the login param has no listener.
                if (param.onCertifitionRedPoitListener != null) {
                    param.onCertifitionRedPoitListener.onShow();
                }
            }

            @Override
            public void onSuccess() {
                if (param.onCertifitionRedPoitListener != null) {
                    param.onCertifitionRedPoitListener.onHide();
                }
            }
        }, true);
    }
}
