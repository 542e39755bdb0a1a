/*
 * Builds the unbind-phone screen inside the title bar and content area that CenterDialogView
 * provides. It shows the account and the bound phone, then takes a verification code and sends it.
 * The code button requests an SMS through SdkHelper.sendSms. When the server asks for an image
 * check, a picture-code dialog collects one and the request is sent again with it. Submit sends
 * CmdUnbundingPhone with the code, core user and session. On success the phone is cleared from the
 * global user info and from locally stored login entries, and the activity finishes with
 * RESULT_OK. Only the two-argument constructor sets activity and builds the views.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ButtonTexts;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ChannelKeys;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.PrefKeys;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.SdkHelper;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.ImageVerifyCodeDialog;
import com.veldezo.zendanix.sdk.game.floatview.FloatManager;
import com.veldezo.zendanix.sdk.game.floatview.cmd.CmdUnbundingPhone;
import com.veldezo.zendanix.sdk.game.login.dialog.widget.CountDownButton;

/**
 * 解绑手机号界面
 */
public class UnbindPhoneView extends CenterDialogView {
  private IconInputRow verifyCodeRow;
  private CountDownButton codeButton;
  private Button submitButton;
  private Button backButton;
  /**
   * Used as the request context, as the owner of the image-code dialog and as the screen finished
   * on success; only the two-argument constructor sets it.
   */
  private Activity activity;
  /**
   * A snapshot taken at construction and used only for the account and phone shown on screen; the
   * requests read fresh user info instead.
   */
  private UserInfo userInfo;

  public UnbindPhoneView(Context context) {
    super(context);
  }

  public UnbindPhoneView(Context context, Activity activity) {
    super(context);
    this.activity = activity;
    userInfo = UserInfoManager.getUserInfo(context);
    // initView reads userInfo, so userInfo must be loaded first.
    initView();
  }

  /**
   * 初始化视图控件
   */
  private void initView() {
    setTitle(ButtonTexts.title);

    backButton = new Button(getContext());
    backButton.setBackgroundColor(Color.TRANSPARENT);
    RelativeLayout.LayoutParams backButtonLp =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    backButtonLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    backButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);
    int padding = ResourceUtil.getDip(getContext(), 5);
    backButtonLp.setMargins(padding * 2, 0, 0, 0);
    backButton.setLayoutParams(backButtonLp);
    backButton.setOnClickListener(this);
    backButton.setPadding(padding, padding, padding, padding);
    // The back button is placed in the base class's title bar, left-aligned and vertically
    // centred, and reports clicks to this view.
    titleBar.addView(backButton);

