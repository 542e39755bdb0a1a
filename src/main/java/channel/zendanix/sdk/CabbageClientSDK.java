/*
 * Adapts the game's generic channel interface, inherited from the base class, to the GameMethod
 * singleton of the channel library. Calls run one way: init stores the context, picks landscape or
 * portrait from the activity, and registers five listeners before forwarding onCreate. Later
 * login, logout, pay, role-report and exit requests are forwarded with mContext cast to Activity.
 * Results come back through the listeners, which turn each outcome into a string event name plus a
 * Bundle passed to onCabbageCallBack. The static isInit flag decides whether onStart through
 * onDestroy are forwarded, and the login listener fills loginAccountId, which doSubmitACHV later
 * reports as the role's openId.
 */
package channel.zendanix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.jedi.cabbagesdk.base.CabbageBaseSDK;

import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.GameSDKLogoutListener;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;

/**
 * description: 前端sdk模板类
 */
public class CabbageClientSDK extends CabbageBaseSDK {

    /**
     * Static, so it is shared by every instance; it only becomes true inside init and is never
     * reset here. It gates forwarding of onStart, onResume, onPause, onStop, onRestart and
     * onDestroy, but not onActivityResult, onNewIntent or onConfigurationChanged.
     */
    private static boolean isInit;
    /**
     * Null until the first onLoginSuccess. Any role report sent before then carries a null openId.
     */
    private static String loginAccountId;
    /**
     * Must hold an Activity, because every forwarding method casts it. Before init it is null, and
     * that null is passed on as the activity.
     */
    private Context mContext;

    private volatile static CabbageClientSDK sInst = null;

    /**
     * Double-checked lazy singleton: the volatile field is read once into a local, and the class
     * lock is taken only while no instance exists yet, so concurrent first calls still create a
     * single instance.
     */
    public static CabbageClientSDK getInstance() {
        CabbageClientSDK inst = sInst;
        if (inst == null) {
            synchronized (CabbageClientSDK.class) {
                inst = sInst;
                if (inst == null) {
                    inst = new CabbageClientSDK();
                    sInst = inst;
                }
            }
        }
        return inst;
    }


    /**
     * Only logs the result; nothing is reported through onCabbageCallBack for success or failure
     * of initialization.
     */
    private static GameSDKInitListener gameSDKInitListener = new GameSDKInitListener() {

        @Override
        public void onInitSuccess() {
            Log.d("xcc_zendanix", "初始化成功");
        }

        @Override
        public void onInitFailed(int code, String reason) {
            Log.d("xcc_zendanix", "初始化失败：" + code + "-" + reason);
        }

    };

    /**
     * Both onLoginFailed and onLoginCancel report LOGIN_FAIL. A cancel is told apart only by
     * result "-1" and its fixed tip text, while a failure carries the library's code and reason.
     */
    private GameSDKLoginListener gameSDKLoginListener = new GameSDKLoginListener() {

        @Override
        public void onLoginFailed(int code, String reason) {
            Bundle bundle = new Bundle();
            bundle.putString("result", "" + code);
            bundle.putString("error_tips", reason);
            onCabbageCallBack("LOGIN_FAIL", bundle);
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            // Stored before the callback fires, so a role report triggered from the LOGIN_SUCCESS
            // handler already sees the account. The same value is also sent as "openid" beside the
            // session id as "access_token".
            loginAccountId = userInfo.getLoginAccount();
            Bundle bundle = new Bundle();
            bundle.putString("access_token", userInfo.getSessionId());
            bundle.putString("openid", userInfo.getLoginAccount());

            onCabbageCallBack("LOGIN_SUCCESS", bundle);
        }

        @Override
        public void onLoginCancel() {
            Bundle bundle = new Bundle();
            bundle.putString("result", "-1");
            bundle.putString("error_tips", "取消登录");
            onCabbageCallBack("LOGIN_FAIL", bundle);
        }

    };

