/*
 * Reuses BindPhoneDialog with a fixed warning and a "3天内不再提示" label, and adds only the timestamp
 * write in onClick.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.view.View;

import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;

/**
 * 登录后账号未绑定手机号时的提示（仅在移动网络下，可用本机号码免验证绑定）。
 * "3天内不再提示" 记下时间，LoginManager 3 天内不再弹出。
 */
public class RealNameDialog extends BindPhoneDialog {

    public RealNameDialog(Activity activity) {
        super(activity, "您的账号尚未绑定手机号，存在被盗风险。绑定后可用手机号登录和找回账号。", "3天内不再提示");
    }

    @Override
    public void onClick(View v) {
        // The time is stored before super.onClick, so it is saved whatever the base handler then
        // does with the click.
        if (v == laterButton) {
            LocalStorageMain.getInstance(activity).putString("none_hint", CommonUtil.getCurrentTime());
        }
        super.onClick(v);
    }
}
