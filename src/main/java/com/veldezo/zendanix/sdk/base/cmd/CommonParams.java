/*
 * Gathers the fields shared by requests from stored SDK information, stored device data and
 * ZendaNixTjSdk, and Gson writes them under the snake_case names given by SerializedName, while
 * imei, imsi and mac keep their field names. create fills a new instance in one pass, and a field
 * whose source is missing stays null, so a default Gson leaves its key out.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.DataStorage;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;

import mobi.zendanix.tj.ZendaNixTjSdk;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class CommonParams {
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("platform")
    public String platform;
    @SerializedName("game_id")
    public String gameId;
    @SerializedName("sdk_id")
    public String sdkId;
    @SerializedName("channel_version")
    public String channelVersion;
    @SerializedName("serial_version")
    public String serialVersion;
    @SerializedName("py_version")
    public String pyVersion;
    @SerializedName("spread_channel_id")
    public String spreadChannelId;
    @SerializedName("package_id")
    public String packageId;
    @SerializedName("device_code")
    public String deviceCode;
    @SerializedName("serial_id")
    public String serialId;
    @SerializedName("serial_number")
    public String serialNumber;
    @SerializedName("android_id")
    public String androidId;
    @SerializedName("subject_id")
    public String subjectId;
    @SerializedName("doubtable_id")
    public String doubtableId;
    @SerializedName("sdk_full_version")
    public String sdkFullVersion;
    @SerializedName("sdk_branch_version")
    public String sdkBranchVersion;
    @SerializedName("device_key")
    public String deviceKey;
    public String imei;
    public String imsi;
    public String mac;
    @SerializedName("msa_oaid")
    public String msaOaid;

    public static CommonParams create(Context context) {
        CommonParams common = new CommonParams();

        // The six channel fields come from one stored JSON text; if it cannot be parsed, the
        // JSONException is caught and they stay null, while absent keys give empty strings.
        String sdkInfoStr = DataStorage.getString(context, CommonStrings.ChannelKeys.SDK_INFO_PREF_KEY);
        try {
            JSONObject json = new JSONObject(sdkInfoStr);
            common.sdkId = json.optString("SDK_IDENTIFY");
            common.serialId = json.optString("SERIAL_ID");
            common.serialVersion = json.optString("SERIAL_VERSION");
            common.channelId = json.optString("CHANNEL_ID");
            common.channelVersion = json.optString("CHANNEL_VERSION");
            common.spreadChannelId = json.optString("SPREAD_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always sent as an empty string.
        common.pyVersion = "";
        String deviceCode = DataStorage.getString(context, CommonStrings.ChannelKeys.DEVICE_CODE_KEY);
        // An empty stored code leaves deviceCode null, so the key is left out instead of being
        // sent empty.
        if (!TextUtils.isEmpty(deviceCode)) {
            common.deviceCode = deviceCode;
        }
        common.subjectId = DataStorage.getString(context, CommonStrings.ChannelKeys.SUBJECT_ID_KEY);

        // Without stored DeviceInfo the eight device fields stay null; platform, gameId and
        // packageId are turned into text with String.valueOf.
        DeviceInfo deviceInfo = (DeviceInfo) DataStorage.getObject(context, CommonStrings.ChannelKeys.DEVICE_INFO_KEY);
        if (deviceInfo != null) {
            common.imsi = deviceInfo.getImsi();
            common.imei = deviceInfo.getImei();
            common.mac = deviceInfo.getMac();
            common.platform = String.valueOf(deviceInfo.getPlatform());
            common.gameId = String.valueOf(deviceInfo.getGameId());
            common.packageId = String.valueOf(deviceInfo.getPackageId());
            common.androidId = deviceInfo.getAndroidId();
            common.serialNumber = deviceInfo.getSerialNumber();
        }
        common.doubtableId = DataStorage.getDoubtableId(context, CommonStrings.ChannelKeys.DOUBTABLE_ID_KEY);

        // These values are read again on each call, so every create reflects what ZendaNixTjSdk
        // returns at that moment.
        common.msaOaid = ZendaNixTjSdk.getOAID();

        common.deviceKey = ZendaNixTjSdk.getDeviceKey(context);
        common.sdkFullVersion = ZendaNixTjSdk.getSdkFullVersion();
        // Falls back to an empty string when nothing is stored.
        common.sdkBranchVersion = LocalStorageMain.getInstance(context).getString(CommonStrings.ChannelKeys.SDK_BRANCH_VERSION, "");
        return common;
    }
}
