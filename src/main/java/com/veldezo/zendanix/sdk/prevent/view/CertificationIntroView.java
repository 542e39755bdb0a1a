/*
 * Full-page explanation of real-name verification, in the same framed layout as the verification
 * screen. It has a background, a title bar with a back arrow, and a scrolling block of fixed text.
 * The assets are chosen by orientation. The only interaction is the back arrow, which sends the
 * CERTIFICATION_VERIFY_VIEW action to the ActionListener, so setActionListener must be called
 * before the arrow can be tapped.
 */
package com.veldezo.zendanix.sdk.prevent.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.listener.ActionListener;

/***
 * 实名认证说明界面，由协议文字中的“国家相关规定”打开，返回按钮回到验证界面
 */
public class CertificationIntroView extends RelativeLayout {
    /**
     * The back arrow's click handler calls this without a null check.
     */
    private ActionListener actionListener;

    public CertificationIntroView(Context context, boolean isLandscape) {
        super(context);
        // Same frame as VerifyView: background 20 dp down, 38 dp title bar over its top edge.
        View background = new View(context);
        // Landscape and portrait use different nine-patch images for the same frame.
        background.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, isLandscape ? "float_big_bg.9.png" : "portrait_float_big_bg.9.png"));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, ResourceUtil.getDip(context, 20), 0, 0);
        addView(background, layoutParams);

        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, isLandscape ? "title_orange_bg.9.png" : "portrait_title_bg.9.png"));
        // Added with no position rules, so the RelativeLayout puts the bar at its top edge,
        // covering the 20 dp gap and the top of the background.
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 38)));

        TextView title = new TextView(context);
        title.setText("实名认证说明");
        title.setTextSize(18);
        title.setTextColor(0xffffffff);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView backView = new ImageView(context);
        backView.setImageDrawable(ResourceUtil.getDrawable("go_back2.png"));
        int padding = ResourceUtil.getDip(context, 8);
        backView.setPadding(padding, padding, padding, padding);
        // A 30 dp box with 8 dp padding on each side leaves a 14 dp icon inside a larger touch
        // area.
        layoutParams = new LayoutParams(ResourceUtil.getDip(context, 30), ResourceUtil.getDip(context, 30));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(ResourceUtil.getDip(context, 6), 0, 0, 0);
        // Gives the icon-only back arrow a fixed label that accessibility services and UI tools
        // can find.
        backView.setContentDescription("certification-btn-back");
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAction("CERTIFICATION_VERIFY_VIEW");
            }
        });
        titleBar.addView(backView, layoutParams);

        ScrollView scrollView = new ScrollView(context);
        TextView text = new TextView(context);
        text.setTextSize(12);
        text.setTextColor(0xff333333);
        text.setLineSpacing(ResourceUtil.getDip(context, 4), 1.0f);
        text.setText("根据国家关于防止未成年人沉迷网络游戏的相关规定，网络游戏用户须使用真实有效的身份信息进行实名认证。\n"
                + "1. 未完成实名认证的用户以游客模式进入游戏，游戏体验时长受限，且无法充值。\n"
                + "2. 未成年用户每日游戏时长受限，单笔充值金额及每月累计充值金额受限。\n"
                + "3. 您提交的身份信息仅用于实名认证，我们将严格保护您的个人信息，不会用于其他用途。");
        scrollView.addView(text);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int side = ResourceUtil.getDip(context, 20);
        // The 48 dp top margin is the 38 dp title bar plus 10 dp of space; the 20 dp sides and 14
        // dp bottom keep the text inside the background frame.
        layoutParams.setMargins(side, ResourceUtil.getDip(context, 48), side, ResourceUtil.getDip(context, 14));
        addView(scrollView, layoutParams);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
