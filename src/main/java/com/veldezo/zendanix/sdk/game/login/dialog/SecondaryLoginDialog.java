/*
 * Lists the saved accounts that still have a login credential as tappable rows, plus a button that
 * opens the full LoginActivity. The account list is read from DataStorage under USER_LIST and
 * parsed by UserInfoManager. Tapping a row calls login(), which sets the login type, sends the
 * saved account and credential through LoginManager.loginWithPassword, and reports the outcome
 * back to LoginManager under one flag. Within this class the dialog is dismissed by the close
 * icon, by the other-account button or by a successful login.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ChannelKeys;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.PrefKeys;
import com.veldezo.zendanix.sdk.base.helper.DataStorage;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.login.LoginManager;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.callback.LoginResultListener;

import java.util.ArrayList;

/**
 * 二次登录：从本机登录过的账号中选择一个重新登录（用登录凭证 loginAuth），或换其他账号登录。
 */
public class SecondaryLoginDialog extends Dialog {
    /**
     * Kept so that the anonymous listeners and login() can reach the activity after construction.
     */
    private final Activity activity;

    public SecondaryLoginDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = LoginActivity.panel(activity, "选择账号登录");
        panel.getChildAt(0).findViewWithTag("close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here still calls LoginManager's notifyLoginListener after the dismiss,
                // even though no login took place.
                dismiss();
                LoginManager.getInstance(SecondaryLoginDialog.this.activity).notifyLoginListener();
            }
        });
        String users = DataStorage.getString(activity, ChannelKeys.USER_LIST);
        // A missing or empty USER_LIST gives an empty list, which leaves only the other-account
        // button.
        ArrayList<UserInfo> list = TextUtils.isEmpty(users) ? new ArrayList<UserInfo>() : UserInfoManager.string2List(users);
        for (final UserInfo user : list) {
            // A row needs a stored loginAuth, because login() sends it in place of a password.
            if (TextUtils.isEmpty(user.getLoginAuth())) {
                continue;
            }
            LinearLayout row = new LinearLayout(activity);
            TextView item = LoginActivity.link(activity, user.getLoginAccount(), row);
            item.setTextColor(0xFF333333);
            item.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(activity, "edit_text.9.png"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(user);
                }
            });
            panel.addView(row);
        }
        LoginActivity.button(activity, "其他账号登录", panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Switching accounts hands over to LoginActivity; this dialog is already dismissed
                // by then.
                SecondaryLoginDialog.this.activity.startActivity(new Intent(SecondaryLoginDialog.this.activity, LoginActivity.class));
            }
        });
        setContentView(panel, new LayoutParams(ResourceUtil.getDip(activity, 320), LayoutParams.WRAP_CONTENT));
        // The back key and outside touches can't close the dialog, so one of its own exits must be
        // used.
        setCancelable(false);
    }

    private void login(final UserInfo user) {
        // One flag is made per attempt and passed to loginWithPassword and to both result
        // handlers, so they all carry the same tag.
        final String flag = TjUtils.combinationString(activity, System.currentTimeMillis());
        final LoginManager manager = LoginManager.getInstance(activity);
        // LOGIN_TYPE 1 makes loginWithPassword send the credential as loginAuth; the next start
        // auto-logs in with the same saved pair.
        LocalStorageMain.getInstance(activity).putInt(PrefKeys.LOGIN_TYPE, 1);
        LocalStorageMain.getInstance(activity).putString(PrefKeys.LOGIN_SOURCE_PAGE, "login_page");
        manager.loginWithPassword(activity, user.getLoginAccount(), user.getLoginAuth(), new LoginResultListener() {
            @Override
            public void onSuccess(UserInfo result, String tag) {
                dismiss();
                // Re-saves the account and credential pair that just worked, before LoginManager
                // is told of the success.
                LoginStorage.saveMobileLoginInfo(activity, user.getLoginAccount(), user.getLoginAuth());
                manager.onLoginResult(LoginManager.STATUS_AUTO_LOGIN, result, flag);
            }

            @Override
            public void onFailure(int code, String message, String tag) {
                // The dialog stays open on failure, so another row or the other-account button can
                // still be tried.
                manager.onLoginError(LoginManager.STATUS_PASSWORD_LOGIN, code, message, flag);
            }
        }, flag);
    }
}
