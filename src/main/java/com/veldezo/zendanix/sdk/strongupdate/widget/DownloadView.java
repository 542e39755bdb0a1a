/*
 * Builds the update prompt in code as a vertical layout: a text area over a row with the "暂不更新"
 * and "立即更新" buttons. The text is the CONTENT extra of the hosting activity's intent, with a
 * default message when the extra is empty or the context is not an Activity. No click handling is
 * set here; the owner fetches both buttons through the getters and attaches its own actions.
 */
package com.veldezo.zendanix.sdk.strongupdate.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * 更新提示：更新内容以及“立即更新”“暂不更新”两个按钮
 */
public class DownloadView extends LinearLayout {
    private Button updateButton;
    private Button cancelButton;

    public DownloadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // 更新内容由启动强更界面的 Intent 带入
        String content = context instanceof Activity
                ? ((Activity) context).getIntent().getStringExtra(CommonStrings.IntentKeys.CONTENT) : null;
        TextView contentView = new TextView(context);
        contentView.setText(TextUtils.isEmpty(content) ? "发现新版本，更新后才能继续游戏" : content);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setTextSize(15);
        contentView.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 lets the text take all height left over after the button row.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        cancelButton = createButton(context, "暂不更新");
        updateButton = createButton(context, "立即更新");
        // Width 0 with weight 1 gives both buttons half the row each, at 40dp high and 10dp side
        // margins.
        LayoutParams lp = new LayoutParams(0, ResourceUtil.getDip(context, 40), 1);
        lp.setMargins(ResourceUtil.getDip(context, 10), 0, ResourceUtil.getDip(context, 10), 0);
        // Cancel is added first, so it sits on the left.
        buttons.addView(cancelButton, lp);
        // The update button gets a copy, so the two buttons do not share one LayoutParams object.
        buttons.addView(updateButton, new LayoutParams(lp));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static Button createButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "zendanix_orange_press.9.png"));
        return button;
    }

    public Button getUpdateButton() {
        return updateButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }
}