    /**
     * Both outcomes send a null bundle, so the failure code and reason are not passed on.
     */
    private GameSDKLogoutListener gameSDKLogoutListener = new GameSDKLogoutListener() {

        @Override
        public void onLogoutSuccess() {
            onCabbageCallBack("LOGOUT_SUCCESS", null);

        }

        @Override
        public void onLogoutFailed(int code, String reason) {
            onCabbageCallBack("LOGOUT_FAIL",null);
        }
    };

    /**
     * Failure and cancel both map to PAY_FAIL, with the "transNo" key carrying text rather than an
     * order number, and cancel using result "-1". onPayFinished sends no event.
     */
    private GameSDKPaymentListener gameSDKPaymentListener = new GameSDKPaymentListener() {

        @Override
        public void onPaySuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("transNo", "支付成功");
            onCabbageCallBack("PAY_SUCCESS", bundle);
        }

        @Override
        public void onPayFailed(int code, String reason) {
            Bundle bundle = new Bundle();
            bundle.putString("result", "" + code);
            bundle.putString("transNo", reason);
            onCabbageCallBack("PAY_FAIL", bundle);
        }

        @Override
        public void onPayCancel() {
            Bundle bundle = new Bundle();
            bundle.putString("result", "-1");
            bundle.putString("transNo", "取消支付");
            onCabbageCallBack("PAY_FAIL", bundle);
        }

