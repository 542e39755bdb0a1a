/*
 * Runs the SDK sign-in flow from the first call to the final success callback. login() stores the
 * caller's SDKLoginParam in a static field, then does one of two things: it tries a silent login
 * (one-key phone registration, or saved credentials used within the last seven days), or it opens
 * the register, login or secondary-login UI. Every network login goes through LoginCallback, which
 * turns the server reply into a stored UserInfo; callers route status-tagged results into
 * onLoginResult or onLoginError. After success a toast appears, then optional notice and picture
 * dialogs run in order, and finishLogin reaches onLoginSuccess. That method updates the saved user
 * list, notifies the static LoginListener and starts the real-name check, whose close or success
 * triggers the VIP gift check. The dialog steps use the Activity saved by login(), so login() must
 * run first.
 */
package com.veldezo.zendanix.sdk.game.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ButtonTexts;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ChannelKeys;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.IntentKeys;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.PrefKeys;
import com.veldezo.zendanix.sdk.base.crypto.CryptoUtil;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.DataStorage;
import com.veldezo.zendanix.sdk.base.helper.DoubtableUtil;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.base.helper.Logger;
import com.veldezo.zendanix.sdk.base.helper.ResourceUtil;
import com.veldezo.zendanix.sdk.base.helper.SdkHelper;
import com.veldezo.zendanix.sdk.base.helper.ToastUtil;
import com.veldezo.zendanix.sdk.base.net.ImageLoader;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.FloatAdvertisementView;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;
import com.veldezo.zendanix.sdk.game.login.callback.LoginResultListener;
import com.veldezo.zendanix.sdk.game.login.callback.RegisterResultListener;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdCheckVipGift;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdLogin;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdLoginMobile;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdLoginPop;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdMobileGatewayNoSessionAuth;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdRegisterFast;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdSendMsg;
import com.veldezo.zendanix.sdk.game.login.cmd.RegisterAccountCmd;
import com.veldezo.zendanix.sdk.game.login.cmd.UserInfoResult;
import com.veldezo.zendanix.sdk.game.login.dialog.BindPhoneDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.NoticeDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.PictureDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.RealNameDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.SecondaryLoginDialog;
import com.veldezo.zendanix.sdk.game.login.listener.LoginListener;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog;
import com.veldezo.zendanix.sdk.wjy.WjyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import mobi.zendanix.sdk.util.RandomGenerator;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * Process-wide singleton. The Context given to the first getInstance call is used for all storage
 * and requests, because instance is never replaced. The activity, username and loginTime fields
 * are overwritten by each login attempt.
 */
public class LoginManager {
   /**
    * Host for dialogs and activity launches; set only by login(), so it is null until login() has
    * run.
    */
   private Activity activity;
   /**
    * Account last passed to a login request; onLoginResult shows it in the toast when the server
    * nickname is empty.
    */
   private String username;
   /**
    * Time string captured at the start of login(); compared with the stored last login time for
    * the seven-day check and written back as the last login time in onLoginResult.
    */
   private String loginTime;
   /**
    * Status codes tell onLoginResult and onLoginError which flow produced a result; they are only
    * compared for equality, never ordered.
    */
   public static final int STATUS_AUTO_LOGIN = 0;
   public static final int STATUS_PASSWORD_LOGIN = 1;
   public static final int STATUS_REGISTER = 2;
   public static final int STATUS_ONE_KEY_LOGIN = 3;
   public static final int STATUS_ONE_KEY_REGISTER = 4;
   public static final int STATUS_SMS_LOGIN = 5;
   public static final int STATUS_RETRIEVE_PASSWORD = 6;
   public static boolean debugEnabled = true;
   /**
    * Passed to the gift float view through setNavigationIsShow when that view is built.
    */
   public static boolean navigationShow = true;
   /**
    * Static listener set by login() only when the login switch is "1"; onLoginSuccess calls
    * onLogin on it and notifyLoginListener calls onNotify.
    */
   public static LoginListener loginListener;
   /**
    * Created in checkVipGift only when the server reports new gifts; each new check replaces it,
    * and closeFloatAd closes whichever one is current.
    */
   public FloatAdvertisementView floatAdvertisementView;
   /**
    * Static so it survives between calls; saveLoginParam always sets it, and getLoginParam
    * substitutes defaults while it is null.
    */
   public static SDKLoginParam loginParam;
   //图片弹框的样式
   public int pictureStyle = 2;
   private static LoginManager instance;
   private Context context;

   /**
    * Private; instances come only from getInstance.
    */
   private LoginManager(Context context) {
      this.context = context;
   }

