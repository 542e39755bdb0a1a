package jedi.cabbagesdk.module;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jedi.cabbagesdk.base.CabbageBaseSDK;
import com.jedi.cabbagesdk.base.CabbageSDKAPP;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import channel.zendanix.sdk.CabbageClientSDK;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import mobi.zendanix.sdk.ZendaNixSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The aggregator on the game's side: forwards the game's calls to the channel adapter (always on
 * the UI thread) and turns the adapter's results into CabbageSDKCallback results. A channel login
 * is checked with the aggregator's server, which gives the aggregator's user id, and every order
 * gets the aggregator's order number (jh_trade_no) from it before the channel pays.
 */
public class CabbageSDK {
    private static final String TAG = "CabbageSDK";

    private static final String SERVER = "https://api.cabbagesdk.net";
    /** In: access_token, openid, channel. Out data: channel_openid, user_id. */
    private static final String LOGIN_CHECK_URL = SERVER + "/jh/checkLogin";
    /** In: the pay bundle's fields and channel. Out data: jh_trade_no. */
    private static final String ORDER_URL = SERVER + "/jh/createOrder";

    private static volatile CabbageSDK sInst;

    private final CabbageBaseSDK channelSDK = CabbageClientSDK.getInstance();
    private CabbageSDKCallback callback;

    private interface ServerReply {
        /** data is the reply's "data" when its code is "0", else null with the error text. */
        void onReply(JSONObject data, String error);
    }

    public static CabbageSDK getsInst() {
        if (sInst == null) {
            synchronized (CabbageSDK.class) {
                if (sInst == null) {
                    sInst = new CabbageSDK();
                }
            }
        }
        return sInst;
    }

    public void setCabbageSDKCallback(CabbageSDKCallback callback) {
        this.callback = callback;
    }

    /**
     * Called by CabbageSDKAPP when the game's launcher activity is created.
     */
    public void init(Activity activity) {
        channelSDK.init(activity);
    }

    public void onStart() {
        channelSDK.onStart();
    }

    public void onResume() {
        channelSDK.onResume();
    }

    public void onPause() {
        channelSDK.onPause();
    }

    public void onStop() {
        channelSDK.onStop();
    }

    public void onDestroy() {
        channelSDK.onDestroy();
    }

    public void login() {
        runOnUiThread(new Runnable() {
            public void run() {
                channelSDK.doLogin();
            }
        });
    }

    public void logout() {
        runOnUiThread(new Runnable() {
            public void run() {
                channelSDK.doLogout();
            }
        });
    }

    public void exitApp() {
        runOnUiThread(new Runnable() {
            public void run() {
                channelSDK.doExitApp();
            }
        });
    }

    /**
     * Creates the aggregator's order for the game's order, then has the channel pay it. A refused
     * order ends as PAY_FAIL.
     */
    public void pay(final Bundle bundle) {
        JSONObject params = toJson(bundle);
        put(params, "channel", CabbageSDKAPP.thirdChannelFlag);
        post(ORDER_URL, params, new ServerReply() {
            @Override
            public void onReply(JSONObject data, String error) {
                if (data != null) {
                    bundle.putString("jh_trade_no", data.optString("jh_trade_no"));
                    channelSDK.doPay(bundle);
                } else {
                    Bundle result = new Bundle();
                    result.putString("result", "-2");
                    result.putString("transNo", error);
                    deliver("PAY_FAIL", result);
                }
            }
        });
    }

    /**
     * 上报角色数据：the adapter reads every value as a string.
     */
    public void submitACHV(CabbageSDKACHV achv) {
        final Bundle bundle = new Bundle();
        bundle.putString("role_id", achv.getRoleId());
        bundle.putString("role_name", achv.getRoleName());
        bundle.putString("role_level", String.valueOf(achv.getLevel()));
        bundle.putString("server_id", achv.getServerID());
        bundle.putString("server_name", achv.getServerName());
        bundle.putString("vip", String.valueOf(achv.getVip()));
        bundle.putString("event_type", String.valueOf(achv.getDataType()));
        String registerTime = achv.getRoleCTime();
        if (registerTime == null) {
            // No creation time from the game: a new role is created now, otherwise it is unknown (0).
            registerTime = achv.getDataType() == 1 ? String.valueOf(System.currentTimeMillis() / 1000) : "0";
        }
        bundle.putString("register_time", registerTime);
        runOnUiThread(new Runnable() {
            public void run() {
                channelSDK.doSubmitACHV(bundle);
            }
        });
    }

    /**
     * A result of the channel adapter. LOGIN_SUCCESS (access_token, openid) becomes, once the
     * server has checked it, LOGIN_SUCCESS with "data": the JSON string of channel_openid and
     * user_id; a refused login becomes LOGIN_FAIL. Other results pass with the bundle as JSON.
     */
    public void onChannelResult(String code, Bundle bundle) {
        if (!"LOGIN_SUCCESS".equals(code)) {
            deliver(code, bundle);
            return;
        }
        JSONObject params = new JSONObject();
        put(params, "access_token", bundle.getString("access_token"));
        put(params, "openid", bundle.getString("openid"));
        put(params, "channel", CabbageSDKAPP.thirdChannelFlag);
        post(LOGIN_CHECK_URL, params, new ServerReply() {
            @Override
            public void onReply(JSONObject data, String error) {
                if (data != null) {
                    JSONObject result = new JSONObject();
                    put(result, "data", data.toString());
                    deliver("LOGIN_SUCCESS", result);
                } else {
                    Bundle result = new Bundle();
                    result.putString("result", "-2");
                    result.putString("error_tips", error);
                    deliver("LOGIN_FAIL", result);
                }
            }
        });
    }

    private void deliver(String code, Bundle bundle) {
        deliver(code, toJson(bundle));
    }

    private void deliver(final String code, final JSONObject data) {
        Log.d(TAG, code + " " + data);
        runOnUiThread(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onResult(code, data);
                }
            }
        });
    }

    private static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                put(json, key, JSONObject.wrap(bundle.get(key)));
            }
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * POSTs params as JSON to the aggregator's server on a worker thread; the reply
     * {"code","message","data"} comes back on the UI thread.
     */
    private static void post(final String url, final JSONObject params, final ServerReply reply) {
        new Thread() {
            @Override
            public void run() {
                JSONObject data = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(ZendaNixSDK.resolveUrl(url)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.toString().getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        JSONObject json = new JSONObject(read(conn.getInputStream()));
                        if ("0".equals(json.optString("code"))) {
                            data = json.optJSONObject("data");
                        }
                        if (data == null) {
                            error = json.optString("message");
                        }
                    } else {
                        error = "HTTP " + status;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, url, e);
                    error = "网络异常，请稍后重试";
                }
                final JSONObject replyData = data;
                final String replyError = error;
                runOnUiThread(new Runnable() {
                    public void run() {
                        reply.onReply(replyData, replyError);
                    }
                });
            }
        }.start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
