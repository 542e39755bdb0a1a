/*
 * Static helpers for the SDK's base layer: they resolve and persist the package id, collect device
 * and network details, fill shared request parameters, send the SMS verification-code request, and
 * open links in WebActivity or the system browser. The package id backup is encrypted with
 * CHANNEL_KEY and kept twice, in an sm_channel file under external storage (path from
 * getSdkFilePath) and in DataStorage. readChannel tries the file first and falls back to the
 * DataStorage copy. init ties these together by collecting device info, replacing its package id
 * with resolvePackageId's answer and storing it with an SDK-info JSON. channelFilePath is the only
 * mutable static state.
 */
package com.veldezo.zendanix.sdk.base.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.veldezo.zendanix.sdk.base.activity.WebActivity;
import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.crypto.CryptoUtil;
import com.veldezo.zendanix.sdk.base.net.ResultCallback;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.util.MetaDataUtil;
import mobi.zendanix.sdk.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {
    // 存取渠道号的常量
    private static final String filename = "/zendanix/ChannelInfo";
    // 渠道文件加解密密钥
    private static final String CHANNEL_KEY = "CHANNEL_KEY_PLACEHOLDER";
    //参数的路径
    private static String channelFilePath;

    static {
        // It stays empty when storage is not mounted at class load, and getChannelFilePath then
        // builds the path on first use.
        channelFilePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            channelFilePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/zendanix/ChannelInfo";
        }
    }

    /**
     * base包当中的packageid请调用此方法读取
     *
     * @param context
     * @return packageId
     */
    public static int resolvePackageId(Context context, boolean isCallChannel) {
        // Precedence: a non-zero id from ZendaNixSDK AppInfo wins. The manifest id comes next, but
        // a force-update id (ending in 900) or a zero-number id (ending in 0000) gives way to a
        // non-zero local backup. Then the backup alone is used, otherwise 0. Only ids that are not
        // zero-number ids are written back as the backup.
        int packageId = 0;
        int formXMLPackId = 0;
        int appInfoPackageId = 0;
        int temp = 0;
        // 从配置文件中读取
        formXMLPackId = MetaDataUtil.getInt(context, CommonStrings.PackIdKeys.PACKAGE_ID,
                0);
        AppInfo info = ZendaNixSDK.getInstance(context).getAppInfo();
        // AppInfo holds the id as a string, and an empty one counts as 0 so that the manifest and
        // backup are consulted next.
        if (TextUtils.isEmpty(info.getPackageId())) {
            appInfoPackageId = 0;
        } else {
            appInfoPackageId = CommonUtil.toInt(info.getPackageId());
        }
        // A missing manifest id only shows a toast, and resolution still continues with AppInfo
        // and the backup.
        if (formXMLPackId == 0) {
            ToastUtil.show(context, CommonStrings.ButtonTexts.NO_PACKAGE_ID);
        }

        if (appInfoPackageId != 0) {
            Logger.debug("ZendaNixSDK写入packid appInfoPackageId=" + appInfoPackageId);
            // Example: an AppInfo id of 120000 ends in 0000, so it is returned but not saved as
            // the backup, while 12345 is returned and also saved.
            if (!isZeroNumberPackId(appInfoPackageId)) {
                SdkHelper.saveChannelId(context, "" + appInfoPackageId);
            }
            return appInfoPackageId;
        }
        // 第三个获得本地备份渠道号
        temp = CommonUtil.toInt(readChannel(context));
        if (formXMLPackId != 0) {
            // Example: a manifest id of 12900 (force update) with a backup of 12345 returns 12345.
            // With no backup it returns 12900 and saves it, while 50000 is returned without being
            // saved.
            if (isForceUpdatePackId(formXMLPackId) || isZeroNumberPackId(formXMLPackId)) {
                Logger.debug("清单包号为零号包或者强更包");

                if (temp != 0) {
                    // 若备份渠道号不为0,用备份渠道号
                    Logger.debug("本地包号不为零，返回本地包号 temp = " + temp);
                    return temp;
                } else {
                    Logger.debug("本地包号为零");
                }
                // 清单包号不为零号包的时候，写入清单包号
                if (!isZeroNumberPackId(formXMLPackId)) {
                    Logger.debug("清单包号不为零号包，保存清单包号 formXMLPackId = "
                            + formXMLPackId);
                    SdkHelper.saveChannelId(context, "" + formXMLPackId);
                }
                // 若备份渠道号为0则获取manifest.xml中存取的渠道号
                Logger.debug("返回清单包号 formXMLPackId = " + formXMLPackId);
                return formXMLPackId;
            } else {
                Logger.debug("清单包号不为零号包或者强更包");
                // An ordinary manifest id such as 12345 is returned even when a different backup
                // exists, and it overwrites that backup.
                SdkHelper.saveChannelId(context, "" + formXMLPackId);
                Logger.debug("返回并保存清单包号 formXMLPackId = " + formXMLPackId);
                return formXMLPackId;
            }
        }
        // This is reached only when both AppInfo and the manifest give 0.
        if (temp != 0) {
            // 若备份渠道号不为0,用备份渠道号
            Logger.debug("ZendaNixSDK写入packid为零、清单包号为零、本地包号不为零，返回本地包号 temp = " + temp);
            return temp;
        }
        Logger.debug("ZendaNixSDK写入packid为零、清单包号为零、本地包号为零，返回0");
        return packageId;
    }

    /**
     * 采集设备信息
     *
     * @param context
     */
    public static DeviceInfo collectDeviceInfo(Context context) {
        // A null context returns null. Otherwise an exception below is only logged, and the fields
        // set before it are returned.
        if (context == null) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo();

        try {
            // 获取授权打包的渠道号
            int packageId = MetaDataUtil.getInt(context,
                    "ZENDANIX_PACKAGE_ID", 0);
            deviceInfo.setPackageId(packageId);
            deviceInfo.setPlatform(Integer
                    .parseInt(CommonStrings.PLATFORM));

            // 获取本机的MAC地址
            String mac = DoubtableUtil.getMac();

            if (!TextUtils.isEmpty(mac))
                deviceInfo.setMac(mac);

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                try {
                    // Below API 28, IMEI and IMSI need READ_PHONE_STATE, but Build.SERIAL is read
                    // either way. On API 28 Build.getSerial also needs the permission, so all
                    // three stay blank without it. Above 28 all three are always blank.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            deviceInfo.setImei(tm.getDeviceId());
                            deviceInfo.setImsi(tm.getSubscriberId());
                            deviceInfo.setSerialNumber(Build.SERIAL);
                        } else {
                            deviceInfo.setImei("");
                            deviceInfo.setImsi("");
                            deviceInfo.setSerialNumber(Build.SERIAL);
                        }
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            deviceInfo.setImei(tm.getDeviceId());
                            deviceInfo.setImsi(tm.getSubscriberId());
                            deviceInfo.setSerialNumber(Build.getSerial());
                        } else {
                            deviceInfo.setImei("");
                            deviceInfo.setImsi("");
                            deviceInfo.setSerialNumber("");
                        }
                    } else {
                        deviceInfo.setImei("");
                        deviceInfo.setImsi("");
                        deviceInfo.setSerialNumber("");
                    }

                    // The Android ID is read on every API level. Any exception in this block
                    // clears it together with the other identifiers.
                    deviceInfo.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                } catch (Exception e) {
                    e.printStackTrace();
                    deviceInfo.setImei("");
                    deviceInfo.setImsi("");
                    deviceInfo.setSerialNumber("");
                    deviceInfo.setAndroidId("");
                }

                // The network type is set in layers, each later step overriding the earlier one.
                // First comes the radio class (2, 3, or 5 for anything not listed), then 4 if a
                // default proxy host exists, then 1 for connected Wi-Fi or 0 when nothing is
                // connected. Example: a connected Wi-Fi device behind a proxy ends with 1.
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        deviceInfo
                                .setNetworkType(2);
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        deviceInfo
                                .setNetworkType(3);
                        break;
                    default:
                        deviceInfo
                                .setNetworkType(5);
                }

                // 获取WAP设置
                String proxyHost = Proxy.getDefaultHost();
                if (proxyHost != null) {
                    deviceInfo.setNetworkType(4);
                }
            }

            deviceInfo.setModel(android.os.Build.MODEL);
            deviceInfo.setOsVersion(android.os.Build.VERSION.SDK_INT);

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connected mobile network keeps the value from the telephony step. Only Wi-Fi or
            // the disconnected case changes it here. When tm is null, this step alone sets the
            // type.
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null && ni.isConnected()) {
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        deviceInfo.setNetworkType(1);
                    }
                } else {
                    deviceInfo.setNetworkType(0);
                }
            }

            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                // Width and height are taken from the default display of the given context.
                deviceInfo.setScreenWidth(display.getWidth());
                deviceInfo.setScreenHeight(display.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**
     * 读取渠道号
     */
    public static String readChannel(Context context) {

        File f = null;
        FileReader frd = null;
        BufferedReader brd = null;
        String content = "";
        try {
            // A null path makes the File constructor throw, and a missing file makes FileReader
            // throw. Both reach the catch with empty content, so the DataStorage copy is tried
            // next.
            f = new File(getSdkFilePath(context, "sm_channel"));
            frd = new FileReader(f);
            brd = new BufferedReader(frd);
            String line = "";
            if (f.exists()) {
                // Lines are joined without separators into one string before decryption.
                while ((line = brd.readLine()) != null) {
                    content += line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            content = "";
        } finally {
            if (frd != null) {
                try {
                    frd.close();
                } catch (IOException e) {

                }
            }
            if (brd != null) {
                try {
                    brd.close();
                } catch (IOException e) {

                }
            }
        }
        // This falls back to the encrypted copy that saveChannelCode also puts in DataStorage.
        // Plain "0" is returned, without decryption, when neither source holds anything.
        if (TextUtils.isEmpty(content)) {
            // 从xml中去读包号
            String xmlChannel = DataStorage.getString(context, CommonStrings.ChannelKeys.CHANNEL);
            if (TextUtils.isEmpty(xmlChannel)) {
                return "0";
            } else {
                content = xmlChannel;
            }
        }
        String decryptResult = "";
        try {
            // If decryption fails, the sm_channel file is deleted and "" is returned, so the next
            // call finds no file and reads the DataStorage copy instead.
            decryptResult = CryptoUtil.decrypt(CHANNEL_KEY, content);
        } catch (Exception e) {
            e.printStackTrace();
            deleteChannelFile(context, "sm_channel");
        }
        return decryptResult;
    }

    /**
     * Builds <external storage>/zendanix/<package name>/<filename>, e.g.
     * ".../zendanix/com.example.game/sm_channel". Returns null when storage is not mounted or on
     * any exception, so callers must check.
     */
    public static String getSdkFilePath(Context context, String filename) {
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
            String packageName = context.getPackageName();
            if (sdCardExist) {
                return Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/zendanix/" + packageName + "/"
                        + filename;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将通用参数加入到json对象中
     *
     * @param context
     * @param json
     * @param platform
     * @param ver
     * @param deviceNumber
     * @param channelCode
     * @param packageId
     * @param imsi
     * @param clientVer
     * @return
     */
    public static JSONObject putCommonParams(Context context, JSONObject json,
                                             String platform, String ver, String deviceNumber,
                                             String channelCode, String packageId, String imsi,
                                             String clientVer) {
        // The passed object is filled in place and returned. A null json, or a JSONException from
        // any put, gives null.
        if (json == null) {
            return null;
        }

        try {
            json.put(CommonStrings.CommonParamKeys.VER, ver);
            json.put(CommonStrings.CommonParamKeys.DEVICE_NUMBER, deviceNumber);
            json.put(CommonStrings.CommonParamKeys.PACKAGE_ID, packageId);
            json.put(CommonStrings.CommonParamKeys.CHANNEL_CODE, channelCode);
            json.put(CommonStrings.CommonParamKeys.PLATFORM, platform);
            json.put(CommonStrings.CommonParamKeys.CLIENT_VER, clientVer);
            json.put(CommonStrings.CommonParamKeys.IMSI, imsi);
            // 用户唯一标识
            json.put(CommonStrings.CommonParamKeys.OPEN_ID, UserInfoManager
                    .getUserInfo(context).getOpenId());
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 发送验证码
     *
     * @param context
     * @param isProxy
     * @param service
     * @param loginAccount
     * @param coreUser
     * @param sessionId
     * @param phone
     * @param verifyImageCode
     * @param callback
     * @param requestTag
     */
    public static void sendSms(Context context, int isProxy, int service,
                               String loginAccount, String coreUser, String sessionId,
                               String phone, String verifyImageCode,
                               ResultCallback<CmdSmsResult.Results> callback, String requestTag) {
        // Same as requestSms with isCheckUpdateApp empty, which leaves that parameter unset.
        requestSms(context, isProxy, service, loginAccount, coreUser, sessionId,
                phone, verifyImageCode, "", callback, requestTag);
    }

    /**
     * 发送验证码
     *
     * @param context
     * @param isProxy
     * @param service
     * @param loginAccount
     * @param coreUser
     * @param sessionId
     * @param phone
     * @param verifyImageCode
     * @param isCheckUpdateApp
     * @param callback
     * @param requestTag
     */
    public static void requestSms(Context context, int isProxy, int service,
                                  String loginAccount, String coreUser, String sessionId,
                                  String phone, String verifyImageCode, String isCheckUpdateApp,
                                  ResultCallback<CmdSmsResult.Results> callback, String requestTag) {
        CmdSmsResult.Params params = new CmdSmsResult.Params();
        // Common parameters from CommonParams.create are filled first, and the request-specific
        // fields are set on top of them.
        CommonUtil.fillCommonParams(CommonParams.create(context), params);
        // isProxy and service are sent as decimal strings, so 1 becomes "1".
        params.isProxy = isProxy + "";
        params.service = service + "";
        // service为3时不传登录凭证以及core系统编号
        if (service != 3) {
            params.sessionId = sessionId;
            params.coreUser = coreUser;
        }
        // Example: service 2 with a non-empty phone sends the phone. Services 1, 3 and 4 never
        // send it, and an empty phone is never sent.
        if ((service != 1) && (service != 3) && (service != 4)
                && !TextUtils.isEmpty(phone)) {
            params.phone = phone;
        }
        params.loginAccount = loginAccount;
        // 图形验证码
        if (!TextUtils.isEmpty(verifyImageCode)) {
            params.verifyImageCode = verifyImageCode;
        }
        if (!TextUtils.isEmpty(isCheckUpdateApp)) {
            params.isCheckUpdateApp = isCheckUpdateApp;
        }

        BaseCommand<CmdSmsResult.Params, CmdSmsResult.Results> command = new CmdSmsResult();
        // The command shows a loading indicator with the given text while the request runs, and
        // the callback receives the result.
        command.setShowLoading(true);
        command.setLoadingText("请求中...");
        command.setRequestTag(requestTag);
        command.request(context, params, callback);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. setFlags
        // replaces any flags already on the intent rather than adding to them.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, String title, String url,
                                   String content, boolean enableOpenSecondPage) {
        // Without a network this returns silently, while openLink still returns true for the link
        // it handed over.
        if (!DoubtableUtil.isNetworkAvailable(context)) {
            return;
        }

        Logger.info("网页地址：" + url);

        Intent intent = new Intent();
        intent.putExtra(CommonStrings.IntentKeys.TITLE, title);
        intent.putExtra(CommonStrings.IntentKeys.URL, url);
        intent.putExtra(CommonStrings.IntentKeys.CONTENT, content);
        intent.putExtra(CommonStrings.IntentKeys.OPEN_SECOND_PAGE,
                enableOpenSecondPage);

        // Title, URL, content and the second-page flag are passed to WebActivity as intent extras.
        intent.setClass(context, WebActivity.class);
        startActivitySafely(context, intent);
    }

    //判断是否强更包
    private static boolean isForceUpdatePackId(int packId) {
        // This tests the decimal text: 12900 and 900 match, but 9000 does not.
        return (packId + "").endsWith("900");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Every installed package is scanned, and names are compared ignoring case.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开特殊链接
     *
     * @param context
     * @param actionUrl
     * @param isNeedAlert
     * @return
     */
    public static boolean openLink(Context context, String actionUrl,
                                   boolean isNeedAlert) {
        if (actionUrl == null) {
            return false;
        }
        Logger.info("sdk内部链接=" + actionUrl);
        // h5界面打开
        if (actionUrl.startsWith("https://")
                || actionUrl.startsWith("http://")
                || actionUrl.startsWith("ftp://")) {
            // A web URL without a query string cannot carry web_type, so it returns false and
            // nothing is opened.
            if (Uri.parse(actionUrl).getEncodedQuery() == null) {
                return false;
            } else {
                // Example: ...?web_type=h5game uses openWebView and ...?web_type=common uses
                // openWebPage, while a missing or different web_type returns false. isNeedAlert is
                // passed on as the second-page flag.
                String webType = Uri.parse(actionUrl).getQueryParameter(
                        "web_type");
                if (webType != null && webType.equals("h5game")) {
                    openWebView(context, "加载中...",
                            actionUrl, "", isNeedAlert);
                    return true;
                } else if (webType != null && webType.equals("common")) {
                    openWebPage(context, "加载中...",
                            actionUrl, "", isNeedAlert);
                    return true;
                }
                return false;
            }
        } else {
            openUrlInBrowser(context, actionUrl);
            return true;
        }
    }

    public static String[] readApInfo(Context context) {

        File f = null;
        FileReader frd = null;
        BufferedReader brd = null;
        String content = "";
        // The result is always a two-element array, and empty strings stand for a missing,
        // malformed or unreadable sm_ap file.
        String[] ips = new String[2];
        try {
            f = new File(getSdkFilePath(context, "sm_ap"));
            if (!f.exists()) {
                ips[0] = "";
                ips[1] = "";
                return ips;
            }
            frd = new FileReader(f);
            brd = new BufferedReader(frd);
            String line = "";
            if (f.exists()) {
                while ((line = brd.readLine()) != null) {
                    content += line;
                }
                // The file holds two encrypted values joined by ";". "A;B" splits into two parts
                // and each is decrypted, while "A" or "A;B;C" gives empty strings. A decryption
                // failure reaches the catch, which deletes sm_ap.
                ips = content.split(";");
                if (ips != null && ips.length == 2) {
                    ips[0] = CryptoUtil.decrypt(CHANNEL_KEY, ips[0]);
                    ips[1] = CryptoUtil.decrypt(CHANNEL_KEY, ips[1]);
                } else {
                    ips = new String[2];
                    ips[0] = "";
                    ips[1] = "";
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteChannelFile(context, "sm_ap");
            ips = new String[2];
            ips[0] = "";
            ips[1] = "";

        } finally {
            if (frd != null) {
                try {
                    frd.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            if (brd != null) {
                try {
                    brd.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }

        }

        return ips;
    }

    // 跳到系统浏览器
    public static void openUrlInBrowser(Context context, String actionUrl) {
        try {
            // If the view intent cannot be started, for example when no app handles the URI, the
            // URL is copied to the clipboard and a toast asks the user to open it in a browser.
            Uri uri = Uri.parse(actionUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivitySafely(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("text", actionUrl));
            ToastUtil.show(context, "无法进入，请使用浏览器打开链接，链接已复制");
        }
    }

    // sdk内部打开的网页
    private static void openWebView(Context context, String title, String url,
                                    String content, boolean enableOpenSecondPage) {
        // Builds the same intent as openWebPage, and openLink picks this one for web_type=h5game.
        if (!DoubtableUtil.isNetworkAvailable(context)) {
            return;
        }

        Logger.info("网页地址：" + url);

        Intent intent = new Intent();
        intent.putExtra(CommonStrings.IntentKeys.TITLE, title);
        intent.putExtra(CommonStrings.IntentKeys.URL, url);
        intent.putExtra(CommonStrings.IntentKeys.CONTENT, content);
        intent.putExtra(CommonStrings.IntentKeys.OPEN_SECOND_PAGE,
                enableOpenSecondPage);

        intent.setClass(context, WebActivity.class);
        startActivitySafely(context, intent);
    }

    // 判断是否零号包
    private static boolean isZeroNumberPackId(int packId) {
        // Example: 50000 and 120000 match, but 5000 does not, and neither does 0, since "0" is
        // shorter than four characters.
        return (Integer.toString(packId)).endsWith("0000");
    }

    /**
     * 判断功能列表中是否可用
     *
     * @param context
     * @param id
     * @return true:有，false：没有
     */
    public static boolean isFunctionEnabled(Context context, String id) {
        try {
            // function.config holds encrypted JSON: an array of objects, each with an "id" that is
            // compared as a string. Any read, decrypt or parse error gives false, as does finding
            // no match.
            String localFunction = CryptoUtil.decryptConfig(
                    FileUtil.readConfig(context, "function.config"));
            JSONArray functionIds = new JSONArray(localFunction);
            for (int i = 0; i < functionIds.length(); i++) {
                JSONObject jsonObj = functionIds.optJSONObject(i);
                if (id.equals(jsonObj.optString("id"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存渠道号
     *
     * @param context
     * @param code
     */
    private static void saveChannelId(Context context, String code) {
        // Private alias used by resolvePackageId, which ignores the returned flag.
        SdkHelper.saveChannelCode(context, code);
    }

    /**
     * 保存渠道号
     */
    public static boolean saveChannelCode(Context context, String code) {
        boolean fileWritten = false;
        try {
            // The encrypted code is written to the sm_channel file only when storage is mounted.
            // The returned flag reflects only this file write.
            String path = SdkHelper.getSdkFilePath(context, "sm_channel");
            if (path != null) {
                fileWritten = FileUtil.writeFile(path, CryptoUtil.encrypt(
                        CHANNEL_KEY, code));
            } else {
                Logger.debug("the path is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This write is kept separate from the file write, so a storage failure still leaves the
        // copy that readChannel falls back to.
        try {
            // 保存到xml中
            DataStorage.putString(context, CommonStrings.ChannelKeys.CHANNEL,
                    CryptoUtil.encrypt(CHANNEL_KEY, code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileWritten;
    }

    public static String getChannel() {
        // Reads the shared /zendanix/ChannelInfo path, which is not the per-package sm_channel
        // file, and returns its content without decrypting it.
        return FileUtil.readFile(getChannelFilePath());
    }

    private static String getChannelFilePath() {
        // Built lazily when the static initializer left it empty. Unlike that initializer, it does
        // not check whether storage is mounted.
        if (StringUtil.isEmpty(channelFilePath)) {
            channelFilePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/zendanix/ChannelInfo";
        }
        return channelFilePath;
    }

    public static void deleteChannelFile(Context context, String filename) {
        try {
            // Nothing happens when storage is not mounted, a missing file is not treated as an
            // error, and any exception is only logged.
            if (SdkHelper.getSdkFilePath(context, filename) != null) {
                File file = new File(SdkHelper.getSdkFilePath(context, filename));
                String absolutePath = file.getAbsolutePath();
                // 如果文件路径所对应的文件存在，则直接删除
                if (file.exists()) {
                    file.delete();
                    Logger.debug("delete file successful : " + absolutePath);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * SDK 启动时调用：保存设备信息（包号取 resolvePackageId 的结果）和 SDK 信息，
     * 供 CommonParams 组装每个请求的通用参数。
     */
    public static void init(Context context) {
        DeviceInfo deviceInfo = collectDeviceInfo(context);
        // collectDeviceInfo stored only the raw manifest id, so replacing it makes the saved
        // object carry the resolved id. Calling resolvePackageId here may also refresh the backup.
        deviceInfo.setPackageId(resolvePackageId(context, false));
        DataStorage.saveObject(context, CommonStrings.ChannelKeys.DEVICE_INFO_KEY, deviceInfo);

        AppInfo info = ZendaNixSDK.getInstance(context).getAppInfo();
        // Six AppInfo fields are stored together as one JSON string. A JSONException is only
        // logged, so the fields put before it are still saved.
        JSONObject sdkInfo = new JSONObject();
        try {
            sdkInfo.put("SDK_IDENTIFY", info.getSdkId());
            sdkInfo.put("SERIAL_ID", info.getSerialId());
            sdkInfo.put("SERIAL_VERSION", info.getSerialVersion());
            sdkInfo.put("CHANNEL_ID", info.getChannelId());
            sdkInfo.put("CHANNEL_VERSION", info.getChannelVersion());
            sdkInfo.put("SPREAD_ID", info.getSpreadId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataStorage.putString(context, CommonStrings.ChannelKeys.SDK_INFO_PREF_KEY, sdkInfo.toString());
    }
}
