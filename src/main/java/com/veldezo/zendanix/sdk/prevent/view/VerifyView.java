/*
 * Builds the real-name verification page: a centered box with a title bar, a picture and a side
 * column holding a RealNameView plus optional guest-mode and overseas-player links. The
 * constructor logs an entry event based on the stored current-page tag, then builds the tree
 * through init(), addTitleBar() and addContentArea(), which all add to contentContainer. When
 * RealNameView reports success, a handler message adds a BigTipsView whose OK button sets the
 * Activity result and calls verifyListener.onSuccess() and then onClose(). Taps on the back,
 * close, guest and overseas views go to verifyListener or serviceListener and are logged with an
 * event mark chosen from the page tag.
 */
package com.veldezo.zendanix.sdk.prevent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.listener.ActionListener;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.view.BigTipsView;
import com.veldezo.zendanix.sdk.prevent.PreventManager;

/***
 * 用于真实信息验证的View
 */
public class VerifyView extends RelativeLayout implements View.OnClickListener {
    public static final int REQUEST_VERIFY = 1212;
    /**
     * The only message the handler acts on; any other message is ignored.
     */
    public static final int MSG_SHOW_TIPS = 123;
    private ImageView closeView;
    private ImageView backView;
    private ServiceListener serviceListener;
    private RealNameView realNameView;
    private ActionListener dialogListener;
    private Context context;
    private TextView overseasText;
    private TextView guestModeText;
    private RelativeLayout contentContainer;
    /**
     * Passed in by the constructor; when true, the title bar gets close and back buttons and the
     * guest-mode link is never shown.
     */
    private boolean showCloseButton;
    private boolean isLandscape;
    private VerifyListener verifyListener;
    /**
     * Lets the success tip be added after the RealNameView callback has returned, on the Looper of
     * the thread that built this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_SHOW_TIPS) {
                // Added as the last child of contentContainer, so it is drawn over the existing
                // content.
                final BigTipsView tipsView = new BigTipsView(context, CommonStrings.ButtonTexts.verifySuccessTips, CommonStrings.ButtonTexts.okText);
                tipsView.setOnButtonClickListener(new BigTipsView.OnButtonClickListener() {
                    @Override
                    public void onOkButtonClicked() {
                        ((Activity) context).setResult(Activity.RESULT_OK);
                        // The context is cast to Activity just above, so this view must be built
                        // with an Activity. onSuccess runs before onClose because
                        // PreventPageDialog sets its verified flag in onSuccess, which makes the
                        // following onClose only dismiss the dialog.
                        verifyListener.onSuccess();
                        verifyListener.onClose();
                    }
                });
                contentContainer.addView(tipsView);
            }
        }
    };


    /**
     * Forwards the listener to realNameView, which exists from the constructor on, so this can be
     * called at any time after construction.
     */
    public void setDialogListener(ActionListener dialogListener) {
        this.dialogListener = dialogListener;
        realNameView.setActionListener(this.dialogListener);
    }


    public interface VerifyListener {
        void onClose();
        void onFailed();
        void onSuccess();
    }

    /**
     * Called when the overseas-player link is tapped; it must be set before that link can be
     * clicked.
     */
    public interface ServiceListener{
        void onServiceClick();
    }

    public void setServiceListener(ServiceListener serviceListener){
        this.serviceListener = serviceListener;
    }

    /**
     * verifyCallback must be non-null, because the buttons and the success tip call it directly.
     */
    public VerifyView(Context context, boolean isShowCloseButton, boolean isLandscape,VerifyListener verifyCallback ) {
        super(context);
        this.context = context;
        showCloseButton = isShowCloseButton;
        this.isLandscape=isLandscape;
        verifyListener = verifyCallback;
        // Reads the stored current-page tag; an empty tag, or one not listed below, logs nothing.
        String tag = LocalStorageMain.getInstance(context).getString(CommonStrings.PrefKeys.currentPage, "");
        if (!TextUtils.isEmpty(tag)) {
            int eventMark = 0;
            if ("login_page".equals(tag)) {
                eventMark = 70;
            } else if ("reg_page".equals(tag)) {
                eventMark = 74;
            } else if ("user_page".equals(tag)) {
                eventMark = 93;
            } else if ("retrieve_password_page".equals(tag)) {
                eventMark = 98;
            }
            if (eventMark != 0) {
                TjUtils.clickEvent(context, tag, eventMark);
            }
        }
        init(context);
    }

