package mobi.zendanix.tj.util;

/**
 * 统计服务器地址
 */
public class UploadUrls {
    private static final String HOST = "https://tj.zendanix.mobi";

    public static class Endpoints {
        /** One compressed event per request. */
        public static final String EVENT = HOST + "/tj/event";
        /** The zipped user-action log. */
        public static final String USER_ACTION = HOST + "/tj/userAction";
    }
}
