/*
 * A full-page message panel with one button, built entirely in code. A tap on the button goes to
 * an optional OnButtonClickListener that the owner sets after construction.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * A tip that covers the whole page it is added to, with one button under the text.
 */
public class BigTipsView extends RelativeLayout {
    /**
     * Read when the tap happens, so it can be set or replaced after the view is built. Null makes
     * the button do nothing.
     */
    private OnButtonClickListener onButtonClickListener;

    public BigTipsView(Context context, String tips, String buttonText) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "login_bg.9.png"));
        // Touches stop here instead of reaching the page underneath.
        setClickable(true);

        TextView tipsView = new TextView(context);
        // The fixed id lets the button rule BELOW refer to this text, so it must stay unique among
        // this layout's children.
        tipsView.setId(61);
        tipsView.setText(tips);
        tipsView.setTextSize(18);
        tipsView.setTextColor(0xFF333333);
        tipsView.setGravity(Gravity.CENTER);
        // 20 dp, used for the text's side margins and for the gap above the button.
        int margin = ResourceUtil.getDip(context, 20);
        LayoutParams tipsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipsParams.addRule(CENTER_IN_PARENT);
        tipsParams.setMargins(margin, 0, margin, 0);
        addView(tipsView, tipsParams);

        OrangeButton button = new OrangeButton(context);
        button.setText(buttonText);
        button.setTextSize(14);
        // The button is 200 × 36 dp, centred horizontally under the text.
        LayoutParams buttonParams = new LayoutParams(ResourceUtil.getDip(context, 200), ResourceUtil.getDip(context, 36));
        buttonParams.addRule(BELOW, 61);
        buttonParams.addRule(CENTER_HORIZONTAL);
        buttonParams.topMargin = margin;
        addView(button, buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onOkButtonClicked();
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onOkButtonClicked();
    }
}