    int contentPadding = ResourceUtil.getDip(getContext(), 5);
    int verticalPadding = ResourceUtil.getDip(getContext(), 3);
    ScrollView scrollView = new ScrollView(getContext());
    RelativeLayout.LayoutParams slParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT);
    scrollView.setPadding(contentPadding * 2, contentPadding * 2, contentPadding * 2,
        contentPadding * 2);
    scrollView.setLayoutParams(slParams);
    contentLayout.addView(scrollView);

    LinearLayout ll = new LinearLayout(getContext());
    ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT));
    ll.setOrientation(LinearLayout.VERTICAL);
    scrollView.addView(ll);

    TextView userName = new TextView(getContext());
    userName.setText(ButtonTexts.accountLabel+userInfo.getLoginAccount());
    userName.setTextColor(0xFF333333);
    userName.setTextSize(16);
    userName.setGravity(Gravity.LEFT);
    RelativeLayout.LayoutParams llParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    userName.setPadding(0, contentPadding * 2, 0, contentPadding);
    userName.setLayoutParams(llParams);
    ll.addView(userName);

    String text =
        "<font color=\"#333333\" weight=\"bold\"  >" + ButtonTexts.phoneLabel+"：";
    // The phone label opens a dark font tag; each known theme closes it and shows the phone in
    // that theme's color. For a theme value other than 0, 1 or 2 no branch runs and the phone
    // number is not added.
    if (SdkThemeColors.typeThemeColors == 0) {
      text =
          text + "</font> <font color=\"#EE751A\">"
              + userInfo.getPhone() + "</font><br>";
    } else if (SdkThemeColors.typeThemeColors == 1) {
      text =
          text + "</font> <font color=\"#5AA6E4\">"
              + userInfo.getPhone() + "</font><br>";
    } else if (SdkThemeColors.typeThemeColors == 2) {
      text =
          text + "</font> <font color=\"#66CDCC\">"
              + userInfo.getPhone() + "</font><br>";
    }
    // The tip follows a blank line whatever the theme is.
    text = text + "<br><font color=\"#333333\" >"+ButtonTexts.tipText+"</font>";
    TextView messageText = new TextView(getContext());
    // Spans with their own font color keep it; the 0xFF666666 set next applies only to text
    // without one.
    messageText.setText(Html.fromHtml(text));
    messageText.setTextColor(0xFF666666);
    messageText.setTextSize(16);
    messageText.setGravity(Gravity.LEFT);
    LinearLayout.LayoutParams wlp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    messageText.setPadding(0, 0, 0, contentPadding * 1);
    messageText.setLayoutParams(wlp);
    ll.addView(messageText);

    LinearLayout codeLayout = new LinearLayout(getContext());
    RelativeLayout.LayoutParams rlParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    rlParams.setMargins(contentPadding, contentPadding * 2, contentPadding, contentPadding * 2);
    codeLayout.setLayoutParams(rlParams);
    codeLayout.setOrientation(LinearLayout.HORIZONTAL);
    codeLayout.setGravity(Gravity.CENTER_VERTICAL);
    ll.addView(codeLayout);

    // Sits in the horizontal codeLayout, where its weight of 1 fills the width left beside the
    // fixed 120 dp code button.
    verifyCodeRow = new IconInputRow(getContext());
    Drawable d = ResourceUtil.getDrawable("zendanix_verification.png");
    // Bounds match the 18 dp square size of the row's icon view.
    d.setBounds(0, 0, ResourceUtil.getDip(getContext(), 18), ResourceUtil.getDip(getContext(), 18));
    verifyCodeRow.getIconView().setBackgroundDrawable(d);
    verifyCodeRow.getEditText().setHint(ButtonTexts.verifyCodeHint);
    codeLayout.addView(verifyCodeRow);

    // 获取验证码按钮
    codeButton = new CountDownButton(getContext(), ButtonTexts.getCodeText);
    codeButton.time = 0;
    codeButton.setCountdownReady(true);
    
    LinearLayout.LayoutParams clp =
        new LinearLayout.LayoutParams(ResourceUtil.getDip(getContext(), 120),
            ResourceUtil.getDip(getContext(), 45));
    clp.setMargins(verticalPadding, verticalPadding, 0, verticalPadding);
    codeButton.setLayoutParams(clp);
    codeButton.setTextColor(Color.WHITE);
    codeButton.setPadding(0, 0, 0, 0);
    codeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    codeButton.setOnClickListener(this);
    codeLayout.addView(codeButton);

    // 提交按钮
    submitButton = new Button(getContext());
    LinearLayout.LayoutParams srlp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
            ResourceUtil.getDip(getContext(), 45));
    srlp.setMargins(0, verticalPadding, 0, verticalPadding);
    submitButton.setLayoutParams(srlp);
    submitButton.setText(ButtonTexts.submitText);
    submitButton.setPadding(0, 0, 0, 0);
    submitButton.setBackgroundDrawable(ResourceUtil.getColorDrawable(getContext(),
        SdkThemeColors.getViewBgColor(), 5));
    submitButton.setTextColor(Color.WHITE);
    submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    submitButton.setOnClickListener(this);
    ll.addView(submitButton);
  }

  /**
   * Time of the last code-button tap that was accepted, in milliseconds. Starting at 0 means the
   * first tap always passes the 3000 ms check.
   */
  private long lastTime = 0L;

  @Override
  public void onClick(View v) {
    // The base class sees every click first, including the back button, which this override does
    // not handle itself.
    super.onClick(v);
    if (v == codeButton) {
      // 已获取验证码
      if (CountDownButton.counting)
        return;
      // 防重复点击
      long curTime = System.currentTimeMillis();
      // Example: a tap accepted at 10000 ms sets lastTime; a tap at 12500 ms gives 2500 < 3000 and
      // is dropped without updating lastTime; a tap at 13000 ms passes.
      if (curTime - lastTime < 3000L)
        return;
      lastTime = curTime;
      // The first attempt carries an empty picture code; the image-check path resends with the
      // entered code.
      sendSmsCode("");
    } else if (v == submitButton) {
      final String veriCode = verifyCodeRow.getEditText().getText().toString();
      // Trimming applies only to this emptiness check. Whitespace-only input is rejected, but "
      // 1234" is sent with its leading space.
      if (veriCode.trim().equals("")) {
        ToastUtil.show(this.getContext(), ButtonTexts.emptyCodeTip);
        return;
      }
      BaseCommand<CmdUnbundingPhone.Params, CmdUnbundingPhone.Results> command =
          new CmdUnbundingPhone();
      CmdUnbundingPhone.Params params = new CmdUnbundingPhone.Params();
      CommonParams commonParams = CommonParams.create(this.getContext());
      CommonUtil.fillCommonParams(commonParams, params);

      // Reads the current user info rather than the snapshot from construction, so the session is
      // up to date.
      params.coreUser = UserInfoManager.getUserInfo(getContext()).getCoreUser();
      params.sessionId = UserInfoManager.getUserInfo(getContext()).getSessionId();
      params.verifyCode = veriCode;
      command.setShowLoading(true);
      command.setLoadingText("加载中...");
      command.request(activity, params, new ResultCallback() {
        public void onFailure(int code, String msg, String tag) {
          ToastUtil.show(getContext(), msg);
        }

        public void onSuccess(Object data, String tag) {
          handleUnbindResult((CmdUnbundingPhone.Results) data, tag);
        }
      });
    }
  }

  /**
   * 解绑结果处理
   * 
   * @param results
   *          接口结果
   * @param tag
   *          未用
   */
  protected void handleUnbindResult(CmdUnbundingPhone.Results results, String tag) {
    // Only a code of exactly "0" counts as success; any other code, including null, shows the
    // server message.
    if ("0".equals(results.code)) {
      ToastUtil.show(getContext(), ButtonTexts.unbindSuccess);
      // 重新设置全局信息
      UserInfo u = UserInfoManager.getUserInfo(activity);
      // Clearing the phone in the global user info and writing it back makes later readers see no
      // bound phone.
      u.setPhone("");
      UserInfoManager.setUserInfo(activity, u);
      // 判断本地保存登陆信息的手机号
      String allUser =
          LoginStorage.getMobileLoginInfo(activity).get(PrefKeys.PHONE);
      // A saved mobile-login entry is rewritten only when a phone value is stored; the value is
      // kept and the second argument is emptied.
      if (!TextUtils.isEmpty(allUser)) {
        LoginStorage.saveMobileLoginInfo(activity, allUser, "");
      }

      // 判断本地保存登陆信息的手机号
      String user =
          LoginStorage.getPhoneInfo(activity,
              FloatManager.getInstance(activity).deviceId).get(
              ChannelKeys.PHONE);
      String password =
          LoginStorage.getPhoneInfo(activity,
              FloatManager.getInstance(activity).deviceId).get(
              ChannelKeys.KEY);
      // The device-keyed phone entry is rewritten only when it holds a real value, meaning neither
      // empty nor the literal "none". The same phone and password are kept and the flag is set to
      // "false".
      if (!TextUtils.isEmpty(user) && !"none".equals(user)) {
        LoginStorage.savePhoneInfo(activity,
            FloatManager.getInstance(activity).deviceId, user, "false", password);
      }
      // The result is set before finishing so the launching activity receives RESULT_OK.
      activity.setResult(Activity.RESULT_OK);
      activity.finish();
    } else {
      ToastUtil.show(activity, results.message);
    }
  }

  /**
   * 发送验证码
   * 
   * @param verifyPicCode
   *          图片验证码
   */
  private void sendSmsCode(String verifyPicCode) {
    // Passes the login account, core user and session id from current user info, plus the picture
    // code; an empty string is used when no image check has been done.
    SdkHelper.sendSms(activity, 0, 1,
        UserInfoManager.getUserInfo(getContext()).getLoginAccount(),
        UserInfoManager.getUserInfo(getContext()).getCoreUser(),
        UserInfoManager.getUserInfo(getContext()).getSessionId(), "",
        verifyPicCode, new ResultCallback() {
          public void onFailure(int code, String message, String tag) {
            ToastUtil.show(activity, message);
          }

          public void onSuccess(Object data, String tag) {
            handleSmsResult((CmdSmsResult.Results) data, tag);
          }

          protected void handleSmsResult(CmdSmsResult.Results data, String tag) {
            // Success shows the server message and starts the button countdown, which makes later
            // taps return early while counting is set.
            if ("0".equals(data.code)) {
              // 返回结果值为0,短信验证码获取成功
              ToastUtil.show(getContext(), data.message);
              codeButton.start();
            } else if (data.data != null
                && "1".equals(data.data.service)) {
              final ImageVerifyCodeDialog dialog =
                  new ImageVerifyCodeDialog(activity, "", "1");
              dialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
                @Override
                public void verify(String picCode) {
                  dialog.dismiss();
                  // This resend bypasses onClick, so neither the 3000 ms check nor the counting
                  // check applies to it.
                  sendSmsCode(picCode);
                }
              });
              dialog.show();

            } else {
              // 短信验证码获取失败
              ToastUtil.show(activity, data.message);
            }
          }
        }, "");
  }

}
