/*
 * Base for dialogs whose content sits in a fixed-size box centered on a full-screen
 * RelativeLayout. Subclasses supply the box's view by overriding createContentView(), which
 * initView() calls after the layout is set as the content view. The box size depends on
 * SdkThemeColors.typeThemeColors.
 */
package com.veldezo.zendanix.sdk.prevent.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldezo.zendanix.sdk.base.dialog.BaseDialog;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;

/***
 * CenteredDialog是一个模板的一个弹出框，它在屏幕中央，
 * 中央区域的具体内容由子类完成
 */
public class CenteredDialog extends BaseDialog {
    private Context context;
    private RelativeLayout contentLayout;
    private RelativeLayout.LayoutParams contentParams;
    public CenteredDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Overrides the default so the back key does not dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
        // don't close the page by back
    }

    @Override
    protected void initView() {
        contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);
        setContentView(contentLayout);

        // Theme types 1 and 2 get a 330x280 dp box; every other value gets 300x250 dp.
        if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
            contentParams = new RelativeLayout.LayoutParams(ResourceUtil.getDip(context, 330),
                    ResourceUtil.getDip(context, 280));
        } else {
            contentParams = new RelativeLayout.LayoutParams(ResourceUtil.getDip(context, 300),
                    ResourceUtil.getDip(context, 250));
        }

        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        View contentView = createContentView();
        if (contentView != null) contentLayout.addView(contentView, contentParams);
    }

    /**
     * Returning null, as here, leaves the centered area empty because initView() skips adding it.
     */
    protected View createContentView() {
        return null;
    }

}
