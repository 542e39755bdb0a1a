/*
 * Builds and runs a real-name verification form: a name field, an ID-number field, an agreement
 * text and a bottom submit button, all created in code. A tap on the button runs
 * submitVerification, which checks the inputs locally, logs each failure and then calls
 * verifyRealName. verifyRealName sends the signed request, and the response handler either stores
 * masked copies of the name and ID in UserInfo and fires VerifySuccessListener, or opens an
 * image-code dialog whose answer repeats the request. Both listeners must be set before the user
 * can tap the agreement link or get a successful result.
 */
package com.veldezo.zendanix.sdk.prevent.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.crypto.CryptoUtil;
import com.veldezo.zendanix.sdk.base.listener.ActionListener;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.ChineseInputView;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.cmd.CmdVerifyRealName;

/**
 * 实名认证
 */
public class RealNameView extends RelativeLayout {

    private ChineseInputView nameInput;
    private EditText idInput;
    private Button verifyButton;

    private TextView agreementText;

    /**
     * Called from the agreement link's click span, so it must be set before the user can tap that
     * link.
     */
    private ActionListener actionListener;
    /**
     * Called on a successful verification response, so it must be set before the first request can
     * succeed.
     */
    private VerifySuccessListener verifyListener;

    /**
     * Callback fired only after the server returns code "0" and the masked user info has been
     * saved.
     */
    public static interface VerifySuccessListener {
        public void onVerifySuccess();
    }

    /**
     * Chooses 20dp side margins when true and 14dp when false. initView reads it, so it has to be
     * assigned before initView runs.
     */
    private boolean isLandscape;

    /**
     * Creates no child views, so every view field is still null here. initView would have to run
     * before setAgreementText or a submit can touch them.
     */
    public RealNameView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    /**
     * The flag is stored before initView on purpose, because the margins computed there depend on
     * it.
     */
    public RealNameView(Context context, boolean isLandscape) {
        super(context);
        this.isLandscape = isLandscape;
        initView(context);
    }

