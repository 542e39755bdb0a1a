/*
 * Builds the login screen in code and routes every click to onClick, which picks the action by
 * comparing the clicked view with the stored fields. Password and SMS logins go through
 * LoginManager and end in onLogin, which reports the result and finishes. Closing or pressing back
 * goes through close, which reports that no login happened. The static builders below make the
 * panel, inputs, buttons and links shared with RegisterActivity; button and link attach the
 * context as click listener when it is one. LOGIN_TYPE in LocalStorageMain remembers the last
 * mode, and 1 opens the SMS page next time.
 */
package com.veldezo.zendanix.sdk.game.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ChannelKeys;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.IntentKeys;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.PrefKeys;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.SdkHelper;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.callback.LoginResultListener;
import com.veldezo.zendanix.sdk.game.login.dialog.AccountInputDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.widget.CountDownButton;

/**
 * 登录界面：账号密码登录、短信验证码登录、本机号码一键登录、找回密码、去注册。
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /** 短信登录验证码的服务类型 */
    private static final int SMS_SERVICE_LOGIN = 3;
    /** 找回账号时发往账号绑定手机的验证码服务类型 */
    private static final int SMS_SERVICE_RETRIEVE = 4;

    private EditText accountInput, passwordInput, phoneInput, codeInput;
    private LinearLayout accountPage, smsPage;
    private TextView accountTab, smsTab, registerLink, forgotLink, oneKeyLink, closeView, remarkView;
    private Button loginButton, smsLoginButton;
    private CountDownButton codeButton;
    /**
     * The forgotten-password dialog, reassigned on each showAccountInput call.
     */
    private Dialog accountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = panel(this, "登录");
        // The head is the panel's first child, and panel leaves the close icon without a listener,
        // so it is found by its tag and wired here.
        closeView = (TextView) panel.getChildAt(0).findViewWithTag("close");
        closeView.setOnClickListener(this);

        LinearLayout tabs = new LinearLayout(this);
        // link and button wire this activity as click listener, so every tab, link and login
        // button arrives in onClick.
        accountTab = link(this, "账号登录", tabs);
        smsTab = link(this, "短信登录", tabs);
        panel.addView(tabs);

        accountPage = column(this);
        accountInput = input(this, "请输入账号", accountPage);
        passwordInput = input(this, "请输入密码", accountPage);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Prefilled with the account saved by the last successful password login.
        accountInput.setText(LoginStorage.getAccountInfo(this).get(ChannelKeys.NAME));
        loginButton = button(this, "登录", accountPage);
        panel.addView(accountPage);

        smsPage = column(this);
        phoneInput = input(this, "请输入手机号", smsPage);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        LinearLayout codeRow = new LinearLayout(this);
        codeInput = input(this, "请输入验证码", codeRow);
        // Replaces input's full-width params: width 0 with weight 1 lets the field take what the
        // 100dip code button leaves, 190dip of a 290dip row.
        codeInput.setLayoutParams(new LinearLayout.LayoutParams(0, ResourceUtil.getDip(this, 40), 1));
        codeButton = new CountDownButton(this, "获取验证码");
        codeButton.setCountdownReady(true);
        // CountDownButton is not built by button, so its listener is set by hand.
        codeButton.setOnClickListener(this);
        codeRow.addView(codeButton, new LinearLayout.LayoutParams(ResourceUtil.getDip(this, 100), ResourceUtil.getDip(this, 40)));
        smsPage.addView(codeRow);
        smsLoginButton = button(this, "登录", smsPage);
        panel.addView(smsPage);

        LinearLayout links = new LinearLayout(this);
        forgotLink = link(this, "忘记密码", links);
        oneKeyLink = link(this, "本机号码一键登录", links);
        registerLink = link(this, "注册账号", links);
        panel.addView(links);

        // Null when the intent carries no remark text; onClick's comparison with it then never
        // matches.
        remarkView = remark(this, getIntent(), panel);
        setContentView(screen(this, panel));
        // LOGIN_TYPE 1, stored after an SMS login, opens the SMS page; any other value, or none,
        // opens the account page.
        showPage(LocalStorageMain.getInstance(this).getInt(PrefKeys.LOGIN_TYPE, 0) == 1);
        // Records login_page as the source; password retrieval and one-key login overwrite it with
        // their own page names.
        LocalStorageMain.getInstance(this).putString(PrefKeys.LOGIN_SOURCE_PAGE, "login_page");
    }

    /**
     * Shows one page and tints its tab with the theme colour and the other tab grey.
     */
    private void showPage(boolean sms) {
        accountPage.setVisibility(sms ? View.GONE : View.VISIBLE);
        smsPage.setVisibility(sms ? View.VISIBLE : View.GONE);
        accountTab.setTextColor(sms ? Color.GRAY : SdkThemeColors.getViewBgColor());
        smsTab.setTextColor(sms ? SdkThemeColors.getViewBgColor() : Color.GRAY);
    }

    @Override
    public void onClick(View v) {
        // A fresh flag, built from the current time on each click, goes with the request as its
        // tag through to the result or the error report.
        final String flag = TjUtils.combinationString(this, System.currentTimeMillis());
        final LoginManager manager = LoginManager.getInstance(this);
        if (v == accountTab || v == smsTab) {
            showPage(v == smsTab);
        } else if (v == loginButton) {
            final String account = accountInput.getText().toString().trim();
            final String password = passwordInput.getText().toString();
            // The account is trimmed, but the password is used exactly as typed.
            if (account.isEmpty() || password.isEmpty()) {
                ToastUtil.show(this, "请输入账号和密码");
                return;
            }
            // loginWithPassword sends the secret as a password only while LOGIN_TYPE is 0.
            LocalStorageMain.getInstance(this).putInt(PrefKeys.LOGIN_TYPE, 0);
            manager.loginWithPassword(this, account, password, new LoginResultListener() {
                @Override
                public void onSuccess(UserInfo user, String tag) {
                    // Saved only after success, so the next opening prefills this account.
                    LoginStorage.saveAccountInfo(LoginActivity.this, account, password);
                    onLogin(LoginActivity.this, LoginManager.STATUS_PASSWORD_LOGIN, user, flag);
                }

                @Override
                public void onFailure(int code, String message, String tag) {
                    manager.onLoginError(LoginManager.STATUS_PASSWORD_LOGIN, code, message, flag);
                }
            }, flag);
        } else if (v == codeButton) {
            // Ignored while a countdown runs; counting is static, so it is shared by every
            // CountDownButton.
            if (CountDownButton.counting) {
                return;
            }
            String phone = phoneInput.getText().toString().trim();
            // Must be 11 digits starting with 1: 12345678901 passes, while 2345678901 and
            // 1234567890 fail.
            if (!phone.matches("1\\d{10}")) {
                ToastUtil.show(this, "请输入正确的手机号");
                return;
            }
            // The countdown starts only from smsCallback, and only on a code "0" answer.
            SdkHelper.sendSms(this, 0, SMS_SERVICE_LOGIN, phone, "", "", phone, "", smsCallback(), flag);
        } else if (v == smsLoginButton) {
            final String phone = phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            // Only emptiness is checked here; the server judges the code.
            if (phone.isEmpty() || code.isEmpty()) {
                ToastUtil.show(this, "请输入手机号和验证码");
                return;
            }
            manager.loginWithMobile(this, phone, code, new LoginResultListener() {
                @Override
                public void onSuccess(UserInfo user, String tag) {
                    // Stores the phone with the user's login auth, and sets LOGIN_TYPE 1 so the
                    // next opening shows this page.
                    LoginStorage.saveMobileLoginInfo(LoginActivity.this, phone, user.getLoginAuth());
                    LocalStorageMain.getInstance(LoginActivity.this).putInt(PrefKeys.LOGIN_TYPE, 1);
                    onLogin(LoginActivity.this, LoginManager.STATUS_SMS_LOGIN, user, flag);
                }

                @Override
                public void onFailure(int code, String message, String tag) {
                    manager.onLoginError(LoginManager.STATUS_SMS_LOGIN, code, message, flag);
                }
            }, flag);
        } else if (v == oneKeyLink) {
            oneKeyLogin(this, LoginManager.STATUS_ONE_KEY_LOGIN, flag);
        } else if (v == forgotLink) {
            showAccountInput(flag);
        } else if (v == registerLink) {
            // Register replaces this screen; it finishes without calling close, so no closed-login
            // notice is sent.
            startActivity(new Intent(this, RegisterActivity.class));
            finish();
        } else if (v == remarkView) {
            // Reached only when remark built the view, so remark text exists, though the URL may
            // still be empty.
            SdkHelper.openLink(this, getIntent().getStringExtra(IntentKeys.REMARK_MSG_RESULT_URL), false);
        } else if (v == closeView) {
            close();
        }
    }

    /** 找回密码：输入账号，验证码发往账号绑定的手机，再用短信登录。 */
    private void showAccountInput(final String flag) {
        AccountInputDialog view = new AccountInputDialog(this);
        // The dialog starts with whatever account is typed on the account page.
        view.setAccount(accountInput.getText().toString().trim());
        accountDialog = host(this, view);
        view.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.dismiss();
            }
        });
        view.setCallback(new AccountInputDialog.AccountInputListener() {
            @Override
            public void onSubmit(int type, final String account) {
                LocalStorageMain.getInstance(LoginActivity.this).putString(PrefKeys.LOGIN_SOURCE_PAGE, "retrieve_password_page");
                SdkHelper.sendSms(LoginActivity.this, 0, SMS_SERVICE_RETRIEVE, account, "", "", "", "", new ResultCallback<CmdSmsResult.Results>() {
                    @Override
                    public void onSuccess(CmdSmsResult.Results result, String tag) {
                        // On code "0" a prompt is appended to the server's message, the dialog
                        // closes, and the SMS page opens for the code just sent.
                        if ("0".equals(result.code)) {
                            ToastUtil.show(LoginActivity.this, result.message + "，请输入该手机号和验证码登录");
                            accountDialog.dismiss();
                            showPage(true);
                        } else {
                            // A non-zero code is reported like a network failure, with code -1 and
                            // the server's message.
                            onFailure(-1, result.message, tag);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, String tag) {
                        // The account is appended to the message: "not found" for account "abc"
                        // becomes "not found-abc".
                        LoginManager.getInstance(LoginActivity.this).onLoginError(LoginManager.STATUS_RETRIEVE_PASSWORD, code, message + "-" + account, flag);
                    }
                }, flag);
            }

            @Override
            public void onForgotPassword() {
                // 账号也想不起来时改用手机号验证码登录
                accountDialog.dismiss();
                showPage(true);
            }
        });
        accountDialog.show();
    }

    private ResultCallback<CmdSmsResult.Results> smsCallback() {
        return new ResultCallback<CmdSmsResult.Results>() {
            @Override
            public void onSuccess(CmdSmsResult.Results result, String tag) {
                // The server's message is shown whatever the code; only code "0" starts the
                // countdown, so a refused request can be retried at once.
                ToastUtil.show(LoginActivity.this, result.message);
                if ("0".equals(result.code)) {
                    codeButton.start();
                }
            }

            @Override
            public void onFailure(int code, String message, String tag) {
                ToastUtil.show(LoginActivity.this, message);
            }
        };
    }

    /** 本机号码一键登录/注册：网关取号后一键注册并登录。 */
    static void oneKeyLogin(final Activity activity, final int status, String flag) {
        final LoginManager manager = LoginManager.getInstance(activity);
        // Any status other than STATUS_ONE_KEY_LOGIN records reg_page as the source.
        LocalStorageMain.getInstance(activity).putString(PrefKeys.LOGIN_SOURCE_PAGE, status == LoginManager.STATUS_ONE_KEY_LOGIN ? "login_page" : "reg_page");
        manager.requestGatewayAuth(activity, new ResultCallback<String>() {
            @Override
            public void onSuccess(String phone, String tag) {
                // The phone number from the gateway goes straight to registerFast; errors at
                // either step reach onLoginError with the same status.
                manager.registerFast(activity, phone, new LoginResultListener() {
                    @Override
                    public void onSuccess(UserInfo user, String tag) {
                        // The tag from the callback, not the original flag, is carried on.
                        onLogin(activity, status, user, tag);
                    }

                    @Override
                    public void onFailure(int code, String message, String tag) {
                        manager.onLoginError(status, code, message, tag);
                    }
                }, tag);
            }

            @Override
            public void onFailure(int code, String message, String tag) {
                manager.onLoginError(status, code, message, tag);
            }
        }, 1, flag);
    }

    /** Every login of the login and register screens ends here. */
    static void onLogin(Activity activity, int status, UserInfo user, String flag) {
        // Reports the result, then finishes whichever activity called it, login or register.
        LoginManager.getInstance(activity).onLoginResult(status, user, flag);
        activity.finish();
    }

    /** Closed without a login: the game is told. */
    private void close() {
        // Tells the game no login happened, then leaves.
        LoginManager.getInstance(this).notifyLoginListener();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as closing, so the game is told as well.
        close();
    }

    // ---- views built in code, shared with RegisterActivity ----

    /** The screen: a dimmed full-screen frame with the panel in its centre. */
    static View screen(Context context, View panel) {
        FrameLayout root = new FrameLayout(context);
        // Half-transparent black over the game; the panel is 320dip wide and takes its height from
        // its content.
        root.setBackgroundColor(0x80000000);
        root.addView(panel, new FrameLayout.LayoutParams(ResourceUtil.getDip(context, 320), LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /** A panel with a title row (title and a close icon tagged "close"). */
    public static LinearLayout panel(Context context, String title) {
        LinearLayout panel = column(context);
        panel.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "login_bg.9.png"));
        int pad = ResourceUtil.getDip(context, 15);
        // 15dip on every side leaves 290dip for content inside the 320dip panel.
        panel.setPadding(pad, pad, pad, pad);
        FrameLayout head = new FrameLayout(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF333333);
        head.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        // Tagged but not wired; callers find it by this tag and set the listener themselves.
        close.setTag("close");
        close.setBackgroundDrawable(ResourceUtil.getDrawable("close_4.png"));
        int size = ResourceUtil.getDip(context, 24);
        head.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // The head is added first, so it is always child 0.
        panel.addView(head);
        return panel;
    }

    public static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public static EditText input(Context context, String hint, LinearLayout parent) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setTextSize(14);
        edit.setSingleLine(true);
        edit.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "edit_text.9.png"));
        // Full width and 40dip tall, with 8dip above each input.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 40));
        lp.topMargin = ResourceUtil.getDip(context, 8);
        parent.addView(edit, lp);
        return edit;
    }

    public static Button button(Context context, String text, LinearLayout parent) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundDrawable(ResourceUtil.getColorDrawable(context, SdkThemeColors.getViewBgColor(), 4));
        // When the context implements OnClickListener it gets every button's clicks; otherwise the
        // caller must set a listener.
        if (context instanceof View.OnClickListener) {
            button.setOnClickListener((View.OnClickListener) context);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 40));
        lp.topMargin = ResourceUtil.getDip(context, 10);
        parent.addView(button, lp);
        return button;
    }

    /** A text link taking an equal share of its row. */
    public static TextView link(Context context, String text, LinearLayout row) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(13);
        view.setTextColor(SdkThemeColors.getViewBgColor());
        view.setGravity(Gravity.CENTER);
        int pad = ResourceUtil.getDip(context, 8);
        view.setPadding(0, pad, 0, pad);
        if (context instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) context);
        }
        // Width 0 with weight 1: three links in a 290dip row get about 97dip each.
        row.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /** The remark line (CmdInitRemarkMsg's texts passed in the intent); none when it has no text. */
    static TextView remark(Context context, Intent intent, LinearLayout panel) {
        String text = intent.getStringExtra(IntentKeys.REMARK_MSG_RESULT_TEXT);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        LinearLayout row = new LinearLayout(context);
        TextView view = link(context, text, row);
        // Underlined only when there is a URL to open.
        view.getPaint().setUnderlineText(!TextUtils.isEmpty(intent.getStringExtra(IntentKeys.REMARK_MSG_RESULT_URL)));
        // The RTOP and RBOM texts, when present, are added as grey links beside it in the same
        // row.
        for (String side : new String[]{intent.getStringExtra(IntentKeys.REMARK_MSG_RESULT_RTOP), intent.getStringExtra(IntentKeys.REMARK_MSG_RESULT_RBOM)}) {
            if (!TextUtils.isEmpty(side)) {
                link(context, side, row).setTextColor(Color.GRAY);
            }
        }
        panel.addView(row);
        // Only the main text is returned, and it is the view onClick matches.
        return view;
    }

    /** Shows a built-in-code view as a dialog. */
    public static Dialog host(Context context, View content) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is a fixed 320 by 280 dip on a white window; the caller shows the dialog.
        dialog.setContentView(content, new LayoutParams(ResourceUtil.getDip(context, 320), ResourceUtil.getDip(context, 280)));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return dialog;
    }
}
