/*
 * Vertical content block for anti-addiction prompts, holding scrolling message text, an optional
 * underlined tips line, a confirm button and an underlined link. setContent fills in the text and
 * toggles the button and the link. The tips line stays hidden until setTips is called. Callers
 * attach the confirm action to the button and the cancel action to the link.
 */
package com.veldezo.zendanix.sdk.prevent.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;

/***
 * 防沉迷提示的内容区域：提示文字、可选的提示行、一个按钮和一个链接
 */
public class CertificationDetailView extends LinearLayout {
    private TextView contentText;
    private TextView tipsText;
    private Button confirmButton;
    private TextView linkText;

    public CertificationDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ResourceUtil.getDip(context, 20);
        // 20 dp on the top and sides but 12 dp at the bottom, where the link text adds 4 dp of
        // padding of its own.
        setPadding(padding, padding, padding, ResourceUtil.getDip(context, 12));

        ScrollView scrollView = new ScrollView(context);
        contentText = new TextView(context);
        contentText.setTextSize(14);
        contentText.setTextColor(0xff333333);
        contentText.setLineSpacing(ResourceUtil.getDip(context, 4), 1.0f);
        scrollView.addView(contentText);
        // Zero height with weight 1 lets the message take whatever height is left and scroll. A
        // long message therefore can't push the button and the link out of view.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // The tips line is shown only through setTips.
        tipsText = new TextView(context);
        tipsText.setTextSize(12);
        tipsText.setTextColor(SdkThemeColors.getViewBgColor());
        tipsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tipsText.setGravity(Gravity.RIGHT);
        // Hidden at first; setContent never touches it, so once setTips shows the line it stays
        // shown.
        tipsText.setVisibility(GONE);
        LayoutParams tipsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipsParams.setMargins(0, ResourceUtil.getDip(context, 6), 0, 0);
        addView(tipsText, tipsParams);

        confirmButton = new Button(context);
        // Padding is cleared so the label fits inside the fixed 34 dp button height.
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setBackgroundDrawable(ResourceUtil.getColorDrawable(context, SdkThemeColors.getViewBgColor(), 4));
        confirmButton.setTextSize(14);
        confirmButton.setTextColor(0xffffffff);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 34));
        buttonParams.setMargins(0, ResourceUtil.getDip(context, 10), 0, 0);
        addView(confirmButton, buttonParams);

        linkText = new TextView(context);
        linkText.setTextSize(12);
        linkText.setTextColor(0xff999999);
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkText.setGravity(Gravity.CENTER);
        linkText.setPadding(0, ResourceUtil.getDip(context, 8), 0, ResourceUtil.getDip(context, 4));
        addView(linkText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The linkText parameter shadows the field, hence this.linkText for the view. Hidden items
     * still get their text set.
     */
    public void setContent(String content, boolean showButton, String buttonText, boolean showLink, String linkText) {
        contentText.setText(content);
        confirmButton.setText(buttonText);
        confirmButton.setVisibility(showButton ? VISIBLE : GONE);
        this.linkText.setText(linkText);
        this.linkText.setVisibility(showLink ? VISIBLE : GONE);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    /**
     * The underlined link at the bottom serves as the cancel control.
     */
    public void setCancelListener(View.OnClickListener listener) {
        linkText.setOnClickListener(listener);
    }

    public void setTips(String tips, View.OnClickListener listener) {
        tipsText.setText(tips);
        tipsText.setOnClickListener(listener);
        tipsText.setVisibility(VISIBLE);
    }
}
