/*
 * Static bridge between a Unity game and Android services: the game calls these public static
 * methods, usually with JSON strings, and gets plain strings back, while asynchronous results
 * (login, pay, relogin) go back through doCallback, which splits a "GameObject:Method" string and
 * calls UnityPlayer.UnitySendMessage. Init must run first, because it stores the Activity and
 * creates the PlatformHelper that most Platform* methods delegate to. Shared static state is
 * sActivity, sPlatformHelper, the two splash views and userAccount, which login success writes and
 * the real-name queries read. Many entry points return fixed configuration values or empty
 * strings, and JSON errors are mostly logged and swallowed so the call returns its default.
 */
package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getui.push.CustomIntentService;
import com.getui.push.CustomPushService;
import com.getui.push.GetuiPushId;
import com.igexin.sdk.PushManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Locale;

import jedi.cabbagesdk.module.CabbageSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlatform extends PlatformBase {

    /**
     * Set only by Init; every method that needs a Context, the clipboard, assets or the UI thread
     * dereferences it, so calling them before Init throws NullPointerException.
     */
    public static Activity sActivity;// 首次启动的activity
    /**
     * Created and initialised in Init; name, channel, login, pay, exit, logo type and server URL
     * queries all go through this instance.
     */
    public static PlatformHelperBase sPlatformHelper;
    /**
     * Read by addSplashViewFangCengMi, which hides it once the replacement splash has been added;
     * it must already hold a view by then.
     */
    private static View sViewSplash;// app启动时的屏幕
    private static View sViewSplashFangCengMi;// app启动时的屏幕防遮罩版本

    private static RelativeLayout sVideoLayout = null;

    /**
     * 获取推送的设备ID
     */
    public static String getDevicePushId() {
        return GetuiPushId.getPushId();
    }

    /**
     * 获取推送的设备ID
     */
    public static String getNotificationDeviceId() {
        return GetuiPushId.getPushId();
    }

    /**
     * 初始化框架
     *
     * @param mainActivity 首次启动游戏的Activity
     */
    public static void Init(Activity mainActivity) {
        // Stored before anything else because the push setup, the helper and the later static
        // methods all use it.
        sActivity = mainActivity;

        // 初始化Android端推送
        PushManager.getInstance().initialize(sActivity, CustomPushService.class);
        // Push is initialised with its service before the intent service is registered; both use
        // the same Activity as context.
        PushManager.getInstance().registerPushIntentService(sActivity, CustomIntentService.class);

        sPlatformHelper = new PlatformHelper();
        // The helper must be initialised before TalkingDataHelper.init on the next line, which
        // asks it for the channel.
        sPlatformHelper.init(sActivity);

        TalkingDataHelper.init(mainActivity, sPlatformHelper.getTalkingDataChannel());

        // 删除更新安装包
        AppUpdate appUp = new AppUpdate(mainActivity);
        // Each start removes any previously downloaded update package, so a stale installer does
        // not survive a relaunch.
        appUp.delDownloadFile();
    }

    public static String PlatformGetName() {
        return sPlatformHelper.getPlatformName();
    }

    public static String PlatformGetChannel() {
        return sPlatformHelper.getPlatformChannel();
    }

    /**
     * jsonStr must be valid JSON holding a "callback" string of the form "Object:Method"; the call
     * returns null at once and the result arrives later through that callback.
     */
    public static String PlatformLogin(String jsonStr) throws Exception {
        Log.d("PlatformLogin", jsonStr);
        JSONObject jsonObj = getJsonObjectFromString(jsonStr);
        final String callbackStr = jsonObj.getString("callback");
        sPlatformHelper.doLogin(new LoginCallback() {
            @Override
            public void loginSuccess(String uid, String uToken, String unionId) {
                // Kept so PlatformRealNameData and GetRealNameDataTotalPay can query with the
                // logged-in uid.
                userAccount = uid;
                JSONObject jsonObj = new JSONObject();
                try {
                    // Success payload sent to the game: code 1, the uid as login_id, the token as
                    // login_session, login_type 1 and unionId as login_channel.
                    jsonObj.put("code", 1);
                    jsonObj.put("login_id", uid);
                    jsonObj.put("login_session", uToken);
                    jsonObj.put("login_type", 1);
                    jsonObj.put("login_channel", unionId);
                    jsonObj.put("msg", "success");
                    doCallback(callbackStr, jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginFail(String msg) {
                // A failed login is only logged; no message is sent to the game callback.
                Log.e("MyPlatform", msg);
            }
        });
        return null;
    }

    public static String PlatformLogout(int is_del_role) {
        // is_del_role is not read; logout goes straight to CabbageSDK and the game gets an empty
        // string.
        CabbageSDK.getsInst().logout();
        return "";
    }

    /**
     * Returns an empty string in every case; malformed JSON or a missing "methodName" is only
     * logged.
     */
    public static String invokeNativeCommon(String jsonStr) {

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String methodName = jsonObj.getString("methodName");
            if (methodName.equals("PlatformRealNameData")) {
            } else if (methodName.equals("GetRealNameDataTotalPay")) {
            } else if (methodName.equals("PlatformGoVerify")) {
            } else if (methodName.equals("RefreshTotalTime")) {
                String params = jsonObj.getString("methodParams");
                JSONObject paramsObj = new JSONObject(params);
                int ts = paramsObj.getInt("ts");
                int ol_time = paramsObj.getInt("ol_time");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 把指定文案复制到剪贴板
     */
    public static String writeClipBoardString(String ClipboardText) {
        // Any failure, such as sActivity being null, is printed and the caller still receives an
        // empty string.
        try {
            ClipboardManager cm = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", ClipboardText);
            cm.setPrimaryClip(mClipData);
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设置登陆account
     */
    public static String setAccount(String account) {
        TalkingDataHelper.setAccount(account);
        return "";
    }

    /**
     * 设置区服
     */
    public static String setGameServer(String serverName) {
        TalkingDataHelper.setGameServer(serverName);
        return "";
    }

    /**
     * 设置等级
     */
    public static String setLevel(String levelStr) {
        // levelStr must be a decimal integer; otherwise Integer.valueOf throws
        // NumberFormatException, which is not caught here and reaches the caller.
        TalkingDataHelper.setLevel(Integer.valueOf(levelStr));
        return "";
    }

    public static String getDeviceIMEI() {
        // Returns the same value as getDeviceUUID and getDeviceId; only getDeviceImei asks
        // AppUtils.getDeviceIMEI.
        return getDeviceUUID();
    }

    public static String getGameConfig(String configName) {
        // Fixed answers per config name; any other name returns null, and a null configName throws
        // NullPointerException.
        if (configName.equals("Oversea"))
            return "0";
        else if (configName.equals("NeedSdkExit"))
            return "1";
        else if (configName.equals("CoverRelogin"))
            return "1";
        else if (configName.equals("LogoType"))
            return "2";
        return null;
    }

    /**
     * SDK切换账号后通知游戏重新登录
     */
    public static void sdkSwitchAccount(String account, String token, int channel) {
        try {
            // The callback target is fixed, so this always sends to object "Main", method
            // "OnRelogin", with a payload like the login one but without login_channel.
            JSONObject jsonObj = getJsonObjectFromString("{\"callback\":\"Main:OnRelogin\",\"otherParams\":\"\"}");
            final String callbackStr = jsonObj.getString("callback");
            JSONObject retParams = new JSONObject();
            try {
                retParams.put("code", 1);
                retParams.put("login_id", account);
                retParams.put("login_session", token);
                retParams.put("login_type", 1);
                retParams.put("msg", "success");
                doCallback(callbackStr, retParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getLogoType(String configParam) {
        return sPlatformHelper.getLogoType(configParam);
    }

    /**
     * callbackStr here is a JSON object whose "callback" field holds the "Object:Method" string,
     * not the bare string itself.
     */
    public static void doCallbackWithParams(String callbackStr, String jsonStrParams) {
        JSONObject callbackObj = getJsonObjectFromString(callbackStr);
        try {
            doCallback(callbackObj.getString("callback"), jsonStrParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String PlatformDoSdkExit(String param) {
        sPlatformHelper.PlatformDoSdkExit(param);
        return null;
    }

    public static String PlatformSwitchAccount(String param) throws JSONException {
        try {
            // Logout errors are printed and ignored, and the method returns null whether or not
            // logout succeeded.
            CabbageSDK.getsInst().logout();//登出，清掉登录信息
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String PlatformPay(final String jsonStr) throws JSONException {
        JSONObject jsonObj = getJsonObjectFromString(jsonStr);
        final String callbackStr = jsonObj.getString("callback");

        // The "otherParams" field is passed to the helper as a string, so it must be present in
        // jsonStr; the pay outcome arrives later in payFinish.
        String payInfoJsonStr = jsonObj.getString("otherParams");
        sPlatformHelper.doPay(payInfoJsonStr, new PayCallback() {
            @Override
            public void payFinish(int code, String msg) {
                JSONObject retParams = new JSONObject();
                try {
                    // 触发platform回调
                    retParams.put("code", code);
                    retParams.put("msg", msg);
                    Log.d("支付成功", callbackStr + retParams.toString());
                    // code and msg from the helper are forwarded unchanged, so the game decides
                    // success or failure from code.
                    MyPlatform.doCallback(callbackStr, retParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }

    public static String PlatformSubmitUinfo(String jsonStr) {
        try {
            Log.d("角色", jsonStr);
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The whole parsed object goes to the helper; parse errors are printed and the method
            // returns null either way.
            sPlatformHelper.submitUinfo(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String PlatformSubmitUinfoCreateRole(String jsonStr) {
        try {
            // Requires server_id, server_name, role_id and role_level; a missing key or a
            // non-integer id or level is logged and the method returns null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            String serverId = jsonObj.getString("server_id");
            String serverName = jsonObj.getString("server_name");
            int roleId = jsonObj.getInt("role_id");
            int roleLevel = jsonObj.getInt("role_level");

            String hashKey = String.format("%s_%d", serverId, roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds {"tag":..., "price":[8 rows], "gift":{"type":1,"price":[34 rows]}} as a JSON string;
     * the tag text is passed through unchanged.
     */
    public static String getPriceInfo() throws JSONException {

        JSONObject retObj = new JSONObject();
        retObj.put("tag", "￥{0}");
        {
            // 普通
            double[][] priceArr = new double[][] {
                    // {"price in RMB/USD", "multiple", "min rmb"}
                    {30, 2, 300},
                    {500, 1, 5000},
                    {300, 1, 3000},
                    {100, 1, 1000},
                    {50, 1, 500},
                    {10, 1, 100},
                    {1000, 1, 10000},
                    {2000, 1, 20000},
            };
            JSONArray priceJsonArr = new JSONArray();
            // Column 0 stays a double and columns 1 and 2 are cast to int, so the row {30, 2, 300}
            // becomes the double 30 followed by the ints 2 and 300.
            for (double[] strArr : priceArr) {
                JSONArray strJsonArr = new JSONArray();
                strJsonArr.put(strArr[0]);
                strJsonArr.put((int) strArr[1]);
                strJsonArr.put((int) strArr[2]);
                priceJsonArr.put(strJsonArr);
            }

            retObj.put("price", priceJsonArr);
        }

        {
            // 礼包
            JSONObject priceObj = new JSONObject();
            priceObj.put("type", 1);

            double[][] productInfos = new double[][] {
                    // {"price", "productId", "coin", "gift coin"}
                    {42, 101, 420, 180},
                    {60, 102, 600, 120},
                    {180, 103, 1800, 400},
                    {180, 104, 1800, 400},
                    {240, 105, 2400, 600},
                    {240, 106, 2400, 600},
                    {60, 107, 600, 300},
                    {180, 108, 1800, 800},

                    {6, 201, 60, 150},
                    {30, 202, 300, 128},
                    {148, 203, 1480, 400},
                    {148, 204, 1480, 400},
                    {198, 205, 1980, 600},
                    {198, 206, 1980, 600},
                    {30, 207, 300, 200},
                    {98, 208, 980, 800},
                    {6, 209, 60, 120},

                    {6, 210, 60, 120},
                    {6, 211, 60, 120},
                    {30, 212, 300, 180},
                    {30, 213, 300, 180},
                    {30, 214, 300, 300},
                    {30, 215, 300, 75},
                    {6, 216, 60, 207},
                    {30, 217, 300, 210},
                    {98, 218, 980, 400},

                    {30, 219, 300, 150},
                    {6, 220, 60, 36},
                    {98, 221, 980, 300},
                    {148, 222, 1480, 500},

                    {148, 223, 1480, 500},
                    {148, 224, 1480, 500},
                    {148, 225, 1480, 500},
                    {198, 226, 1980, 800},
            };
            JSONArray priceJsonArr = new JSONArray();
            // Product id and coin (columns 1 and 2) are cast to int, while price and gift coin
            // stay doubles; {6, 201, 60, 150} yields the double 6, the ints 201 and 60, and the
            // double 150.
            for (double[] strArr : productInfos) {
                JSONArray strJsonArr = new JSONArray();
                strJsonArr.put(strArr[0]);
                strJsonArr.put((int) strArr[1]);
                strJsonArr.put((int) strArr[2]);
                strJsonArr.put(strArr[3]);

                priceJsonArr.put(strJsonArr);
            }

            priceObj.put("price", priceJsonArr);
            retObj.put("gift", priceObj);
        }
        return retObj.toString();
    }

    public static String getPlayerArea() {
        // The country code is lower-cased, for example "CN" becomes "cn"; a locale with no country
        // gives an empty string.
        return Locale.getDefault().getCountry().toLowerCase();
    }

    public static String getLanguageMap() {

        String langMapStr[][] = new String[][]{
                // {"lang", "language name", "tip", "btn"}
                {"zh_cn", "简体中文", "选择语言", "确定"},
        };
        // Each row becomes its own four-string JSON array, so the single row here produces an
        // outer array holding one array.
        JSONArray langArr = new JSONArray();
        for (String[] strArr : langMapStr) {
            JSONArray strJsonArr = new JSONArray();
            for (String str : strArr) {
                strJsonArr.put(str);
            }
            langArr.put(strJsonArr);
        }
        return langArr.toString();
    }

    /**
     * 初始化服务器时间戳
     */
    public static String getInitTimeMillis(String timeStr) {
        // timeStr is not read; the device clock in milliseconds is returned as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 返回SDK配置信息：默认语言、语言模式
     */
    public static String getSDKConfig() {
        // Produces the literal {"DefaultLang":"zh_cn","LangMode":1}.
        return "{\"DefaultLang\":" + "\"zh_cn\"" + ",\"LangMode\":" + 1 + "}";
    }

    public static String getDeviceModel() {

        return AppUtils.getDeviceModel(sActivity);

    }

    public static String getDeviceId() {
        return getDeviceUUID();
    }

    /**
     * 获取app包名
     */
    public static String getPackageName() {
        String strPackageName = "";
        try {
            // Any exception, including a null sActivity, is swallowed, and the method returns the
            // empty string it started with.
            PackageInfo info = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
            strPackageName = info.packageName;
            if (strPackageName != null && strPackageName.length() > 0) {
                return strPackageName;
            }
            return "";
        } catch (Exception e) {

        }
        return strPackageName;
    }
    /**
     * 取得app包名
     */
    public static String getPackageName(String strName) {

        // strName is not read; the package name comes from AppUtils for sActivity.
        return AppUtils.getPackageName(sActivity);

    }

    /**
     * 获取设备imei
     */
    public static String getDeviceImei() {
        return AppUtils.getDeviceIMEI(sActivity);
    }

    /**
     * 应用内跳转网页
     */
    public static String openUrlInApp(String strRetUrl) {
        // The target page receives the address under the "url" extra; the method returns null
        // after starting it.
        Intent intent = new Intent(sActivity, WebViewActivity.class);
        intent.putExtra("url", strRetUrl);
        sActivity.startActivity(intent);
        return null;
    }

    /**
     * 跳转网页
     */
    public static String openUrl(String strRetUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strRetUrl));
        // If no installed app handles ACTION_VIEW for the URI, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        sActivity.startActivity(intent);
        return "";
    }

    public static String getDeviceUUID() {
        return AppUtils.getDeviceUUID(sActivity);
    }

    /**
     * 获取主服务器地址
     */
    public static String getMainServerUrl() {
        return sPlatformHelper.getMainServerUrl();
    }

    /**
     * 安装包更新
     *
     * @param param 包含url、mode、force的json
     */
    public static String doPackageUpdate(String param) {
        try {
            JSONObject jsonObj = new JSONObject(param);
            String strUrl = jsonObj.getString("url");
            // All three keys are required; a missing one is logged and no update starts.
            int nMode = jsonObj.getInt("mode");
            int force = jsonObj.getInt("force");
            String type = "other";
            // mode 1 selects "apk", 2 selects "web" and any other value "other"; for example
            // {"mode":2,"force":1} calls callUpdate with type "web" and force 1.
            if (nMode == 1) {
                type = "apk";
            } else if (nMode == 2) {
                type = "web";
            }
            AppUpdate appUp = new AppUpdate(sActivity);
            appUp.callUpdate(strUrl, type, null, force, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否显示启动页
     */

    public static String needShowFlashScreen() {
        Log.d("beforeEnter","needShowFlashScreen被调用");
        // Always "0", so the launch splash is reported as not needed.
        return "0";
    }

    public static String isFunctionOpen(String function){
        // "jedi_flash" is answered before reflection and always gives "0".
        if (function.equals("jedi_flash")) {
            Log.d("beforeEnter","jedi_flash被调用");
            return "0";
        }
        try{
            // 通过反射调用SelfUtils中的is<Function>Open方法
            String function_first = function.substring(0, 1).toUpperCase();
            String function_next = function.substring(1);
            String methodName = "is"+function_first+function_next+"Open";
            Method method = null;
            String res = "-1";
            if(((method = SelfUtils.class.getMethod(methodName)) != null)){
                // The method must be public, static and take no arguments; its result is turned
                // into text with String.valueOf, so true gives "true".
                Object object = method.invoke(null);
                res = String.valueOf(object);
            }
            return res;
        }catch (NoSuchMethodException|IllegalAccessException|IllegalArgumentException|InvocationTargetException e){
        }
        // Reached when the method is missing or cannot be invoked, so "-1" means the function is
        // unknown.
        return "-1";
    }

    /**
     * Null until a login succeeds; the real-name queries read it when their runnables execute on
     * the UI thread.
     */
    private static String userAccount;

    /**
     * Returns null when jsonStr is not valid JSON, so callers that read a field from the result
     * then throw NullPointerException.
     */
    private static JSONObject getJsonObjectFromString(String jsonStr) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    private static void doCallback(String callbackStr, String jsonParamsStr) {
        // "Main:OnRelogin" gives object "Main" and method "OnRelogin"; a string with no colon is
        // logged and dropped, and parts after the second are ignored, so "A:B:C" targets A.B.
        String strArr[] = callbackStr.split(":");
        if (strArr.length < 2) {
            Log.e("MyPlatform", "callback str:" + callbackStr + " error");
            return;
        }
        UnityPlayer.UnitySendMessage(strArr[0], strArr[1], jsonParamsStr);
    }

    private static void hideSplashView() {
        // Views may only be changed on the UI thread, so the work is posted there.
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                addSplashViewFangCengMi(sActivity);
            }
        });
    }

    /**
     * 打开客服
     */
    public static String PlatformOpenKefu(String jsonStr) {
        // Every key in jsonStr is appended as "&key=value" (the value URL-encoded, as is the device
        // model) in the order jsonObj.keys() yields, e.g. {"uid":"7"} adds "&uid=7" after country.
        // An empty object appends nothing.
        try {
            // Malformed jsonStr or a non-string value is logged and no page opens; the method
            // returns null in both cases.
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObj.keys();
            String extraInfo = "";
            while (keys.hasNext()) {
                String key = keys.next();
                extraInfo += "&" + key + "=" + Uri.encode(jsonObj.getString(key));
            }
            // Language and country come from the default Locale at call time, for example "zh" and
            // "CN".
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            String url = "https://gate.example/gate.php?" + String.format(
                    "pid=p16s&pltid=0&uphone=%s&platform=%s&deviceId=%s&lang=%s&country=%s%s"
                    , Uri.encode(getDeviceModel()), PlatformGetName(), getDeviceId(), lang, country, extraInfo);

            openUrlInApp(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a dialog with a centred 23sp title and 18sp body; the negative button has no
     * listener, so it only dismisses the dialog, as tapping outside does because it is cancelable.
     */
    private static void showAlertView(String title, String content) {
        TextView titleView = new TextView(sActivity);
        titleView.setText(title);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(23);

        TextView contentView = new TextView(sActivity);
        contentView.setText(content);
        contentView.setPadding(10, 10, 10, 10);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(18);

        AlertDialog.Builder dialog = new AlertDialog.Builder(sActivity);
        dialog.setCustomTitle(titleView);
        dialog.setView(contentView);
        dialog.setCancelable(true);
        dialog.setNegativeButton("\u0237\ufffd\ufffd", null);
        dialog.create().show();
    }

    /*
     * 增加防遮罩的splash
     */
    private static void addSplashViewFangCengMi(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is found by its resource name through AppUtils and laid over the current
        // content at wrap_content size.
        int viewSplashLayoutId = AppUtils.getLayoutId(activity, "activity_splash_1");
        sViewSplashFangCengMi = inflater.inflate(viewSplashLayoutId, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.addContentView(sViewSplashFangCengMi, params);

        // The original splash is made invisible only after the replacement is added, so the screen
        // is never left without a splash.
        sViewSplash.setVisibility(View.INVISIBLE); // 隐藏原来的splash
        // 隐藏防遮罩splash
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideSplashViewFangCengMi();
            }
        }, 1000);
    }

    private static void hideSplashViewFangCengMi() {
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The replacement splash is only made invisible, not removed, so it stays in the
                // view tree.
                sViewSplashFangCengMi.setVisibility(View.INVISIBLE);
            }
        });
    }



    /**
     * 读取剪贴板
     */
    public static String getClipBoardString() {
        ClipboardManager cmb = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // cmb.hasPrimaryClip()必须要判断
        if (cmb != null && cmb.hasPrimaryClip() && cmb.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // Only the first item of the clip is read.
            return cmb.getPrimaryClip().getItemAt(0).getText().toString();
        }
        return "";
    }


    public static String getTotalRam() {
        // String concatenation of the double gives text such as "3711.0", or "0.0" when the size
        // could not be read.
        return "" + MyPlatform.getTotalRam1(sActivity);
    }

    public static String getSystemModel() {
        return com.almevia.jedidata.DeviceInfo.getSystemModel();
    }
    public static double getTotalRam1(Context context) {
        String path = "/proc/meminfo";
        String memTotalKb = null;
        double totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // Takes the second whitespace-separated token of the first line, which must be the
            // total memory in kB, for example "MemTotal:   3800000 kB" yields "3800000".
            memTotalKb = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (memTotalKb != null) {
            try {
                // 单位换算为MB并向上取整
                totalRam = Math.ceil(Float.valueOf(memTotalKb) / 1024);
            } catch (Exception e) {
            }
        }
        return totalRam;
    }

    public static void copyAssetBundleZip(String path) {
        Log.d("beforeEnter","copyAssetBundleZip被调用");

        AssetManager am = sActivity.getAssets();
        InputStream ins = null;
        FileOutputStream outs = null;
        try {
            ins = am.open("AssetBundle.zip");
            // FileOutputStream truncates any existing file at path, so the copy replaces it.
            outs = new FileOutputStream(path);
            byte[] buffer = new byte[2048];
            int len = 0;
            // Copies in 2048-byte chunks until read returns -1; an IOException partway through
            // leaves the bytes written so far in the file.
            while ((len = ins.read(buffer)) != -1) {
                outs.write(buffer, 0, len);
            }
            outs.flush();
            ins.close();
            // Nulling each stream after closing it keeps the finally block from closing it a
            // second time.
            ins = null;
            outs.close();
            outs = null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ins != null)
                    ins.close();
                if (outs != null)
                    outs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getBundleIdentifier() {
        return sActivity.getPackageName();
    }

    public static String PlatformCommon(String strJson){
        try {
            JSONObject jsonObj = new JSONObject(strJson);
            String func = "";
            String params = "";
            // A missing "func" leaves it empty and falls to the default branch, and a missing
            // "param" is tolerated.
            if(jsonObj.has("func")){
                func = jsonObj.getString("func");
            }
            if (jsonObj.has("param")) {
                params = jsonObj.getString("param");
            }

            // NeedResetLogo and NeedResetBack answer "3", NeedAddFlash answers "2", and any other
            // name answers an empty string.
            switch (func) {
                case "NeedResetLogo":
                    return "3";
                case "NeedResetBack":
                    return "3";
                case "NeedAddFlash":
                    return "2";
                default:
                    return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String PlatformRealNameData(String jsonStr) {
        // The verification helper is initialised on each call, with a fixed tag and the platform
        // name, before the query is posted.
        JediRNVerifyHelper.getInstance().initSDK(sActivity,"cn_p16", sPlatformHelper.getPlatformName());
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // userAccount is read when the runnable executes, not when it is posted, so a
                // login finishing before then is included.
                JediRNVerifyHelper.getInstance().beforeEnterGameQuery(userAccount);
            }
        });
        return "";
    }

    public static String GetRealNameDataTotalPay(String param){
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Unlike PlatformRealNameData, this call does not initialise the helper first.
                JediRNVerifyHelper.getInstance().fromSettingQuery(userAccount);
            }
        });
        return "";
    }

    public static String RefreshTotalTime(String strJson){
        try {
            // Expects a two-element JSON array [ts, ol_time]; the (int) casts need both values
            // parsed as Integer, so a number beyond int range or with a fraction throws
            // ClassCastException, which is not caught.
            JSONArray jsonArr = new JSONArray(strJson);
            int ts = (int)jsonArr.get(0);
            int ol_time = (int)jsonArr.get(1);
            JediRNVerifyHelper.getInstance().uploadPlayTsToServer(ts, ol_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * This and the following entry points ignore any arguments and return a constant: mostly an
     * empty string, sometimes "0", "1" or null.
     */
    public static String PlatformOpenNaverCafe() {
        return "";
    }

    public static String PlatformShowUserCenter() {
        return "";
    }

    public static String PlatformdoGuestRegist() {
        return "";
    }

    public static String PlatformShareScreenshots(String param) {
        return "";
    }

    public static String PlatformInviteFriend(String param) {
        return "";
    }

    public static String  PlatformCompleteGuide() {
        return "";
    }

    public static String PlatformInitNaverCafe() {
        return "";
    }

    public static String PlatformShareLink(String param) {
        return "";
    }

    /**
     * Returns null without reading params, so it never throws the declared JSONException.
     */
    public static String PlatformLogEvent(String params) throws JSONException {
        return null;
    }

    public static String getLanguage() {
        return "zh";
    }

    public static String getAppCountry() {
        return "cn";
    }

    public static String openPlatformStoreUrl() {
        return "";
    }

    public static String rateApp2(String params) {
        return "";
    }

    public static String getClipText(String params) {
        return null;
    }

    public static String getDeviceIdfa() {
        return "";
    }

    /**
     * The argument is ignored and the answer is always "android".
     */
    public static String getPlatformOS(String v) {
        return "android";
    }

    public static String onGameLoadingEnd() {
        return "";
    }

    public static String onGameLogout() {
        return "";
    }

    public static String gameInitSuccess() {
        return null;
    }

    public static String logThirdPay(String params, int flag) {
        return "";
    }

    /**
     * Always "1", the only non-empty debug answer here.
     */
    public static String getDebugIgnoreError() {
        return "1";
    }

    public static String getDeviceAAID() {
        return "";
    }

    public static String getDeviceIdfa(String params) {
        return "";
    }

    public static String getLoadingAnimationEnableBack() {
        return "";
    }

    public static String getLoadingAnimationType() {
        return "";
    }

    public static String getTdid() {
        return "";
    }

    public static String isFromGameCenter() {
        return "0";
    }

    public static String needShowGerenXinxiTiaokuan() {
        return "0";
    }

    public static String needShowInviteFriend() {
        return "";
    }

    public static String needShowNaverCafe() {
        return "";
    }

    public static String isTDLogOpen() {
        return "0";
    }

    public static String logGuideEvent(String params) {
        return "0";
    }

    public static String PlatformLikeClick() {
        return "";
    }
    public static String getNetState() {
        return "";
    }
    public static String getDataEyeUid() {
        return "";
    }
    /**
     * "0" here reports that no platform exit step is needed.
     */
    public static String PlatformIsNeedPlatformExit() {
        return "0";
    }
    public static String PlatformInit(String param) { return null; }
    public static String getOppoVipLevel(String command) {
        return "";
    }
    public static String showPrivacy(String command){
        return "";
    }
    public static String openUrlPost(String command){return null;}
    public static String PlatformIsNeedShowLargePay(){return "0";}
    public static String PlatformIsNeedShowUserCenter(){return "0";}
    public static String bindingAccount(String command){return "";}
    public static String startGameCenter(){return "";}
    /**
     * Both "1" answers here and on PlatformIsNeedSubmitUinfo report that role info should be
     * submitted.
     */
    public static String PlatformIsNeedSubUinfoCreateRole(){return "1";}
    public static String PlatformIsCoverRelogin(String s) {
        return "1";
    }
    public static String PlatformIsNeedExitReLogin() {
        return "0";
    }
    public static String PlatformIsNeedSubmitUinfo() {return "1";}
    public static String getRemoteFileSize(String url){return "0";}
    public static String callUpdate(String targetVer){return "";}
    public static String afLogEvent(String content){return null;}
    public static String trackPlayerLevelUp(int level){return "";}

    /**
     * The game name is a fixed string.
     */
    public static String GetGameName(){return "正统三国";}
}