   /**
    * 检查是否有专属礼包
    *
    * @param context
    */
   private void checkVipGift(final Context context) {
      // The key is prefixed with the core user id, so each account keeps its own last-check
      // timestamp.
      String time_key = UserInfoManager.getUserInfo(context).getCoreUser() + PrefKeys.VIP_GIFT_CHECK_TIME;
      //获取最后检查的时间戳
      long lastCheckTime = LocalStorageMain.getInstance(context).getLong(time_key, 0);
      long currentTimeMillis = System.currentTimeMillis();
      //判断是否小于15天，小于15天就不请求服务器了
      if (currentTimeMillis - lastCheckTime > 1296000000L) {

         CmdCheckVipGift.Params params = new CmdCheckVipGift.Params();
         CommonUtil.fillCommonParams(CommonParams.create(context), params);
         params.flag = "if_have_new_gifts";
         params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();

         // The request is asynchronous; the view is built only inside onSuccess, after this method
         // has already stored the new timestamp.
         new CmdCheckVipGift().request(context, params, new ResultCallback<CmdCheckVipGift.Results>() {
            @Override
            public void onSuccess(CmdCheckVipGift.Results callBackObj, String resultFlag) {
               // A gift count above zero is required, so code "0" with a count of 0 shows nothing.
               if ("0".equals(callBackObj.code) && callBackObj.data != null) {
                  int count = callBackObj.data.count;
                  if (count > 0) {
                     //大于0就有新的礼包，要显示
                     boolean isLandscapeMode = getLoginParam(context).isLandscapeMode;
                     // The listener given to the constructor closes the view and logs a
                     // floating_window_page event. The listener set with setOnClickListener below
                     // handles taps on the view itself and logs a different event.
                     floatAdvertisementView = new FloatAdvertisementView(context, isLandscapeMode, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           floatAdvertisementView.close();
                           String time = String.valueOf(System.currentTimeMillis());
                           boolean flag = true;
                           String attaches = "";
                           int tjCount = TjUtils.getTjCount(context);
                           TjUtils.clickEventAndResult(context, "floating_window_page", 0x45, time, tjCount, flag, attaches);
                        }
                     });
                     String text_vip_gift_content = "我们为您准备了专属礼包哦，立即领取";
                     boolean isNeedCloseLable = true;
                     floatAdvertisementView.setContent(text_vip_gift_content, -10197916, isNeedCloseLable, 13, 17, Color.BLUE);
                     floatAdvertisementView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // The skip request is forwarded only when the caller supplied
                           // onSkipToFloatViewListener in the login params; the view closes either
                           // way.
                           if (getLoginParam(context).onSkipToFloatViewListener != null) {
                              getLoginParam(context).onSkipToFloatViewListener.onSkip(0x1);
                           }
                           floatAdvertisementView.close();
                           String time = String.valueOf(System.currentTimeMillis());
                           boolean flag = true;
                           String attaches = "";
                           int tjCount = TjUtils.getTjCount(context);
                           TjUtils.clickEventAndResult(context, "floating_window_page", 0x44, time, tjCount, flag, attaches);
                        }
                     });
                     floatAdvertisementView.setOnClickable(true);
                     floatAdvertisementView.setNavigationIsShow(navigationShow);
                     floatAdvertisementView.show();
                     String time = String.valueOf(System.currentTimeMillis());
                     boolean flag = true;
                     String attaches = "";
                     int tjCount = TjUtils.getTjCount(context);
                     // A separate floating_window_page event is logged once the view has been
                     // shown.
                     TjUtils.clickEventAndResult(context, "floating_window_page", 0x43, time, tjCount, flag, attaches);
                  }
               }

            }

            // Failures are ignored. The timestamp below is still kept, so the next check waits the
            // full 15 days.
            @Override
            public void onFailure(int code, String errorMsg, String flag) {
            }
         });

         //存储当前的检查时间戳
         LocalStorageMain.getInstance(context).putLong(time_key, currentTimeMillis);
      }
   }

   /**
    * Later calls ignore their context argument and return the first instance, so a different
    * Context passed here has no effect once the singleton exists.
    */
   public static LoginManager getInstance(Context context) {
      if (instance == null) {
         synchronized (LoginManager.class) {
            if (instance == null) {
               instance = new LoginManager(context);
            }
         }
      }
      return instance;
   }

   /**
    * A null param becomes a default SDKLoginParam, so the later checks of login, register and
    * window flags compare against default values instead of failing.
    */
   private void saveLoginParam(Context context, SDKLoginParam param) {
      if (param != null) {
         loginParam = param;
      } else {
         loginParam = new SDKLoginParam(); //给个空值，防止 loginParam为Null的情况
      }
   }

   /**
    * The launch uses the saved activity as the starting component, and the intent carries the four
    * remark values from the caller's params.
    */
   private void startLoginActivity(SDKLoginParam params) {
      Intent intent = new Intent(context, LoginActivity.class);
      intent.putExtra(IntentKeys.REMARK_MSG_RESULT_URL, params.remarkMsgResultUrl);
      intent.putExtra(IntentKeys.REMARK_MSG_RESULT_TEXT, params.remarkMsgResultText);
      intent.putExtra(IntentKeys.REMARK_MSG_RESULT_RTOP, params.remarkMsgResultRtop);
      intent.putExtra(IntentKeys.REMARK_MSG_RESULT_RBOM, params.remarkMsgResultRbom);
      SdkHelper.startActivitySafely(activity, intent);
   }

   /**
    * 检测实名认证是否需要弹框提示
    */
   private void checkRealNameVerify() {
      // Without a core user id nothing is shown and the gift check is skipped.
      if (TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getCoreUser())) {
         return;
      }
      /**
       * 只有phone没有mobile时提示绑定手机号，否则显示防控实名认证弹框
       */
      if (!TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getPhone()) || !TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getMobile())) {
         // A phone without a mobile leads to BindPhoneDialog. A mobile, with or without a phone,
         // leads to the PreventManager real-name dialog.
         if (!TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getPhone()) && TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getMobile())) {
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(activity);
            bindPhoneDialog.show();
         } else {
            PreventManager.showRealNameDialog(activity, realNameCallback, true);
         }
      }
      /**
       * 当用户未绑定手机号
       */
      else {
         /**
          * 获取上次的免提示时间
          */
         String none_hint_time_last = LocalStorageMain.getInstance(context).getString("none_hint", "2017-12-22 24:00:00");
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         try {
            Date hint_time_date = sdf.parse(none_hint_time_last);
            Date current_time_date = sdf.parse(CommonUtil.getCurrentTime());
            /**
             * 当前时间-上次免提示时间是否已经超过3天
             */
            if ((current_time_date.getTime() - hint_time_date.getTime()) > 259200000L) {
               DeviceInfo deviceInfo = SdkHelper.collectDeviceInfo(context);
               if (deviceInfo == null || deviceInfo.getNetworkType() == 0 || deviceInfo.getNetworkType() == 1) {
                  PreventManager.showRealNameDialog(activity, realNameCallback, true);
               } else {
                  RealNameDialog realNameDialog = new RealNameDialog(activity);
                  realNameDialog.show();
               }
            } else {
               PreventManager.showRealNameDialog(activity, realNameCallback, true);
            }
         } catch (ParseException e) {
            Logger.e("时间转换异常");
            e.printStackTrace();
            PreventManager.showRealNameDialog(activity, realNameCallback, true);
         }

      }
   }

   /**
    * Both outcomes run the VIP gift check with the saved activity. Closing without verifying asks
    * the caller to show its certification red point, and success asks it to hide it.
    */
   private PreventPageDialog.PageCallback realNameCallback = new PreventPageDialog.PageCallback() {
      @Override
      public void onClose() {
         checkVipGift(activity);
         if (getLoginParam(context).onCertifitionRedPoitListener != null) {
            getLoginParam(context).onCertifitionRedPoitListener.onShow();
         }
      }

      @Override
      public void onSuccess() {
         checkVipGift(activity);
         if (getLoginParam(context).onCertifitionRedPoitListener != null) {
            getLoginParam(context).onCertifitionRedPoitListener.onHide();
         }
      }
   };


   /**
    * Marks the device as past its first login, which is one of the conditions login() needs for
    * silent password login. The notice dialog takes priority; it leads on to the picture when that
    * flag is also "1". Exceptions are swallowed, and the thirdLogin statistic is recorded in every
    * case.
    */
   private void handleLoginWindow(UserInfo info) {
      LocalStorageMain.getInstance(context).putString(PrefKeys.FIRST_LOGIN, "false");
      try {
         if ("1".equals(getLoginParam(context).loginMsgWindow)) {  //判断是否要显示公告和图片
            sendLoginMsg(info);
         } else if ("1".equals(getLoginParam(context).loginPicWindow)) {
            showLoginPicture(info);
         } else {
            finishLogin(info);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      TjUtils.thirdLogin(context, info.getLoginAccount());
   }

   /**
    * 获取登录请求对象
    */
   public SDKLoginParam getLoginParam(Context context) {
      if (loginParam != null) {
         return loginParam;
      } else {
         return new SDKLoginParam();
      }
   }

   /**
    * phoneAndTime is the request flag and is expected to be "time,count". The password, SMS and
    * retrieve-password branches use part 0 as the event time and parse part 1 as the count, for
    * example "t,3" gives time "t" and count 3. Auto login passes an empty flag and reads no parts.
    */
   public void onLoginError(int status, int errCode, String msg, String phoneAndTime) {
      String[] parts = null;
      if (!TextUtils.isEmpty(phoneAndTime)) {
         parts = phoneAndTime.split(",");
      }
      if (status == STATUS_AUTO_LOGIN) {
         // A failed silent login falls back to the manual login screen, without the remark extras
         // that startLoginActivity adds.
         Intent intent = new Intent(context, LoginActivity.class);
         SdkHelper.startActivitySafely(activity, intent);
      } else if (status == STATUS_PASSWORD_LOGIN) {
         TjUtils.clickEventAndResult(context, "login_page", 0x5, parts[0], Integer.parseInt(parts[1]), false, msg);
         ToastUtil.show(context, msg);
      } else if (status == STATUS_REGISTER) {
         ToastUtil.show(context, msg);
      } else if (status == STATUS_ONE_KEY_LOGIN || status == STATUS_ONE_KEY_REGISTER) {
         ToastUtil.show(context, "手机一键注册失败");
         // On a "签名错误" (signature error) reply the stored phone becomes "none" and auto login
         // "false", which stops login() from retrying one-key login.
         if ("签名错误".equals(msg)) {
            LoginStorage.savePhoneInfo(context, getLoginParam(context).deviceId, "none", "false", "");
         }
      } else if (status == STATUS_SMS_LOGIN) {
         TjUtils.clickEventAndResult(context, "sms_login_page", 0x1b, parts[0], Integer.parseInt(parts[1]), false, msg);
         ToastUtil.show(context, msg);
      } else if (status == STATUS_RETRIEVE_PASSWORD) {
         // msg must contain a '-'. RegisterCallback failures have the form "message-(loginAccount
         // = x)", so the toast shows only "message" while the statistic gets both halves joined.
         String[] message = msg.split("-");
         TjUtils.clickEventAndResult(context, "retrieve_password_page", 0xd, parts[0], Integer.parseInt(parts[1]), false, message[0] + message[1]);
         ToastUtil.show(context, message[0]);
      }
   }

   /**
    * For one-key statuses the stored phone and key are kept and AUTO_LOGIN becomes "true"; login()
    * later requires that value for one-key silent login.
    */
   public void onLoginResult(int status, UserInfo user, String flag) {
      if (status == STATUS_ONE_KEY_LOGIN || status == STATUS_ONE_KEY_REGISTER) {
         Map<String, String> phoneInformation = LoginStorage.getPhoneInfo(context, getLoginParam(context).deviceId);
         LoginStorage.savePhoneInfo(context, getLoginParam(context).deviceId, phoneInformation.get(ChannelKeys.PHONE), "true", phoneInformation.get(ChannelKeys.KEY));
      }
      //保存登陆成功标志信息
      LocalStorageMain.getInstance(context).putString(PrefKeys.REGISTERING, "false");
      // Stores the time captured when login() began, not the current time, and the seven-day
      // auto-login check uses it.
      LocalStorageMain.getInstance(context).putString(PrefKeys.LAST_LOGIN_TIME, loginTime);
      //登录成功提示
      Toast toast = new Toast(context);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.TOP, 0, 0);
      TextView tv = new TextView(context);
      tv.setBackgroundDrawable(ResourceUtil.getDrawable("zendanix_login_progress_bg.png"));
      // The server nickname wins; the requested account is used only when it is empty.
      String nickname = StringUtil.isEmpty(user.getNickname()) ? username : user.getNickname();

      tv.setText(nickname + ButtonTexts.LOGIN_SUCCESS);
      tv.setTextColor(context.getResources().getColor(android.R.color.white));
      tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F);
      tv.setGravity(Gravity.CENTER);
      tv.setHeight(ResourceUtil.getDip(context, 60));
      tv.setWidth(ResourceUtil.getDip(context, 300));
      toast.setView(tv);
      toast.show();

      final UserInfo info = user;
      // The notice, picture and finish chain runs on the main thread once the caller has returned.
      // The toast above is shown first.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            handleLoginWindow(info);
         }
      });
   }

   /**
    * 开始登陆.
    *
    * @param activity 发起登录的Activity
    */
   public void login(Activity activity, final SDKLoginParam params, LoginListener loginResultListener) {
      this.activity = activity;
      saveLoginParam(activity, params);
      if ("1".equals(getLoginParam(activity).login)) {
         loginListener = loginResultListener;
         // Stamped before branching, so both the expiry check and the later onLoginResult use this
         // same value.
         loginTime = CommonUtil.getCurrentTime();
         Map<String, String> information = LoginStorage.getPhoneInfo(context, getLoginParam(context).deviceId);
         // One-key silent login needs stored phone info whose AUTO_LOGIN is "true" (set by
         // onLoginResult) and whose phone is not "none" (set after a signature error).
         if (information != null && "true".equals(information.get(ChannelKeys.AUTO_LOGIN)) && !"none".equals(information.get(ChannelKeys.PHONE))) {
            LocalStorageMain.getInstance(context).putString(PrefKeys.LOGIN_SOURCE_PAGE, "login_page");
            LoginResultListener resultListener = new LoginResultListener() {
               @Override
               public void onFailure(int code, String errorMsg, String flag) {
                  onLoginError(LoginManager.STATUS_AUTO_LOGIN, code, errorMsg, flag);
               }

               @Override
               public void onSuccess(UserInfo loginResult, String flag) {
                  onLoginResult(LoginManager.STATUS_AUTO_LOGIN, loginResult, flag);
               }
            };
            String statFlag = TjUtils.combinationString(context, System.currentTimeMillis());
            // Uses the stored phone; the result comes back as STATUS_AUTO_LOGIN, so a failure
            // opens the login screen.
            registerFast(context, information.get(ChannelKeys.PHONE), resultListener, statFlag);
         } else {
            String username = "";
            String savedPassword = "";
            Map<String, String> result = LoginStorage.getAccountInfo(context);
            // LOGIN_TYPE 0 reads the saved account and password. Any other value reads the saved
            // mobile login, and its loginAuth is sent as loginAuth only when LOGIN_TYPE is exactly
            // 1.
            if (LocalStorageMain.getInstance(context).getInt(PrefKeys.LOGIN_TYPE, 0) == 0) {
               if (result != null) {
                  username = result.get(ChannelKeys.NAME);
                  savedPassword = result.get(ChannelKeys.PASSWORD);
               }
            } else {
               Logger.e("手机号自动登录");
               Map<String, String> resultMobile = LoginStorage.getMobileLoginInfo(context);
               if (resultMobile != null) {
                  username = resultMobile.get("phone");
                  savedPassword = resultMobile.get("loginAuth");
               }
               Logger.e("username = " + username);
               Logger.e("savedPassword = " + (TextUtils.isEmpty(savedPassword) ? "" : "***"));
            }
            // FIRST_LOGIN stays "true" until handleLoginWindow or RegisterCallback writes "false",
            // and REGISTERING must be "false".
            String firstLogin = LocalStorageMain.getInstance(context).getString(PrefKeys.FIRST_LOGIN, "true");
            String registering = LocalStorageMain.getInstance(context).getString(PrefKeys.REGISTERING, "false");
            // A fixed old default makes the gap far exceed seven days, so a device with no
            // recorded login is treated as expired.
            String lastLoginTime = LocalStorageMain.getInstance(context).getString(PrefKeys.LAST_LOGIN_TIME, "2016-11-03 24:00:00");
            boolean expired = false;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
               Date lastLoginDate = sdf.parse(lastLoginTime);
               Date loginDate = sdf.parse(loginTime);
               // 604800000 ms is 7 days (7 × 86400000). If either time fails to parse, expired stays
               // false and does not block auto-login.
               expired = (loginDate.getTime() - lastLoginDate.getTime()) > 604800000L;
            } catch (ParseException e) {
               Logger.e("时间转换异常");
               e.printStackTrace();
            }
            // Silent login needs all five conditions: a non-empty account, a non-empty secret,
            // first login finished, no registration in progress, and a last login within seven
            // days.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(savedPassword) && "false".equals(firstLogin) && "false".equals(registering) && !expired) {
               LocalStorageMain.getInstance(context).putString(PrefKeys.LOGIN_SOURCE_PAGE, "login_page");
               LoginResultListener autoLoginListener = new LoginResultListener() {
                  @Override
                  public void onSuccess(UserInfo loginResult, String flag) {
                     onLoginResult(LoginManager.STATUS_AUTO_LOGIN, loginResult, flag);
                  }

                  @Override
                  public void onFailure(int code, String errorMsg, String flag) {
                     onLoginError(LoginManager.STATUS_AUTO_LOGIN, code, errorMsg, flag);
                  }
               };
               // Empty flag: this path never reaches the flag-splitting branches of onLoginError.
               String statFlag = "";
               loginWithPassword(context, username, savedPassword, autoLoginListener, statFlag);
            } else {
               Logger.e("正常登陆－－＞");
               // With no saved account name the register page opens when the register switch is
               // "1". Otherwise LOGIN_TYPE is forced to 1, the mobile login type, and the login
               // screen opens.
               if (LoginStorage.getAccountInfo(context) == null || TextUtils.isEmpty(LoginStorage.getAccountInfo(context).get(ChannelKeys.NAME))) {
                  if ("1".equals(getLoginParam(context).register)) {//判断是否关闭注册功能
                     Intent registerIntent = new Intent(context, RegisterActivity.class);
                     SdkHelper.startActivitySafely(LoginManager.this.activity, registerIntent);
                     return;
                  }
                  Logger.e("注册功能已被关闭");
                  LocalStorageMain.getInstance(context).putInt(PrefKeys.LOGIN_TYPE, 1);
               }

               startLoginActivity(params);
            }
         }
      } else if ("2".equals(getLoginParam(this.context).login)) {
         try {
            SecondaryLoginDialog dialog = new SecondaryLoginDialog(activity);
            dialog.show();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * 请求手机号获取权限
    */
   public void requestGatewayAuth(final Context c, final ResultCallback<String> callback, int resouce, String flag) {
      Logger.e("requestTianYi  resouce = " + resouce);
      if (!"2".equals(getLoginParam(c).authGetDeviceInfo)) {
         String key = "";
         if (TextUtils.isEmpty(LoginStorage.getPhoneInfo(c, getLoginParam(c).deviceId).get(ChannelKeys.KEY))) {
            key = RandomGenerator.getRandomString(10);
         } else {
            key = LoginStorage.getPhoneInfo(c, getLoginParam(c).deviceId).get(ChannelKeys.KEY);
         }
         final String randomKeyCopy = key;

         //获取当前时间戳，单位为秒
         String time = String.valueOf(System.currentTimeMillis() / 1000);
         final CmdMobileGatewayNoSessionAuth.Params params = new CmdMobileGatewayNoSessionAuth.Params();
         CommonUtil.fillCommonParams(CommonParams.create(context), params);
         params.time = time;
         params.key = randomKeyCopy;
         //生成签名
         params.sign = CryptoUtil.hash(getLoginParam(c).deviceId + time + CommonStrings.SIGN_KEY);

         final CmdMobileGatewayNoSessionAuth cmd = new CmdMobileGatewayNoSessionAuth();
         // A null callback means a background request with no loading indicator; results are then
         // only stored or logged.
         if (callback != null) {
            cmd.setShowLoading(true);
            cmd.setLoadingText("加载中...");
         }
         cmd.setRequestTag(flag);
         cmd.request(c, params, new ResultCallback<CmdMobileGatewayNoSessionAuth.Results>() {
            @Override
            public void onSuccess(CmdMobileGatewayNoSessionAuth.Results callBackObj, String flag) {
               Logger.e("初始化  MOBILE_GATEWAY_NO_SESSION_AUTH_MEM  onSuccess object = " + callBackObj);
               if ("0".equals(callBackObj.code)) {
                  // Saved with AUTO_LOGIN "false", so silent one-key login stays off until a
                  // one-key login succeeds and onLoginResult sets it to "true".
                  LoginStorage.savePhoneInfo(c, getLoginParam(c).deviceId, callBackObj.phone, "false", randomKeyCopy);
                  if (callback != null) {
                     callback.onSuccess(callBackObj.phone, flag);
                  }
               } else {
                  Logger.e(callBackObj.message);
                  if (callback != null) {
                     callback.onFailure(-1, ButtonTexts.PHONE_AUTH_FAILED, flag);
                  }
               }
            }

            @Override
            public void onFailure(int code, String errorMsg, String flag) {

               Logger.e(errorMsg);
               if (callback != null) {
                  callback.onFailure(-1, ButtonTexts.PHONE_AUTH_FAILED, flag);
               }
            }
         });
      } else {
         ToastUtil.show(c, ButtonTexts.PHONE_AUTH_FAILED);
      }
   }

   /**
    * 注册并登录(手机号一键注册)
    */
   public void registerFast(Context context, String loginAccount, LoginResultListener resultListener, String flag) {
      try {
         username = loginAccount;
         String time = String.valueOf(System.currentTimeMillis() / 1000);
         String desKey = LoginStorage.getPhoneInfo(context, getLoginParam(context).deviceId).get(ChannelKeys.KEY);
         final CmdRegisterFast.Params params = new CmdRegisterFast.Params();
         CommonUtil.fillCommonParams(CommonParams.create(context), params);
         params.time = time;
         params.phone = loginAccount;
         params.sign = CryptoUtil.hash(getLoginParam(context).deviceId + loginAccount + time + desKey);
         // Comma-separated profile fields requested from the server; toUserInfo copies the
         // matching result fields.
         params.inputField = "qq,email,birth,phone,coin,id_num,user_real_name,is_verified,coin_pwd,mobile";

         CmdRegisterFast cmd = new CmdRegisterFast();
         cmd.setShowLoading(true);
         cmd.setLoadingText("登录中...");
         cmd.setRequestTag(flag);
         cmd.request(context, params, new LoginCallback(context, resultListener, loginAccount));
      } catch (Exception e) {
         e.printStackTrace();
         ToastUtil.show(context, "登录失败，请稍后再试！");
      }
   }

   /**
    * 登录接口(用户名+密码)
    */
   public void loginWithPassword(Context context, String loginAccount, String password, LoginResultListener resultListener, String flag) {
      try {
         username = loginAccount;
         final CmdLogin.Params params = new CmdLogin.Params();
         CommonUtil.fillCommonParams(CommonParams.create(context), params);
         params.loginAccount = loginAccount;
         params.inputField = "qq,email,birth,phone,coin,id_num,user_real_name,is_verified,coin_pwd,mobile,password";
         if (LocalStorageMain.getInstance(context).getInt(PrefKeys.LOGIN_TYPE, 0) == 1) {
            params.loginAuth = password;
         } else {
            params.password = password;
         }

         CmdLogin cmd = new CmdLogin();
         cmd.setShowLoading(true);
         cmd.setLoadingText("登录中...");
         cmd.setRequestTag(flag);
         cmd.request(context, params, new LoginCallback(context, resultListener, loginAccount));
      } catch (Exception e) {
         e.printStackTrace();
         ToastUtil.show(context, "登录失败，请稍后再试！");
      }
   }

   /**
    * 注册接口(手机号绑定)
    */
   public void registerAccount(Context context, String loginAccount, String loginAuth, String appId, RegisterResultListener resultListener, String flag) {
      try {
         if (TextUtils.isEmpty(appId)) {
            appId = null;
         }
         RegisterAccountCmd cmd = new RegisterAccountCmd();
         cmd.setShowLoading(true);
         cmd.setLoadingText("注册中...");
         cmd.setRequestTag(flag);
         cmd.request(context, cmd.buildParams(context, "1", "1", null, null, loginAccount, "qq,email,birth,phone", loginAuth, appId), new RegisterCallback(context, resultListener, loginAccount));
      } catch (Exception e) {
         e.printStackTrace();
         ToastUtil.show(context, "注册失败，请稍后再试！");
      }
   }


   /**
    * Code and message are always copied. Profile fields are copied only for code "0" with data,
    * and only service and verifyExpire for "U_014"; any other code yields just code and message.
    * An empty sex or level becomes 0. A non-numeric sex such as "x" throws before level is set,
    * but the fields after the try are still copied.
    */
   private static UserInfo toUserInfo(UserInfoResult result) {
      UserInfo userInfo = new UserInfo();
      userInfo.setCode(result.code);
      userInfo.setMessage(result.message);
      UserInfoResult.Data data = result.data;
      if (data != null) {
         if ("0".equals(userInfo.getCode())) {
            userInfo.setPhone(data.phone);
            userInfo.setQq(data.qq);
            userInfo.setEmail(data.email);
            userInfo.setBbsId(data.bbsId);
            userInfo.setNickname(data.nickname);
            userInfo.setState(data.state);
            userInfo.setExp(data.exp);
            try {
               userInfo.setSex(TextUtils.isEmpty(data.sex) ? 0 : Integer.valueOf(data.sex));
               userInfo.setLevel(TextUtils.isEmpty(data.level) ? 0 : Integer.valueOf(data.level));
            } catch (Exception e) {
               e.printStackTrace();
            }
            userInfo.setCoreUser(data.coreUser);
            userInfo.setSessionId(data.sessionId);
            userInfo.setDeviceCode(data.deviceCode);
            userInfo.setOpenId(data.openId);
            userInfo.setWybDollars(data.coin);
            userInfo.setLoginAuth(data.loginAuth);
            userInfo.setNeedContact(data.needContact);
            userInfo.setCoinPassword(data.coinPwd);
            userInfo.setRealName(data.userRealName);
            userInfo.setIdentificationCard(data.idNum);
            userInfo.setScore(data.score);
            userInfo.setMobile(data.mobile);
            userInfo.setLoginAccount(data.loginAccount);
            userInfo.setHeadIcon(data.icon);
            userInfo.setShowUser(data.showUser);
            userInfo.setIsRegister(data.isRegister);
            userInfo.setDoubtableId(data.doubtableId);
            userInfo.setDoubtable(data.doubtable);
         } else if ("U_014".equals(userInfo.getCode())) {
            userInfo.setService(data.service);
            userInfo.setVerifyExpire(data.verifyExpire);
         }
      }
      return userInfo;
   }

   /**
    * Shared by registerFast, loginWithPassword and loginWithMobile. Success requires code "0" with
    * data, and the stored user is replaced before the listener runs.
    */
   private static class LoginCallback implements ResultCallback<UserInfoResult> {
      private Context context;
      private LoginResultListener callback;
      private String loginAccount;

      private LoginCallback(Context context, LoginResultListener callback, String loginAccount) {
         this.context = context;
         this.callback = callback;
         this.loginAccount = loginAccount;
      }

      @Override
      public void onSuccess(UserInfoResult result, String flag) {
         if ("0".equals(result.code) && result.data != null) {
            // The server may omit the account, so the requested one is filled in; statistics and
            // UserInfo then both carry it.
            if (TextUtils.isEmpty(result.data.loginAccount)) {
               result.data.loginAccount = loginAccount;
            }
            UserInfo info = toUserInfo(result);
            UserInfoManager.setUserInfo(context, info);

            // Register statistics are recorded only when the server flags the login as a new
            // registration, as one-key login can create accounts.
            if ("true".equals(result.data.isRegister)) {
               TjUtils.register(context, result.data.loginAccount, result.data.coreUser, result.data.openId);
               TjUtils.thirdRegister(context, result.data.loginAccount);
            }

            TjUtils.login(context, result.data.loginAccount, result.data.coreUser, result.data.openId);
            TjUtils.dayStay(context, result.data.coreUser, result.data.registerTime, result.data.lastLoginTime);
            callback.onSuccess(info, flag);
            DoubtableUtil.saveDoubtableId(context, result.data.doubtableId);
         } else if ("U_024".equals(result.code)) {
            callback.onFailure(-1, "账号/密码错误", flag);
         } else {
            callback.onFailure(-1, result.message, flag);
         }
      }

      @Override
      public void onFailure(int code, String errorMsg, String flag) {
         callback.onFailure(code, errorMsg, flag);
      }
   }

   /**
    * Like LoginCallback, but every success records a registration. It also clears the first-login
    * and registering flags and sets the last login time to now, so the next login() can log in
    * silently.
    */
   private static class RegisterCallback implements ResultCallback<UserInfoResult> {
      private Context context;
      private RegisterResultListener callback;
      private String loginAccount;

      private RegisterCallback(Context context, RegisterResultListener callback, String loginAccount) {
         this.context = context;
         this.callback = callback;
         this.loginAccount = loginAccount;
      }

      @Override
      public void onSuccess(UserInfoResult result, String flag) {
         if ("0".equals(result.code) && result.data != null) {
            if (TextUtils.isEmpty(result.data.loginAccount)) {
               result.data.loginAccount = loginAccount;
            }
            UserInfo info = toUserInfo(result);
            UserInfoManager.setUserInfo(context, info);

            TjUtils.register(context, result.data.loginAccount, result.data.coreUser, result.data.openId);
            TjUtils.login(context, result.data.loginAccount, result.data.coreUser, result.data.openId);
            LocalStorageMain.getInstance(context).putString(PrefKeys.FIRST_LOGIN, "false");
            LocalStorageMain.getInstance(context).putString(PrefKeys.REGISTERING, "false");
            LocalStorageMain.getInstance(context).putString(PrefKeys.LAST_LOGIN_TIME, CommonUtil.getCurrentTime());   //  注册成功后，上次登陆时间修改为当前时间
            callback.onSuccess(info, flag);
            DoubtableUtil.saveDoubtableId(context, result.data.doubtableId);
         } else if ("U_014".equals(result.code)) {
            // "U_014" uses code -2 so listeners can tell it apart from the -1 used for other
            // server errors. Each message gets the "-(loginAccount = x)" suffix that
            // onLoginError's '-' split relies on.
            callback.onFailure(-2, result.message + "-(loginAccount = " + loginAccount + ")", flag);
         } else {
            callback.onFailure(-1, result.message + "-(loginAccount = " + loginAccount + ")", flag);
         }
      }

      @Override
      public void onFailure(int code, String errorMsg, String flag) {
         callback.onFailure(code, errorMsg + "-(loginAccount = " + loginAccount + ")", flag);
      }
   }

   /**
    * Logs in by phone with an SMS verify code sent as verifyCode; the result goes through
    * LoginCallback like the other logins.
    */
   public void loginWithMobile(Context context, String loginAccount, String loginAuth, LoginResultListener resultListener, String flag) {
      try {
         username = loginAccount;
         final CmdLoginMobile.Params params = new CmdLoginMobile.Params();
         CommonUtil.fillCommonParams(CommonParams.create(context), params);
         params.phone = loginAccount;
         params.inputField = "qq,email,birth,phone,coin,id_num,user_real_name,is_verified,coin_pwd,mobile";
         params.verifyCode = loginAuth;

         CmdLoginMobile cmd = new CmdLoginMobile();
         cmd.setShowLoading(true);
         cmd.setLoadingText("登录中...");
         cmd.setRequestTag(flag);
         cmd.request(context, params, new LoginCallback(context, resultListener, loginAccount));
      } catch (Exception e) {
         e.printStackTrace();
         ToastUtil.show(context, "登录失败，请稍后再试！");
      }
   }

   /**
    * 登录成功后通知主界面
    */
   public void onLoginSuccess(UserInfo user, boolean flag) {
      TjUtils.startOnline(context, getLoginParam(context).deviceId,
              UserInfoManager.getUserInfo(context).getLoginAccount(),
              UserInfoManager.getUserInfo(context).getCoreUser());

      Logger.e("登录回调成功");
      try {
         String datas = DataStorage.getString(context, ChannelKeys.USER_LIST);
         ArrayList<UserInfo> listInfo;
         if (!TextUtils.isEmpty(datas)) {
            listInfo = UserInfoManager.string2List(datas);
         } else {
            listInfo = new ArrayList<>();
         }
         //现有local数据中有无当前用户的openid，有删除原数据，添加到第一条
         int index = -1;
         for (int i = 0; i < listInfo.size(); i++) {
            if (listInfo.get(i).getOpenId().equals(user.getOpenId())) {
               index = i;
            }
         }
         if (index != -1) {
            listInfo.remove(index);
         }

         listInfo.add(0, user);//添加当前用户

         String s = UserInfoManager.list2String(listInfo);
         if (!TextUtils.isEmpty(s)) {
            DataStorage.putString(context, ChannelKeys.USER_LIST, s);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The game is notified before the real-name or phone-binding prompt appears.
      loginListener.onLogin(user);
      checkRealNameVerify();
   }

   /**
    * Does nothing when login() has never set a listener.
    */
   public void notifyLoginListener() {
      if (loginListener != null) {
         LoginManager.loginListener.onNotify();
      }
   }

   /**
    * 关闭浮窗广告
    */
   public void closeFloatAd() {
      if (floatAdvertisementView != null) {
         floatAdvertisementView.close();
      }
   }

   /**
    * Requests the login notice with postType "2". A shown notice continues to the picture or
    * finish step only when it is dismissed, after passing the account to WjyManager. A finishing
    * activity, a failed request or a non-"0" reply skips the notice. With a null info the picture
    * is still requested, but finish is skipped.
    */
   public void sendLoginMsg(final UserInfo info) {
      final CmdSendMsg.Params params = new CmdSendMsg.Params();
      CommonUtil.fillCommonParams(CommonParams.create(context), params);
      params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
      params.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
      params.postType = "2";
      new CmdSendMsg().request(context, params, new ResultCallback<CmdSendMsg.Results>() {
         @Override
         public void onSuccess(CmdSendMsg.Results callBackObj, String flag) {
            if ("0".equals(callBackObj.code) && callBackObj.data != null) {
               NoticeDialog dialog = new NoticeDialog(activity, callBackObj.data.content.title, callBackObj.data.content.content);
               dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                  @Override
                  public void onDismiss(DialogInterface dialog) {
                     WjyManager.getInstance().setLoginAccount(info.getLoginAccount());
                     if ("1".equals(getLoginParam(activity).loginPicWindow)) {
                        showLoginPicture(info);
                     } else {
                        finishLogin(info);
                     }
                     Logger.e("公告-登录结束");
                  }
               });
               if (!activity.isFinishing()) {
                  dialog.show();
               } else {
                  finishLogin(info);
               }
            } else {
               if ("1".equals(getLoginParam(activity).loginPicWindow)) {
                  showLoginPicture(info);
               } else {
                  if (info != null) {
                     finishLogin(info);
                  }
               }
            }
         }

         @Override
         public void onFailure(int code, String errorMsg, String flag) {
            Logger.e("公告-登录结束onFailure：" + code + "-" + errorMsg);
            if ("1".equals(getLoginParam(activity).loginPicWindow)) {
               showLoginPicture(info);
            } else {
               if (info != null) {
                  finishLogin(info);
               }
            }
         }
      });
   }

   /**
    * Requests the login pop-up and loads its image. Any failure, missing data or null bitmap goes
    * straight to finishLogin. Once the dialog is shown, only its click listener calls finishLogin.
    * The taxonomy value is parsed as an int for PictureDialog, together with the saved
    * pictureStyle.
    */
   public void showLoginPicture(final UserInfo info) {
      CmdLoginPop cmdLoginPop = new CmdLoginPop();
      cmdLoginPop.request(context, CommonParams.create(context), new ResultCallback<CmdLoginPop.Results>() {
         @Override
         public void onSuccess(final CmdLoginPop.Results results, String flag) {
            if ("0".equals(results.code) && results.data != null && results.data.imageUrlArr != null) {
               ImageLoader loader = new ImageLoader(context, null, new ResultCallback<Bitmap>() {
                  @Override
                  public void onSuccess(Bitmap bitmap, String flag) {
                     if (bitmap != null) {
                        final PictureDialog pictureDialog = new PictureDialog(activity, Integer.parseInt(results.data.linkTaxomony), pictureStyle, results.data.link, bitmap, results.data.title);
                        pictureDialog.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                              pictureDialog.dismiss();
                              if (info != null) {
                                 finishLogin(info);
                              }
                           }
                        });

                        if (!activity.isFinishing()) {
                           pictureDialog.show();
                        } else {
                           // When the host activity is finishing the dialog is not shown, and
                           // login completes at once.
                           finishLogin(info);
                        }
                     } else {
                        if (info == null) {
                           return;
                        }
                        finishLogin(info);
                     }
                  }

                  @Override
                  public void onFailure(int code, String errorMsg, String flag) {
                     Logger.e(errorMsg);
                     if (info != null) {
                        finishLogin(info);
                     }
                  }
               });
               loader.execute(results.data.imageUrlArr.imageUrlImg);
            } else {
               if (info != null) {
                  finishLogin(info);
               }
            }
         }

         @Override
         public void onFailure(int code, String errorMsg, String flag) {
            if (info != null) {
               finishLogin(info);
            }
         }
      });
   }

   /**
    * Final step of the notice and picture chain, so every path through handleLoginWindow that
    * reaches it performs the success work exactly here.
    */
   public void finishLogin(UserInfo info) {
      //登录成功
      onLoginSuccess(info, false);
   }

}
