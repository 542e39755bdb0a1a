/*
 * Sends a String of JSON to REPORT_EVENT_URL as a long-running task and, since R is String, gets
 * the raw reply text back. buildEventJson makes a body to pass as the params, and parseEventInfo
 * reads the data object of a reply text into EventInfo.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdReportEvent extends BaseCommand<String, String> {

    @Override
    protected boolean isLongRunning() {
        return true;
    }

    @Override
    protected String getUrl() {
        return CommonStrings.UrlConstants.REPORT_EVENT_URL;
    }

    /**
     * The strings stay null when the reply has no data object or isn't valid JSON; when data
     * exists, missing keys give 0 or an empty string through the opt getters.
     */
    public EventInfo parseEventInfo(String content) {
        EventInfo result = new EventInfo();
        try {
            JSONObject json = new JSONObject(content);
            JSONObject object = json.optJSONObject(CommonStrings.CommonParamKeys.DATA);
            if (object != null) {
                result.tag = object.optInt(CommonStrings.CommonParamKeys.TAG);
                result.content = object.optString(CommonStrings.CommonParamKeys.CONTENT);
                result.url = object.optString(CommonStrings.CommonParamKeys.URL);
                result.description = object.optString(CommonStrings.CommonParamKeys.DESCRIPTION);
                result.timestamp = object.optLong(CommonStrings.CommonParamKeys.TIMESTAMP);
                result.status = object.optInt(CommonStrings.CommonParamKeys.STATUS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The event type is always 2 and the current time from CommonUtil is added; a null String
     * argument leaves its key out, because JSONObject.put with a null value removes that key.
     */
    public String buildEventJson(String first, String second, int intFirst,
                                 int intSecond, String third, String fourth, String fifth, int tag,
                                 String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CommonStrings.CommonParamKeys.EVENT_TYPE, 2);
            jsonObject.put(CommonStrings.CommonParamKeys.FIRST, first);
            jsonObject.put(CommonStrings.CommonParamKeys.SECOND, second);
            jsonObject.put(CommonStrings.CommonParamKeys.INT_FIRST, intFirst);
            jsonObject.put(CommonStrings.CommonParamKeys.INT_SECOND, intSecond);
            jsonObject.put(CommonStrings.CommonParamKeys.THIRD, third);
            jsonObject.put(CommonStrings.CommonParamKeys.FOURTH, fourth);
            jsonObject.put(CommonStrings.CommonParamKeys.FIFTH, fifth);
            jsonObject.put(CommonStrings.CommonParamKeys.TAG, tag);
            jsonObject.put(CommonStrings.CommonParamKeys.CONTENT, content);
            jsonObject.put(CommonStrings.CommonParamKeys.FIELD_TIME, CommonUtil.getCurrentTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Holder filled by parseEventInfo; the numeric fields default to 0.
     */
    public static class EventInfo {
        public String content;
        public String url;
        public String description;
        public int tag;
        public long timestamp;
        public int status;
    }
}
