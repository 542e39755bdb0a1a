/*
 * Fills CenteredDialog's centered box with a CertificationDetailView that shows a text message and
 * an optional button, link and tip. The constructors only store their arguments. The view is built
 * later, when CenteredDialog.initView() calls createContentView(), which hands the stored values
 * to the view. The first constructor leaves tips and tipsListener null, so a dialog built with it
 * never shows a tip.
 */
package com.veldezo.zendanix.sdk.prevent.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.prevent.view.CertificationDetailView;

/***
 * ContentDialog创建一个内容区域由文本组成的弹出框，
 * 可选显示一个按钮、一个链接和一个提示文本
 */
public class ContentDialog extends CenteredDialog {

    private Context context;
    private String content;
    private boolean showButton;
    private String buttonText;
    private boolean showLink;
    private String linkText;
    private String tips;
    private View.OnClickListener tipsListener;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    /**
     * Context is kept here as well, because createContentView() needs it to build the detail view.
     */
    public ContentDialog(Context context, String content, boolean showButton,
                         String buttonText, boolean showLink, String linkText,
                         View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context);
        this.context = context;
        this.content = content;
        this.showButton = showButton;
        this.buttonText = buttonText;
        this.showLink = showLink;
        this.linkText = linkText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    /**
     * Same as the shorter constructor plus a tip text and its click listener; the parameter order
     * puts tips and tipsListener before showButton.
     */
    public ContentDialog(Context context, String content, String tips,
                         View.OnClickListener tipsListener, boolean showButton,
                         String buttonText, boolean showLink, String linkText,
                         View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(context);
        this.context = context;
        this.content = content;
        this.tips = tips;
        this.showButton = showButton;
        this.buttonText = buttonText;
        this.showLink = showLink;
        this.linkText = linkText;
        this.tipsListener = tipsListener;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected View createContentView() {
        CertificationDetailView detailView = new CertificationDetailView(context);
        detailView.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "login_bg.9.png"));
        // Background and text are set on every build; the listeners below are optional.
        detailView.setContent(content, showButton, buttonText, showLink, linkText);
        // Listeners are passed on only when non-null; otherwise the view's setter is not called at
        // all.
        if (confirmListener != null) {
            detailView.setConfirmListener(confirmListener);
        }
        if (cancelListener != null) {
            detailView.setCancelListener(cancelListener);
        }
        // A tip needs both non-empty text and a listener; if either is missing, setTips is
        // skipped.
        if (tipsListener != null && !TextUtils.isEmpty(tips)) {
            detailView.setTips(tips, tipsListener);
        }
        return detailView;
    }

}
