/*
 * Builds a loading box in code, a spinner above a line of text, and keeps one shared dialog per
 * context in a static field. getInstance returns the cached dialog while the same context asks,
 * and makes a new one when another context asks. setContent works before or after the first show.
 * The text is stored, and it reaches the view once initView has built it on the first show,
 * through BaseDialog.onCreate.
 */
package com.veldezo.zendanix.sdk.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;

/**
 * The loading box shown while a command runs (RequestTask shows and dismisses it).
 */
public class NewLoadingProgressDialog extends BaseDialog {
    /**
     * Holds the last dialog built, together with the context it was made with, so an older
     * screen's dialog is dropped as soon as another context calls getInstance.
     */
    private static NewLoadingProgressDialog instance;
    private final Context context;
    private TextView contentView;
    private String content;

    private NewLoadingProgressDialog(Context context) {
        super(context);
        this.context = context;
        // Touches outside the box never close it; whether the back key may close it is set
        // separately through setShowCancel.
        setCanceledOnTouchOutside(false);
    }

    /**
     * One dialog per screen: the same one is handed out until another context asks.
     */
    public static NewLoadingProgressDialog getInstance(Context context) {
        // Contexts are compared by identity, so a new screen gets a fresh dialog and any content
        // set on the old one is not carried over.
        if (instance == null || instance.context != context) {
            instance = new NewLoadingProgressDialog(context);
        }
        return instance;
    }

    public void setContent(String content) {
        this.content = content;
        // Before the first show contentView is still null; the stored text is applied later, when
        // initView builds the view.
        if (contentView != null) {
            contentView.setText(getText());
        }
    }

    /**
     * Whether the back key may close the box while the command still runs.
     */
    public void setShowCancel(boolean showCancel) {
        setCancelable(showCancel);
    }

    private String getText() {
        // Null or empty content falls back to the built-in loading text, so setContent("") brings
        // back the default.
        return TextUtils.isEmpty(content) ? "加载中..." : content;
    }

    @Override
    protected void initView() {
        RelativeLayout root = new RelativeLayout(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = ResourceUtil.getDip(context, 16);
        box.setPadding(padding, padding, padding, padding);
        // Semi-transparent black (alpha 0xCC) with 8 dp corners; the dialog window itself is
        // transparent, so this box is the only visible surface.
        box.setBackgroundDrawable(ResourceUtil.getColorDrawable(context, 0xCC000000, 8));
        box.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                ResourceUtil.getDip(context, 36), ResourceUtil.getDip(context, 36)));

        contentView = new TextView(context);
        contentView.setTextColor(0xFFFFFFFF);
        contentView.setTextSize(13);
        contentView.setText(getText());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = ResourceUtil.getDip(context, 10);
        box.addView(contentView, textParams);

        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The root fills the window because BaseDialog sets MATCH_PARENT, so centring the box in
        // it centres the box on the screen.
        boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(box, boxParams);
        setContentView(root);
    }
}
