/*
 * A plain notice dialog on LoginActivity's panel, explaining that the phone number is already
 * bound to another account. The close icon and the confirm button share one listener that only
 * dismisses. Unlike the other login dialogs, it leaves the cancel settings at the Dialog defaults.
 */
package com.veldezo.zendanix.sdk.game.login.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;

/**
 * 手机号已绑定其他账号时的提示
 */
public class BindPhoneTipDialog extends Dialog {

    public BindPhoneTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = LoginActivity.panel(context, "温馨提示");
        // One listener instance serves both exits, so they behave the same.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        panel.getChildAt(0).findViewWithTag("close").setOnClickListener(close);
        TextView text = new TextView(context);
        text.setText("本机号码已绑定其他账号，无法免验证绑定。可登录该账号解绑后再试，或在个人中心用其他手机号绑定。");
        text.setTextSize(14);
        text.setTextColor(0xFF333333);
        int pad = ResourceUtil.getDip(context, 10);
        // 10 dp above and below separates the text from the title bar and from the button.
        text.setPadding(0, pad, 0, pad);
        panel.addView(text);
        LoginActivity.button(context, "我知道了", panel).setOnClickListener(close);
        setContentView(panel, new LayoutParams(ResourceUtil.getDip(context, 300), LayoutParams.WRAP_CONTENT));
    }
}
