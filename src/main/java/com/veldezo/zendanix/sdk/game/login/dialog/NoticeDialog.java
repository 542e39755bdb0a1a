/*
 * Shows a login notice in a dialog built on LoginActivity's shared panel. The HTML content sits in
 * a scroll area under the title, with a confirm button below it. The close icon and the button
 * both just dismiss the dialog, and nothing is reported back to the caller.
 */
package com.veldezo.zendanix.sdk.game.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;

/**
 * 登录公告
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Activity activity, String title, String content) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = LoginActivity.panel(activity, title);
        // Relies on the panel's first child holding a view tagged "close"; findViewWithTag returns
        // null if there is none.
        panel.getChildAt(0).findViewWithTag("close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ScrollView scroll = new ScrollView(activity);
        TextView text = new TextView(activity);
        // 公告内容可带简单的 html 标签
        text.setText(Html.fromHtml(content));
        text.setTextSize(14);
        text.setTextColor(0xFF333333);
        scroll.addView(text);
        // The fixed 160 dp height makes a long notice scroll instead of growing the dialog.
        panel.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(activity, 160)));
        LoginActivity.button(activity, "我知道了", panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(panel, new LayoutParams(ResourceUtil.getDip(activity, 320), LayoutParams.WRAP_CONTENT));
        // Outside touches are ignored, but cancelable is left on, so the back key can still cancel
        // the dialog.
        setCanceledOnTouchOutside(false);
    }
}