        @Override
        public void onPayFinished(int code, String reason) {

        }
    };

    /**
     * onExit reports EXIT_SUCCESS with exit_existed "0" after logging the code and reason;
     * onCancel reports EXIT_FAIL with no bundle.
     */
    private GameSDKExitListener gameSDKExitListener = new GameSDKExitListener() {

        @Override
        public void onExit(int code, String reason) {
            Log.d("xcc_zendanix", "exit_i =" + code + "_" + reason);
            Bundle bundle = new Bundle();
            bundle.putString("exit_existed", "0");
            onCabbageCallBack("EXIT_SUCCESS", bundle);
        }

        @Override
        public void onCancel(int code, String reason) {
            onCabbageCallBack("EXIT_FAIL", null);
        }
    };


    @SuppressWarnings("deprecation")
	@Override
    public void init(Context context) {
        this.mContext = context;
        isInit = true;

        Activity activity = ((Activity) context);
        // Any landscape request (fixed, sensor, reverse or user) takes the landscape branch. Any
        // other requested value, including unspecified, takes the portrait branch.
        int orientation = activity.getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            GameMethod.setScreentOrient(2);// 设置为横屏
        } else {
            GameMethod.setScreentOrient(1);// 设置为竖屏
        }

        GameMethod.getInstance().setGameSDKInitListener(gameSDKInitListener);
        GameMethod.getInstance().setGameSDKLoginListener(gameSDKLoginListener);
        GameMethod.getInstance().setGameSDKLogoutListener(gameSDKLogoutListener);
        GameMethod.getInstance().setGameSDKPaymentListener(gameSDKPaymentListener);
        GameMethod.getInstance().setGameSDKExitListener(gameSDKExitListener);
        GameMethod.getInstance().onCreate(activity);
    }

    @Override
    public void doLogin() {
        GameMethod.getInstance().login((Activity) mContext);
    }

    @Override
    public void doLogout() {
        GameMethod.getInstance().logout((Activity) mContext);
    }

    @Override
    public void doPay(Bundle bundle) {
        // The strings are parsed as doubles and truncated toward zero: server_id "12" gives 12 and
        // amount "6.99" gives 6. A missing key throws NullPointerException, and non-numeric text
        // throws NumberFormatException.
        int gameServerId = Double.valueOf(bundle.getString("server_id")).intValue();
        String cpOrderId = bundle.getString("jh_trade_no");

        int totalFee = Double.valueOf(bundle.getString("amount")).intValue();

        String coinName = bundle.getString("goods_name");

        PayInfo payInfo = new PayInfo();
        payInfo.setGameServerId(gameServerId);
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setTotalFee(totalFee);
        payInfo.setRatio(10);
        payInfo.setIsChange(false);
        payInfo.setCoinName(coinName);

        GameMethod.getInstance().pay((Activity) mContext, payInfo);

    }

    @Override
    public Bundle serverPayResult() {
        return null;
    }

    @Override
    public void doSubmitACHV(Bundle bundle) {
        // Flattens every entry for the log only. For example, a bundle holding role_id "7" becomes
        // "Bundle{ role_id => 7; }Bundle".
        String flat = "Bundle{";
        for (String key : bundle.keySet()) {
            flat += " " + key + " => " + bundle.get(key) + ";";
        }
        String sub_data = flat + " }Bundle";
        Log.d("xcc_zendanix", "sub_data = " + sub_data);
        String roleId = bundle.getString("role_id");
        String roleLevel = bundle.getString("role_level");
        String serverId = bundle.getString("server_id");
        String serverName = bundle.getString("server_name");
        String roleName = bundle.getString("role_name");
        String eventType = bundle.getString("event_type");
        // Unlike the doPay fields, this must be a whole-number string: "1.5" or a missing key
        // makes Long.parseLong throw NumberFormatException.
        long registTime = Long.parseLong(bundle.getString("register_time"));

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setVip(bundle.getString("vip"));//vip等级
        roleInfo.setLevel(roleLevel);//角色等级
        roleInfo.setRoleName(roleName);//角色名
        roleInfo.setRoleId(roleId);//角色id
        roleInfo.setAreaId(serverId);//区服id
        roleInfo.setArea(serverName);//区服名称

        // Only "1", "2" and "3" set a role type; any other value leaves it unset. A missing
        // event_type throws NullPointerException at the first equals.
        if (eventType.equals("1")) {
            roleInfo.setRoleType("createRole");//当前用户的角色类型，创建角色
        } else if (eventType.equals("2")) {
            roleInfo.setRoleType("enterServer");//当前用户的角色类型，进入游戏
        } else if (eventType.equals("3")) {
            roleInfo.setRoleType("levelUp");//当前用户的角色类型，升级
        }
        roleInfo.setRoleCreateTime(registTime);
        roleInfo.setOpenId(loginAccountId);//登录时记录的loginaccount的值
        roleInfo.setSociaty("无");

        GameMethod.getInstance().saveRoleInfo((Activity) mContext, roleInfo);
    }

    @Override
    public void doExitApp() {
        Log.d("xcc_zendanix", "doExitApp");
        GameMethod.getInstance().exit((Activity) mContext);
    }

    @Override
    public void onStart() {
        // Forwarded only after init has run at least once; before that, the lifecycle call is
        // dropped without error.
        if (isInit) {
            Log.d("xcc_zendanix", "onStart");
            GameMethod.getInstance().onStart((Activity) mContext);
        }
    }

    @Override
    public void onResume() {
        if (isInit) {
            Log.d("xcc_zendanix", "onResume");
            GameMethod.getInstance().onResume((Activity) mContext);
        }
    }

    @Override
    public void onPause() {
        if (isInit) {
            Log.d("xcc_zendanix", "onPause");
            GameMethod.getInstance().onPause((Activity) mContext);
        }
    }

    @Override
    public void onStop() {
        if (isInit) {
            Log.d("xcc_zendanix", "onStop");
            GameMethod.getInstance().onStop((Activity) mContext);
        }
    }

    @Override
    public void onRestart() {
        if (isInit) {
            Log.d("xcc_zendanix", "onRestart");
            GameMethod.getInstance().onRestart((Activity) mContext);
        }
    }

    @Override
    public void onDestroy() {
        // Logged on every call, even when init never ran and nothing is forwarded.
        Log.d("xcc," , "channel_onDestroy");
        if (isInit) {
            Log.d("xcc_zendanix", "onDestroy");
            GameMethod.getInstance().onDestroy((Activity) mContext);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Not gated by isInit, so before init it forwards a null activity.
        GameMethod.getInstance().onActivityResult((Activity) mContext, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        GameMethod.getInstance().onNewIntent((Activity)mContext, intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GameMethod.getInstance().onConfigurationChanged((Activity)mContext,newConfig);
    }

    @Override
    public void doVerify(Activity context) {

    }

    @Override
    public String getChannelOrderData() {
        return null;
    }

    @Override
    public void startCpaturer(Bitmap bitmap) {

    }


}
