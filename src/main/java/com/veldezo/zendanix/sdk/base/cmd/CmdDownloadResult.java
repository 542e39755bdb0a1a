/*
 * Requests the update record from APP_UPDATE_URL with the query channel_label=sdk, and Gson maps
 * the reply onto Results, whose data object uses the upper-case JSON keys given by SerializedName.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

public class CmdDownloadResult extends BaseCommand<NullParams, CmdDownloadResult.Results> {

    /**
     * Caching and retry are both turned off for this request.
     */
    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    @Override
    protected boolean shouldRetry() {
        return false;
    }

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.APP_UPDATE_URL + "?channel_label=sdk";
    }

    @Keep
    public static class Results extends BaseResult {
        public Data data;
    }

    @Keep
    public static class Data {
        @SerializedName("ID")
        public String id;
        @SerializedName("VERSION_CODE")
        public String versionCode;
        @SerializedName("VERSION_NAME")
        public String versionName;
        @SerializedName("VERSION_TIME")
        public String versionTime;
        @SerializedName("CONTENT")
        public String content;
        @SerializedName("DOWNLOAD_URL")
        public String downLoadUrl;
        @SerializedName("TITLE")
        public String title;
        @SerializedName("WORK_VERSION_CODE")
        public String workVersionCode;
    }
}