    /**
     * The root holds a transparent full-size layout plus contentContainer, a box centered in this
     * view: 490x270 dp in landscape, 320x470 dp in portrait.
     */
    protected void init(Context context) {
        LinearLayout layout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layout.setBackgroundColor(Color.TRANSPARENT);
        addView(layout, layoutParams);

        contentContainer = new RelativeLayout(context);
        if (isLandscape) {
            layoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDip(context, 490),
                    ResourceUtil.getDip(context, 270));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDip(context, 320),
                    ResourceUtil.getDip(context, 470));
        }
        contentContainer.setPadding(0, ResourceUtil.getDip(context, 1), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentContainer, layoutParams);

        // Background layer inside the box, 20 dp from its top and added before the 38 dp title
        // bar, so the title bar is drawn over its upper part.
        LinearLayout linearLayout = new LinearLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, ResourceUtil.getDip(context, 20), 0, 0);
        linearLayout.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, isLandscape?"float_big_bg.9.png":"portrait_float_big_bg.9.png"));
        contentContainer.addView(linearLayout, layoutParams);

        // Order matters, since both add to contentContainer and later children draw over earlier
        // ones.
        addTitleBar(context);
        addContentArea(context);

    }


    /**
     * Title row 38 dp high across the top of contentContainer. The close and back buttons exist
     * only when showCloseButton is true; otherwise closeView and backView stay null.
     */
    protected void addTitleBar(Context context) {
        RelativeLayout titleBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ResourceUtil.getDip(context, 38));
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, isLandscape?"title_orange_bg.9.png":"portrait_title_bg.9.png"));
        contentContainer.addView(titleBar, layoutParams);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.BOTTOM);

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ResourceUtil.getDip(context, 24),
                ResourceUtil.getDip(context, 2), 0, 0);
        titleBar.addView(linearLayout, layoutParams);
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With the 24 dp left margin of the row, this 34 dp right margin shifts the centered title
        // 5 dp left of the box's middle.
        layoutParams1.setMargins(0, 0, ResourceUtil.getDip(context, 34), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(CommonStrings.ButtonTexts.realNameTitle);
        textView.setTextSize(18);
        textView.setTextColor(0xffffffff);
        linearLayout.addView(textView, layoutParams1);
        if (showCloseButton) {
            closeView = new ImageView(context);
            closeView.setImageDrawable(ResourceUtil.getDrawable("close_4.png"));
            layoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDip(context, 30),
                    ResourceUtil.getDip(context, 30));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, ResourceUtil.getDip(context, 10), 0);
            closeView.setPadding(ResourceUtil.getDip(context, 8), ResourceUtil.getDip(context, 8),
                    ResourceUtil.getDip(context, 8), ResourceUtil.getDip(context, 8));
            closeView.setOnClickListener(this);
            titleBar.addView(closeView, layoutParams);

            backView = new ImageView(context);
            backView.setImageDrawable(ResourceUtil.getDrawable("go_back2.png"));
            layoutParams = new RelativeLayout.LayoutParams(ResourceUtil.getDip(context, 30),
                    ResourceUtil.getDip(context, 30));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(ResourceUtil.getDip(context, 6), 0, 0, 0);
            backView.setPadding(ResourceUtil.getDip(context, 8), ResourceUtil.getDip(context, 8),
                    ResourceUtil.getDip(context, 8), ResourceUtil.getDip(context, 8));
            backView.setOnClickListener(this);
            titleBar.addView(backView, layoutParams);
        }

    }

    /**
     * Content below the title bar: a picture and a side column sit side by side in landscape and
     * are stacked in portrait. Their weights of 1 and 1.5 give the picture 1/2.5 = 40% of the
     * width or height.
     */
    protected void addContentArea(Context context) {
        final LinearLayout container = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams;
        ImageView iconView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams1;
        if (isLandscape) {
            container.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            iconView.setImageDrawable(ResourceUtil.getDrawable("img_gift01.png"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            layoutParams1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            container.setOrientation(LinearLayout.VERTICAL);
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            iconView.setImageDrawable(ResourceUtil.getDrawable("img_gift02.png"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        }
        layoutParams1.setMargins(0,ResourceUtil.getDip(context,1),0,0);
        layoutParams.setMargins(0, ResourceUtil.getDip(context, 37), 0, 0);
        contentContainer.addView(container, layoutParams);

        container.addView(iconView, layoutParams1);

        final LinearLayout sideBar = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams2 = isLandscape ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.5f) : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.5f);
        sideBar.setOrientation(LinearLayout.VERTICAL);
        container.addView(sideBar, layoutParams2);

        // realNameView fills the side column above the link row; its success is routed through
        // handler instead of being handled here.
        realNameView = new RealNameView(context,isLandscape);
        realNameView.setAgreementText("根据国家相关规定，未完成实名认证将受到体验时长及消费限制，请完善实名信息，认证成功即可领取专属礼包。您的身份信息仅用于实名认证，我们将不会用于其他用途。");
        realNameView.setVerifyListener(new RealNameView.VerifySuccessListener() {
            @Override
            public void onVerifySuccess() {
                // Only posts a message; the tip view is added when the handler processes it.
                handler.sendEmptyMessage(MSG_SHOW_TIPS);
            }
        });
        LinearLayout.LayoutParams realNameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        sideBar.addView(realNameView, realNameLayoutParams);

        // Row for the guest-mode and overseas links, inset 26 dp at the sides and 10 dp at the top
        // in landscape, and 20 dp and 14 dp in portrait.
        RelativeLayout layout = new RelativeLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lParams.setMargins(isLandscape ? ResourceUtil.getDip(context, 26) : ResourceUtil.getDip(context, 20),
                isLandscape ? ResourceUtil.getDip(context, 10) : ResourceUtil.getDip(context, 14),
                isLandscape ? ResourceUtil.getDip(context, 26) : ResourceUtil.getDip(context, 20), 0);

        sideBar.addView(layout, lParams);

        // The guest link appears only without close buttons and when skipRealName is "1"; tapping
        // it closes the page without verification.
        if (!showCloseButton && "1".equals(PreventManager.preventParams.skipRealName)) {
            guestModeText = new TextView(context);
            guestModeText.setText("暂不实名，进入游客模式");
            guestModeText.setTextSize(10);
            guestModeText.setTextColor(0xffbfbfbf);
            guestModeText.setOnClickListener(this);
            guestModeText.setPadding(0, 0, 0, isLandscape ? ResourceUtil.getDip(context, 10) : ResourceUtil.getDip(context, 14));
            RelativeLayout.LayoutParams guestModeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            guestModeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addView(guestModeText, guestModeLayoutParams);
        }
        // A customerService value of "1" or "3" shows the overseas link. It sits at the right when
        // the guest link takes the left, and is centered otherwise.
        if ("1".equals(PreventManager.preventParams.customerService) ||
                "3".equals(PreventManager.preventParams.customerService)) {
            overseasText = new TextView(context);
            overseasText.setText("非中国大陆地区玩家");
            overseasText.setTextSize(10);
            overseasText.setTextColor(0xffbfbfbf);
            overseasText.setOnClickListener(this);
            overseasText.setPadding(0, 0, 0, isLandscape ? ResourceUtil.getDip(context, 10) : ResourceUtil.getDip(context, 14));
            RelativeLayout.LayoutParams overSeasLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            overSeasLayoutParams.addRule((!showCloseButton && "1".equals(PreventManager.preventParams.skipRealName)) ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
            layout.addView(overseasText, overSeasLayoutParams);
        }
    }

    /**
     * Each tap re-reads the current-page tag and logs a click event with a mark chosen from it;
     * back and close log their fixed marks even when the tag is empty.
     */
    @Override
    public void onClick(View v) {
        int eventMark = 0;
        String tag = LocalStorageMain.getInstance(getContext()).getString(CommonStrings.PrefKeys.currentPage, "");
        // Views that were not created are null fields; v is always a real view, so a null field
        // never matches.
        if (v == backView) {
            verifyListener.onClose();
            TjUtils.clickEvent(getContext(), tag, 96);
        } else if (v == closeView) {
            verifyListener.onClose();
            TjUtils.clickEvent(getContext(), tag, 97);
        } else if (v == guestModeText) {
            // The page closes before the tag is checked, so an empty tag only skips the logging.
            verifyListener.onClose();
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            if ("login_page".equals(tag)) {
                eventMark = 72;
            } else if ("reg_page".equals(tag)) {
                eventMark = 76;
            } else if ("real_name_prompt(10min)".equals(tag)) {
                eventMark = 81;
            } else if ("real_name_prompt(0min)".equals(tag)) {
                eventMark = 86;
            } else if ("payment_page".equals(tag)) {
                eventMark = 91;
            } else if ("retrieve_password_page".equals(tag)) {
                eventMark = 100;
            }
            if (eventMark != 0) {
                TjUtils.clickEvent(getContext(), tag, eventMark);
            }
        } else if (v == overseasText) {
            // overseas player click
            serviceListener.onServiceClick();
            // The service action has already run, so an empty tag only skips the logging. A tag
            // not listed leaves eventMark at 0, and nothing is logged.
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            if ("login_page".equals(tag)) {
                eventMark = 73;
            } else if ("reg_page".equals(tag)) {
                eventMark = 77;
            } else if ("real_name_prompt(10min)".equals(tag)) {
                eventMark = 82;
            } else if ("real_name_prompt(0min)".equals(tag)) {
                eventMark = 87;
            } else if ("payment_page".equals(tag)) {
                eventMark = 92;
            } else if ("user_page".equals(tag)) {
                eventMark = 95;
            } else if ("retrieve_password_page".equals(tag)) {
                eventMark = 101;
            }
            if (eventMark != 0) {
                TjUtils.clickEvent(getContext(), tag, eventMark);
            }
        }
    }
}
