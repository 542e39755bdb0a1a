/*
 * Binds the game to CabbageSDK through the PlatformHelperBase contract. init keeps the Activity in
 * a static field and registers one result callback, which dispatches SDK codes for exit, pay,
 * login and logout. doLogin and doPay store the game's callbacks, then start the SDK call on the
 * UI thread, and the SDK callback later reports back through them. A successful login stores
 * channel_openid and user_id, which doPay and submitUinfo then read, so those calls rely on a
 * prior login.
 */
package com.almevia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.jedi.cabbagesdk.base.CabbageSDKAPP;
import com.unity3d.player.UnityPlayer;

import jedi.cabbagesdk.module.CabbageSDK;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper  extends PlatformHelperBase
{
    /**
     * Static, so every instance shares it and it holds the Activity from the last init; each
     * UI-thread post and the exit path read it, so init must run first.
     */
    private static Activity mActivity;   //上下文
    private LoginCallback mLoginCallback;
    private PayCallback mPayCallback;
    /**
     * channel_openid and user_id stay null until LOGIN_SUCCESS fills them.
     */
    private String channel_openid;//账号
    private String user_id ;

    /**
     * Static copy of channel_openid, rewritten on each successful login.
     */
    private  static  String userAccount;

    @Override
    public void init(Activity activity)
    {
        mActivity = activity;
        // Registers the SDK callback before anything can produce a login or pay result.
        initCallbacks();
        // For example "huchi_zendanix|" followed by the SDK's channel flag.
        String gameName = PlatformHelper.this.getPlatformName() + "|" + PlatformHelper.this.getPlatformChannel();
        JediDataHelper.init(mActivity, "CN-p16",gameName);
    }

    public  void initCallbacks()
    {
        CabbageSDK.getsInst().setCabbageSDKCallback(new CabbageSDKCallback() {
            @Override
            public void onResult(String code, JSONObject data) {
                switch (code) {
                    case "EXIT_SUCCESS":
                        try {
                            // Decides how a successful SDK exit ends: "0" finishes the Activity
                            // and ends the process at once, "1" hands the choice to the game, and
                            // any other value does nothing. A missing key throws and is only
                            // logged.
                            final String exit_exist = data.getString("exit_existed");
                            if (exit_exist.equals("0"))
                            {
                                mActivity.finish();
                                System.exit(0);
                            } else if(exit_exist.equals("1"))
                            {
                                // 交给游戏确认是否退出
                                final JSONObject ret = new JSONObject();
                                try {
                                    ret.put("func", "CheckExitGame");
                                    ret.put("ret", "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Sends {"func":"CheckExitGame","ret":""} to the Unity object
                                // "Main", method OnCommonReceive.
                                UnityPlayer.UnitySendMessage("Main", "OnCommonReceive", ret.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "EXIT_FAIL":
                        break;
                    case "PAY_SUCCESS":
                        // mPayCallback is set only in doPay, so this needs a prior doPay. Only
                        // success reaches the game's pay callback.
                        mPayCallback.payFinish(1,"success");
                        break;
                    case "PAY_FAIL":
                        break;
                    case "LOGIN_SUCCESS":
                        try {
                            // The login payload is a JSON string nested under "data" and is parsed
                            // a second time; e.g. "data":
                            // "{\"channel_openid\":\"a1\",\"user_id\":\"77\"}" yields
                            // channel_openid "a1" and user_id "77".
                            final String login_data = data.getString("data");
                            JSONObject data_obj = new JSONObject(login_data);
                            //保存 channel_openid 和 user_id
                            channel_openid = data_obj.getString("channel_openid");
                            user_id = data_obj.getString("user_id");
                            userAccount=channel_openid;

                           // mLoginCallback is set only in doLogin, so this needs a prior doLogin.
                           mLoginCallback.loginSuccess(user_id, login_data, getPlatformChannel());

                            // The analytics login is reported after the game has been told, using
                            // the same user_id.
                            JediDataHelper.loginPlat(user_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "LOGIN_FAIL":
                        // A failed login reopens the SDK login straight away, with no retry limit.
                        CabbageSDK.getsInst().login();
                        break;
                    case "LOGOUT_SUCCESS":
                        mActivity.runOnUiThread(new Runnable() {
                            public void run()
                            {
                                MyPlatform.sdkSwitchAccount("","",1);
                                // Created inside the UI-thread Runnable, so the Handler binds to
                                // the main looper and the delayed login runs there too.
                                final Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    public void run() {
                                        CabbageSDK.getsInst().login();
                                    }
                                };
                                // The new login opens 1400 ms after the game is told of the
                                // account switch.
                                handler.postDelayed(runnable, 1400);
                            }
                        });
                        break;
                    case "LOGOUT_FAIL":
                        break;

                }
            }
        });

    }


    /**
     * 平台的标识
     */
    @Override
    public String getTalkingDataChannel() {
        // Same value as getPlatformName, "huchi_zendanix".
        return getPlatformName(); //统计平台渠道号
    }

    /**
     * 用来区分平台渠道
     */
    @Override
    public String getPlatformChannel() {
        // Read from the CabbageSDKAPP static field on each call, so it reflects whatever that
        // field holds at the time.
        return CabbageSDKAPP.thirdChannelFlag;
    }



    /**
     * 登录
     */
    @Override
    public void doLogin(LoginCallback cb)
    {
        // Stored before the login starts so LOGIN_SUCCESS can reach it; a later doLogin replaces
        // it.
        this.mLoginCallback = cb;

        mActivity.runOnUiThread(new Runnable() {
            public void run()
            {

                CabbageSDK.getsInst().login();
            }
        });

    }

    /**
     * 切换账号（空实现）
     */
    @Override
    public void doSwitchAccount(String msg, LoginCallback loginCallback) {

    }


    /**
     * 支付
     */
    @Override
    public void doPay(final String payParams, final PayCallback payCallback)
    {
    try {
        // Parsed on the calling thread; unparsable payParams are only logged, so the pay callback
        // is not stored and the SDK is not called.
        final JSONObject json = new JSONObject(payParams);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Set on the UI thread just before the SDK pay call; PAY_SUCCESS uses
                    // whichever callback was stored last.
                    mPayCallback = payCallback;

                    Bundle bundle = new Bundle();
                    // Each getString and getInt throws JSONException on a missing key, which skips
                    // the SDK pay call; the error is only logged.
                    String orderId = json.getString("orderId");
                    String server_id = json.getString("serverId");

                    // Comes from the last login; null if no login has succeeded.
                    bundle.putString("channel_openid", channel_openid);// 对应该渠道号的openid，
                    bundle.putString("goods_name", json.getString("productName"));// 商品名称
                    // Every order sends goods_id "1"; the product itself is described only by
                    // goods_name.
                    bundle.putString("goods_id", "1");
                    // Whole-number money plus ".00", e.g. 30 becomes "30.00".
                    bundle.putString("amount", json.getInt("money") + ".00");// 支付金额，单位为元，保留两位小数
                    bundle.putString("game_trade_no", orderId);// 订单号
                    bundle.putString("server_id", server_id);// 服务器id
                    bundle.putString("server_name", json.getString("serverName"));// 服务器名称
                    bundle.putString("role_id", json.getString("uid"));// 角色id
                    bundle.putString("role_name", json.getString("userName"));// 角色名
                    bundle.putInt("role_level", json.getInt("userUlv"));// 角色级别
                    CabbageSDK.getsInst().pay(bundle);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
        } catch (JSONException e) {
        e.printStackTrace();
    }
    }

    @Override
    public String getLogoType(String lang) {

        // The same logo type is returned for every language.
        return "2";
    }

    /**
     * 获取主服url
     */
    @Override
    public String getMainServerUrl() {
        return SelfUtils.getMainServer();
    }

    /**
     * 退出
     */
    @Override
    public void PlatformDoSdkExit(String param) {

        mActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                // The outcome comes back to the registered callback as EXIT_SUCCESS or EXIT_FAIL.
                CabbageSDK.getsInst().exitApp();
            }
        });
    }


    @Override
    public String getPlatformName() {
        // Also used as the analytics channel and as the first part of the analytics game name
        // built in init.
        return "huchi_zendanix";
    }


    /**
     * 提交用户信息
     */
    @Override
    public void submitUinfo(JSONObject jsonObject) {
        Log.d("角色信息",jsonObject.toString());
        try
        {
        // All of these keys are required; a missing one throws before either the analytics event
        // or the SDK submit happens.
        final String loginID = jsonObject.getString("login_id");
        final String serverId = jsonObject.getString("server_id");
        final String serverName = jsonObject.getString("server_name");
        final String userName = jsonObject.getString("uname");
        final int roleId = jsonObject.getInt("uid");
        final int userLevel = jsonObject.getInt("ulevel");
        final int cpType = jsonObject.getInt("vip"); //cp类型的vip
        final int type = jsonObject.getInt("type"); //type:暂定有 0:创建角色 1:玩家进入游戏 2:角色升级
        // type 0, 1 or 2 selects the create-role, enter-game or level-up event in
        // JediDataHelper.setEvents.
        JediDataHelper.setEvents(type, loginID, serverId, roleId,userLevel,cpType,userName);

        CabbageSDKACHV cabbageSDKACHV = new CabbageSDKACHV();
        final int yuanbao = jsonObject.getInt("ugold");

        cabbageSDKACHV.setOpenUID(channel_openid);
        // create_ts is optional; when present, its int value is sent as a string, e.g. 12345
        // becomes "12345".
        if(jsonObject.has("create_ts")){
            cabbageSDKACHV.setRoleCTime(jsonObject.getInt("create_ts")+"");//角色创建时间
        }
        // The user_id saved at the last login is parsed as an int here.
        cabbageSDKACHV.setUser_id(Integer.valueOf(user_id));
        cabbageSDKACHV.setRoleId(String.valueOf(roleId));//角色数字型ID
        cabbageSDKACHV.setRoleName(userName);//角色名
        cabbageSDKACHV.setLevel(userLevel);//角色级别
        cabbageSDKACHV.setServerID(serverId);//区服ID
        cabbageSDKACHV.setServerName(serverName);//区服名
        cabbageSDKACHV.setVip(cpType);//Vip级别
        cabbageSDKACHV.setYuanbao(yuanbao);//元宝金币货币的剩余数
        // The SDK action type is the game's type plus one, so create role (0) is sent as 1, enter
        // game as 2 and level up as 3.
        cabbageSDKACHV.setDataType(type+1);//提交的动作类型
        CabbageSDK.getsInst().submitACHV(cabbageSDKACHV);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }



}
