package mobi.zendanix.sdk.app;

import android.content.Context;

import mobi.zendanix.sdk.util.MetaDataUtil;

/**
 * The game's SDK settings, read once from the manifest meta-data: the package id given to this
 * build ("" when none; SdkHelper.resolvePackageId then uses ZENDANIX_PACKAGE_ID and its backup)
 * and the SDK info sent with every request.
 */
public class AppInfo {
    private final String packageId;
    private final String sdkId;
    private final String serialId;
    private final String serialVersion;
    private final String channelId;
    private final String channelVersion;
    private final String spreadId;

    public AppInfo(Context context) {
        packageId = MetaDataUtil.getString(context, "ZENDANIX_APP_PACKAGE_ID", "");
        sdkId = MetaDataUtil.getString(context, "ZENDANIX_SDK_ID", "");
        serialId = MetaDataUtil.getString(context, "ZENDANIX_SERIAL_ID", "");
        serialVersion = MetaDataUtil.getString(context, "ZENDANIX_SERIAL_VERSION", "");
        channelId = MetaDataUtil.getString(context, "ZENDANIX_CHANNEL_ID", "");
        channelVersion = MetaDataUtil.getString(context, "ZENDANIX_CHANNEL_VERSION", "");
        spreadId = MetaDataUtil.getString(context, "ZENDANIX_SPREAD_ID", "");
    }

    public String getPackageId() {
        return packageId;
    }

    public String getSdkId() {
        return sdkId;
    }

    public String getSerialId() {
        return serialId;
    }

    public String getSerialVersion() {
        return serialVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public String getSpreadId() {
        return spreadId;
    }
}
