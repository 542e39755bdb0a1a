/*
 * Shows the registration screen, built in code from LoginActivity's panel, input, button and link
 * helpers, and handles taps in onClick. Registering checks the inputs locally, sets the shared
 * REGISTERING value to "true" and passes the account and password to LoginManager. On success the
 * credentials are saved and login finishes through LoginActivity.onLogin; on failure the error
 * goes to LoginManager.onLoginError. Each tap gets a new flag from TjUtils, which stays with its
 * request and result. Closing by the icon or the back key resets REGISTERING, notifies the login
 * listener and finishes.
 */
package com.veldezo.zendanix.sdk.game.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.IntentKeys;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.PrefKeys;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.SDKLoginParam;
import com.veldezo.zendanix.sdk.game.login.callback.RegisterResultListener;

/**
 * 注册界面：账号+密码注册并登录，或本机号码一键注册；也可转到登录界面。
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private EditText accountInput, passwordInput, confirmInput;
    /**
     * onClick tells the tapped view apart by comparing it with these references.
     */
    private Button registerButton;
    private TextView closeView, loginLink, oneKeyLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because Android accepts window features only
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = LoginActivity.panel(this, "注册账号");
        // The close icon is found by its tag inside the panel's first child, the header that
        // LoginActivity.panel builds.
        closeView = (TextView) panel.getChildAt(0).findViewWithTag("close");
        closeView.setOnClickListener(this);
        // The helper appends each input to the panel in call order, so the fields appear as
        // account, password, then confirm.
        accountInput = LoginActivity.input(this, "请输入账号（4-20位字母、数字或下划线）", panel);
        passwordInput = LoginActivity.input(this, "请输入密码（至少6位）", panel);
        confirmInput = LoginActivity.input(this, "请再次输入密码", panel);
        // Both password fields mask their text; the account field keeps the input type the helper
        // gave it.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        registerButton = LoginActivity.button(this, "注册并登录", panel);
        LinearLayout links = new LinearLayout(this);
        oneKeyLink = LoginActivity.link(this, "本机号码一键注册", links);
        loginLink = LoginActivity.link(this, "已有账号，去登录", links);
        panel.addView(links);
        setContentView(LoginActivity.screen(this, panel));
        LocalStorageMain.getInstance(this).putString(PrefKeys.LOGIN_SOURCE_PAGE, "reg_page");
    }

    @Override
    public void onClick(View v) {
        // A new flag is made for each tap from this context and the current time. The same value
        // goes with the request, with both result paths and with one-key login.
        final String flag = TjUtils.combinationString(this, System.currentTimeMillis());
        if (v == registerButton) {
            // Only the account is trimmed: "  abc " registers as "abc", while spaces in a password
            // count and must also be typed in the confirm field.
            final String account = accountInput.getText().toString().trim();
            final String password = passwordInput.getText().toString();
            // Only emptiness and the match of the two password entries are checked before any
            // request is made.
            if (account.isEmpty() || password.isEmpty()) {
                ToastUtil.show(this, "请输入账号和密码");
                return;
            }
            if (!password.equals(confirmInput.getText().toString())) {
                ToastUtil.show(this, "两次输入的密码不一致");
                return;
            }
            // Marked before the request starts; onBackPressed sets it back to "false".
            LocalStorageMain.getInstance(this).putString(PrefKeys.REGISTERING, "true");
            LoginManager.getInstance(this).registerAccount(this, account, password, null, new RegisterResultListener() {
                @Override
                public void onSuccess(UserInfo user, String tag) {
                    // Success stores the credentials and sets login type 0, then hands the user to
                    // LoginActivity.onLogin as a register-status login carrying this tap's flag.
                    LoginStorage.saveAccountInfo(RegisterActivity.this, account, password);
                    LocalStorageMain.getInstance(RegisterActivity.this).putInt(PrefKeys.LOGIN_TYPE, 0);
                    LoginActivity.onLogin(RegisterActivity.this, LoginManager.STATUS_REGISTER, user, flag);
                }

                @Override
                public void onFailure(int code, String message, String tag) {
                    // RegisterCallback appends "-(loginAccount = ...)" for the logs; the user sees the server text.
                    LoginManager.getInstance(RegisterActivity.this).onLoginError(LoginManager.STATUS_REGISTER, code,
                            message.substring(0, message.lastIndexOf("-(loginAccount")), flag);
                }
            }, flag);
        } else if (v == oneKeyLink) {
            // One-key registration reuses LoginActivity's one-key login, with the register status
            // and this tap's flag.
            LoginActivity.oneKeyLogin(this, LoginManager.STATUS_ONE_KEY_REGISTER, flag);
        } else if (v == loginLink) {
            // The four remark values of the current login param are copied into extras for the new
            // LoginActivity.
            SDKLoginParam param = LoginManager.getInstance(this).getLoginParam(this);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(IntentKeys.REMARK_MSG_RESULT_URL, param.remarkMsgResultUrl);
            intent.putExtra(IntentKeys.REMARK_MSG_RESULT_TEXT, param.remarkMsgResultText);
            intent.putExtra(IntentKeys.REMARK_MSG_RESULT_RTOP, param.remarkMsgResultRtop);
            intent.putExtra(IntentKeys.REMARK_MSG_RESULT_RBOM, param.remarkMsgResultRbom);
            startActivity(intent);
            // Finished so the register screen does not stay under the login screen on the back
            // stack.
            finish();
        } else if (v == closeView) {
            // Routed through onBackPressed so the close icon and the back key share one cleanup
            // path.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always runs this cleanup and then finish.
        LocalStorageMain.getInstance(this).putString(PrefKeys.REGISTERING, "false");
        LoginManager.getInstance(this).notifyLoginListener();
        finish();
    }
}
