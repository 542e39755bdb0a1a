/*
 * Builds a white page with a 45dip title bar in the theme colour and a content area below it;
 * subclasses fill contentLayout and set the title.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseDialogView;

/**
 * 浮标中心页面：顶部标题栏加内容区，由 FloatCenterActivity 承载
 */
public class CenterDialogView extends BaseDialogView implements View.OnClickListener {
    protected RelativeLayout titleBar;
    protected ViewGroup contentLayout;
    private TextView titleView;

    public CenterDialogView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Overrides of addHeader, addContent and addFooter run from here, before a subclass's own
        // field initializers and constructor body.
        init(context);
    }

    @Override
    protected void addHeader(Context context) {
        titleBar = new RelativeLayout(context);
        // A generated id lets addContent place contentLayout below the bar.
        titleBar.setId(View.generateViewId());
        titleBar.setBackgroundColor(SdkThemeColors.getViewBgColor());
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleBar.addView(titleView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 45)));
    }

    @Override
    protected void addContent(Context context) {
        contentLayout = new RelativeLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content fills whatever the 45dip bar leaves.
        lp.addRule(BELOW, titleBar.getId());
        addView(contentLayout, lp);
    }

    @Override
    protected void addFooter(Context context) {
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 标题栏中的按钮（返回）关闭页面；子类先调用此方法再处理自己的按钮
     */
    @Override
    public void onClick(View v) {
        // Matches any view added directly to titleBar; the context must be an Activity, as
        // FloatCenterActivity is, or the cast fails.
        if (v.getParent() == titleBar) {
            ((Activity) getContext()).finish();
        }
    }
}