    /**
     * Needs initView to have run, since it writes into agreementText. It also needs text at least
     * 49 characters long, or setSpan throws for the 45–49 range. Characters 2–8 become a blue,
     * underlined link and characters 45–49 turn red.
     */
    public void setAgreementText(String text) {
        SpannableString spannableString = new SpannableString(text);

        //设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Reports the action string to the host, which decides what the link does.
                actionListener.onAction("CERTIFICATION_DETAIL_VIEW");
            }
        };

        // The click span, the blue colour and the underline all cover the same 2–8 range, so the
        // visible link and the tappable area match.
        spannableString.setSpan(clickableSpan, 2, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置文本的前景色
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(foregroundSpan, 2, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置下划线文本
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 2, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //设置文本的前景色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(colorSpan, 45, 49, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        agreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would do nothing.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setVerifyListener(VerifySuccessListener verifyListener) {
        this.verifyListener = verifyListener;
    }

    /**
     * Builds every child view; later methods read nameInput, idInput and agreementText, which
     * exist only after this runs. The button goes in first, as a direct child aligned to the
     * bottom, and the vertical form layout fills the space above it.
     */
    public void initView(Context context) {
        verifyButton = new Button(context);
        // Id 96 is the anchor for the form layout's ABOVE rule further down, so the two values
        // must stay equal.
        verifyButton.setId(96);
        verifyButton.setPadding(0, 0, 0, 0);
        verifyButton.setBackgroundDrawable(ResourceUtil.getColorDrawable(getContext(), SdkThemeColors.getViewBgColor(), 4));

        verifyButton.setTextSize(12);
        verifyButton.setText("立即验证");
        verifyButton.setTextColor(0xFFFFFFFF);
        verifyButton.setContentDescription("certification-btn-sure");
        verifyButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 提交认证
                submitVerification();
            }
        });

        // The button is 30dp tall, pinned to the parent's bottom edge and as wide as the parent
        // minus the side margins.
        LayoutParams btnParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 30));
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Gives 20dp per side in landscape and 14dp otherwise. The right margin on the next line
        // repeats the same choice.
        int padding = isLandscape ? ResourceUtil.getDip(context, 20) : ResourceUtil.getDip(context, 14);
        btnParams.setMargins(padding, 0, ResourceUtil.getDip(context, isLandscape ? 20 : 14), 0);
        this.addView(verifyButton, btnParams);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Placing the form ABOVE view 96 keeps its MATCH_PARENT height from covering the button.
        params.addRule(RelativeLayout.ABOVE, 96);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int mainPadding = isLandscape ? ResourceUtil.getDip(context, 20) : ResourceUtil.getDip(context, 14);
        params.setMargins(mainPadding, 0, isLandscape ? ResourceUtil.getDip(context, 20) : ResourceUtil.getDip(context, 14), 0);
        this.addView(mainLayout, params);

        agreementText = new TextView(context);
        LinearLayout.LayoutParams agreementTV_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 10dp in landscape and 14dp in portrait, unlike the side margins.
        agreementTV_params.setMargins(0, isLandscape ? ResourceUtil.getDip(context, 10) : ResourceUtil.getDip(context, 14), 0, 0);

        agreementText.setPadding(ResourceUtil.getDip(context, 10), ResourceUtil.getDip(context, 6), ResourceUtil.getDip(context, 10), ResourceUtil.getDip(context, 6));

        agreementText.setTextSize(12);
        // A grey nine-patch frame behind the agreement text; the 10dp/6dp padding keeps the text
        // inside it.
        agreementText.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable(context, "frame_grey.9.png"));

        // Theme types 1 and 2 get the lighter #999999 text colour; every other theme type gets
        // #333333.
        if (SdkThemeColors.typeThemeColors == 1 || SdkThemeColors.typeThemeColors == 2) {
            agreementText.setTextColor(0xFF999999);
        } else {
            agreementText.setTextColor(0xFF333333);
        }
        mainLayout.addView(agreementText, agreementTV_params);

        /****************************************************************************
         * 分割线
         ***************************************************************************/
        RelativeLayout nameLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams nameLayout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 30));
        // Each row is 30dp tall with weight 1, so the name and ID rows split any spare height of
        // the form equally.
        nameLayout_params.weight = 1;
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(nameLayout, nameLayout_params);

        TextView nameIcon = new TextView(context);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        nameIcon.setPadding(ResourceUtil.getDip(context, 10), 0, 0, 0);  // padding 左 、上、右 、下
        nameIcon.setGravity(Gravity.CENTER_VERTICAL);
        // setCompoundDrawables draws using the drawable's own bounds, so the 18dp setBounds call
        // is what makes the icon visible at that size.
        Drawable nameDrawable = ResourceUtil.getDrawable("zendanix_user_account.png");
        nameDrawable.setBounds(0, 0, ResourceUtil.getDip(getContext(), 18), ResourceUtil.getDip(getContext(), 18));  // 图片显示区域
        nameIcon.setCompoundDrawables(nameDrawable, null, null, null);  // 设置到左边
        nameLayout.addView(nameIcon, iconParams);

        nameInput = new ChineseInputView(context);
        // Id 98 is the anchor for the name row's underline, which is placed BELOW it.
        nameInput.setId(98);
        LayoutParams nameInputParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 30));
        // The input fills the row, and its 35dp left padding keeps typed text clear of the icon
        // drawn at the left.
        nameInputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nameInputParams.addRule(RelativeLayout.CENTER_VERTICAL);
        //padding: 左 、上、右 、下
        nameInput.setPadding(
                ResourceUtil.getDip(context, 35),
                0, ResourceUtil.getDip(context, 50), 0);

        nameInput.setBackgroundColor(0x00000000);
        // The keyboard's Next action moves focus on toward the ID field.
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameInput.setHint("输入身份证上的姓名");
        // Caps the name at 16 characters; any input beyond that is dropped as it is typed.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        nameInput.setHintTextColor(0xFFBFBFBF);
        nameInput.setTextColor(0xFF646464);
        nameInput.setTextSize(12);
        nameInput.setSingleLine();
        nameInput.setContentDescription("certification-edit-name");
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        nameInput.setGravity(Gravity.CENTER_VERTICAL);  //输入文字垂直居中

        nameLayout.addView(nameInput, nameInputParams);

        TextView nameLine = new TextView(context);
        RelativeLayout.LayoutParams mLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 1));
        // A 1dp grey rule under view 98 serves as the field's underline.
        mLineParams.addRule(RelativeLayout.BELOW, 98);
        nameLine.setBackgroundColor(0xFFC1C1C1);
        nameLayout.addView(nameLine, mLineParams);

        /****************************************************************************
         * 分割线
         ***************************************************************************/
        RelativeLayout idLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams idLayout_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 30));
        idLayout_params.weight = 1;
        idLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(idLayout, idLayout_params);

        TextView idIcon = new TextView(context);
        LinearLayout.LayoutParams idIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        idIcon.setLayoutParams(idIconParams);
        idIcon.setPadding(ResourceUtil.getDip(context, 10), 0, 0, 0);
        idIcon.setGravity(Gravity.CENTER_VERTICAL);
        Drawable idDrawable = ResourceUtil.getDrawable("ic_number.png");
        idDrawable.setBounds(0, 0, ResourceUtil.getDip(getContext(), 18), ResourceUtil.getDip(getContext(), 18));  // 图片显示区域
        idIcon.setCompoundDrawables(idDrawable, null, null, null);  // 设置到左边
        idLayout.addView(idIcon);

        idInput = new EditText(context);
        // Id 97 is the anchor for the ID row's underline.
        idInput.setId(97);
        LayoutParams idInputParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 30));
        idInputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        idInputParams.addRule(RelativeLayout.CENTER_VERTICAL);
        //padding: 左 、上、右 、下
        idInput.setPadding(
                ResourceUtil.getDip(context, 35),
                0, 0, 0);

        idInput.setBackgroundColor(0x00000000);
        // The keyboard's Done action on this last field only closes input; it does not submit the
        // form.
        idInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        idInput.setHint("输入身份证号码");
        // Caps input at 18 characters. The later masking replaces positions 4–13, so it relies on
        // the ID being at least 4 characters long.
        idInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        idInput.setHintTextColor(0xFFBFBFBF);
        idInput.setTextColor(0xFF646464);
        idInput.setTextSize(12);
        idInput.setSingleLine();
        idInput.setContentDescription("certification-edit-id");
        idInput.setFocusable(true);
        idInput.setFocusableInTouchMode(true);
        idInput.setGravity(Gravity.CENTER_VERTICAL);    //输入文字垂直居中

        idLayout.addView(idInput, idInputParams);

        TextView idLine = new TextView(context);
        RelativeLayout.LayoutParams idLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDip(context, 1));
        idLineParams.addRule(RelativeLayout.BELOW, 97);
        idLine.setBackgroundColor(0xFFC1C1C1);
        idLayout.addView(idLine, idLineParams);
    }

    //认证
    private void verifyRealName(final Context context, String code, final String view, final int eventId) {
        // Builds the request from the common parameters, the stored coreUser and the two inputs,
        // signs it and sends it. Its callback handles success, a request for an image code, a
        // server error or a network failure. It is first called with an empty code and is called
        // again with the user's answer whenever the server asks for an image code.
        CmdVerifyRealName.Params params = new CmdVerifyRealName.Params();
        CommonUtil.fillCommonParams(CommonParams.create(context), params);
        params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();

        params.idNum = idInput.getText().toString();
        params.userRealName = nameInput.getText().toString();
        // Copies the current real-name flag held in PreventManager.preventParams into the request.
        params.isVerified = PreventManager.preventParams.realName;
        // 签名原文: coreUser + idNum + userRealName + 密钥
        String sign = UserInfoManager.getUserInfo(context).getCoreUser() + idInput.getText().toString() + nameInput.getText().toString() + CommonStrings.SIGN_KEY;
        // The signed string joins coreUser, the ID text, the name text and SIGN_KEY in that order,
        // with the same values sent in params. Changing the order or any value changes the hash.
        sign = CryptoUtil.hash(sign);

        params.sign = sign;
        // The same literal "7" is checked again in the response to decide whether to show the
        // image-code dialog, so the two must match.
        params.service = "7";
        // Empty on the first attempt and holds the user's image-code answer on a retry.
        params.verifyImageCode = code;

        BaseCommand<CmdVerifyRealName.Params, CmdVerifyRealName.Results> cmdVerifyRealName = new CmdVerifyRealName();
        // Shows a loading indicator with the given text while the request is in flight.
        cmdVerifyRealName.setShowLoading(true);
        cmdVerifyRealName.setLoadingText("加载中...");
        cmdVerifyRealName.request(context, params, new ResultCallback() {

            public void handleResult(CmdVerifyRealName.Results results, String tag) {
                // Only the code "0" counts as success; any other code goes to the image-code or
                // error branch.
                if ("0".equals(results.code)) {

                    // Keeps the first and last characters and stars the rest. For "ABCD", length
                    // 4, the loop adds two stars and replace(1,3) gives "A**D". For two characters
                    // such as "AB" the else branch gives "A*". An empty name would throw in
                    // substring, but submitVerification never sends one.
                    String maskedName = "";
                    // Masking reads the field's current text, not the value captured in params
                    // when the request was built.
                    StringBuilder sb = new StringBuilder(nameInput.getText().toString());
                    int nameLength = sb.length();
                    if (nameLength >= 3) {
                        for (int i = 1; i < nameLength - 1; i++) {
                            maskedName += "*";
                        }
                        maskedName = sb.replace(1, nameLength - 1, maskedName).toString();
                    } else {
                        maskedName = sb.substring(0, 1) + "*";
                    }

                    // 验证结果回传
                    UserInfo userInfo = UserInfoManager.getUserInfo(context);
                    userInfo.setRealName(maskedName);
                    // idNumber

                    String id_number = "";
                    StringBuilder idBuilder = new StringBuilder(idInput.getText().toString());
                    // Stars indices 4 through 13. An 18-character ID keeps its first 4 and last 4
                    // characters with 10 stars between them.
                    id_number = idBuilder.replace(4, 14, "**********").toString();
                    userInfo.setIdentificationCard(id_number);
                    // Saves the masked name and ID back into UserInfo before the success event is
                    // logged and before VerifySuccessListener fires.
                    UserInfoManager.setUserInfo(context, userInfo);

                    // An eventId of 0 means the source page was unknown, so no statistics event is
                    // sent here or in the branches below.
                    if (0 != eventId) {
                        TjUtils.clickEventAndResult(
                                RealNameView.this.getContext(),
                                view, eventId,
                                String.valueOf(System.currentTimeMillis()),
                                TjUtils.getTjCount(RealNameView.this.getContext()),
                                true, "验证成功");
                    }
                    //验证成功回调
                    verifyListener.onVerifySuccess();
                } else {
                    // A non-zero code with data.service equal to "7" means the server wants an
                    // image code. Any other non-zero code is shown to the user as a plain error.
                    if (null != results.data &&
                            "7".equals(results.data.service)) {
                        // The verify callback closes this same dialog before retrying.
                        final ImageVerifyCodeDialog dialog = new ImageVerifyCodeDialog(context, "", "7", CommonStrings.ButtonTexts.STR_CONFIRM);
                        dialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
                            @Override
                            public void verify(String code) {
                                dialog.dismiss();
                                // Retries with the entered code and the original view and eventId,
                                // reading the inputs again. If the server asks again, another
                                // dialog opens, so the cycle can repeat.
                                verifyRealName(RealNameView.this.getContext(), code, view, eventId);
                            }
                        });
                        dialog.show();
                        if (0 != eventId) {
                            TjUtils.clickEventAndResult(
                                    RealNameView.this.getContext(),
                                    view, eventId,
                                    String.valueOf(System.currentTimeMillis()),
                                    TjUtils.getTjCount(RealNameView.this.getContext()),
                                    false, "显示图片验证码");
                        }
                    } else {
                        // Shows the server's message as the error text and logs the same message.
                        ToastUtil.show(context, results.message);
                        if (0 != eventId) {
                            TjUtils.clickEventAndResult(
                                    RealNameView.this.getContext(),
                                    view, eventId,
                                    String.valueOf(System.currentTimeMillis()),
                                    TjUtils.getTjCount(RealNameView.this.getContext()),
                                    false, results.message);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object object, String tag) {
                // Casts the untyped result to CmdVerifyRealName.Results and sends it through
                // handleResult, so every successful response goes through one path.
                handleResult((CmdVerifyRealName.Results) object, tag);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, String tag) {
                // A transport-level failure only shows and logs the error message; no dialog opens
                // and no retry is made.
                ToastUtil.show(context, errorMsg);
                if (0 != eventId) {
                    TjUtils.clickEventAndResult(
                            RealNameView.this.getContext(),
                            view, eventId,
                            String.valueOf(System.currentTimeMillis()),
                            TjUtils.getTjCount(RealNameView.this.getContext()),
                            false, errorMsg);
                }
            }
        });
    }

    /*
     * 根据来源页面确定统计事件编号，0 表示不统计
     */
    private void submitVerification() {
        // The source page comes from shared storage, with an empty default when the key is unset.
        String view = LocalStorageMain.getInstance(getContext()).getString(CommonStrings.PrefKeys.SOURCE_PAGE, "");
        // Turns the source page into a statistics event id. Seven page names each map to their own
        // id, and an empty or unknown page stays 0, which disables logging everywhere in this
        // flow.
        int eventId = 0;
        if (!TextUtils.isEmpty(view)) {
            if ("login_page".equals(view)) {
                eventId = 71;
            } else if ("reg_page".equals(view)) {
                eventId = 75;
            } else if ("real_name_prompt(10min)".equals(view)) {
                eventId = 80;
            } else if ("real_name_prompt(0min)".equals(view)) {
                eventId = 85;
            } else if ("payment_page".equals(view)) {
                eventId = 90;
            } else if ("user_page".equals(view)) {
                eventId = 94;
            } else if ("retrieve_password_page".equals(view)) {
                eventId = 99;
            }
        }
        // The empty-name check runs first. This also makes sure the name masking in the response
        // never sees an empty string.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            ToastUtil.show(getContext(), "请输入身份证上的姓名");
            if (0 != eventId) {
                TjUtils.clickEventAndResult(
                        RealNameView.this.getContext(),
                        view, eventId,
                        String.valueOf(System.currentTimeMillis()),
                        TjUtils.getTjCount(RealNameView.this.getContext()),
                        false, "请输入身份证上的姓名");
            }
            return;
        }

        // 姓名的规则检测
        if (!CommonUtil.isValidName(nameInput.getText().toString())) {
            // Shows and logs the same STR_INVALID_NAME text when CommonUtil.isValidName rejects
            // the name.
            ToastUtil.show(getContext(), CommonStrings.ButtonTexts.STR_INVALID_NAME);
            if (0 != eventId) {
                TjUtils.clickEventAndResult(
                        RealNameView.this.getContext(),
                        view, eventId,
                        String.valueOf(System.currentTimeMillis()),
                        TjUtils.getTjCount(RealNameView.this.getContext()),
                        false, CommonStrings.ButtonTexts.STR_INVALID_NAME);
            }
            return;
        }

        //判断是身份证号是否合法
        if (!CommonUtil.isValidIdCard(idInput)) {
            // This method shows no toast for an invalid ID and only logs "身份证格式错误"; any message to
            // the user comes from isValidIdCard itself.
            if (0 != eventId) {
                TjUtils.clickEventAndResult(
                        RealNameView.this.getContext(),
                        view, eventId,
                        String.valueOf(System.currentTimeMillis()),
                        TjUtils.getTjCount(RealNameView.this.getContext()),
                        false, "身份证格式错误");
            }
            return;
        }

        // The first attempt always sends an empty image code.
        verifyRealName(getContext(), "", view, eventId);
    }
}
