package mobi.zendanix.sdk;

import android.content.Context;

import mobi.zendanix.sdk.app.AppInfo;

/**
 * The channel SDK's core object: keeps the application context and the app info read at setup.
 */
public class ZendaNixSDK {
    /**
     * The one setting that points every SDK request at another server (for a local stand-in):
     * "http://host:port". Unset, requests go to the product's own hosts.
     */
    public static final String SERVER_PROPERTY = "zendanix.server";

    private static ZendaNixSDK instance;
    private final Context context;
    private final AppInfo appInfo;

    private ZendaNixSDK(Context context) {
        this.context = context;
        this.appInfo = new AppInfo(context);
    }

    /** The first call keeps the application context of the given context. */
    public static synchronized ZendaNixSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ZendaNixSDK(context.getApplicationContext());
        }
        return instance;
    }

    /** The application context kept by the first getInstance(Context) call, for helpers without one. */
    public static Context getContext() {
        return instance.context;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Returns the URL to connect to: unchanged without the setting, else the setting's server with
     * the original host kept as the first path segment ("https://a.b/c" -> "http://x:1/a.b/c").
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0 || url == null || url.startsWith(server)) {
            return url;
        }
        int start = url.indexOf("://");
        return start < 0 ? url : server + "/" + url.substring(start + 3);
    }
}
