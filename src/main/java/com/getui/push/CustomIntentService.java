/*
 * Handles the push SDK's client id callback. It stores the id for GetuiPushId.getPushId and also
 * passes it to JediDataHelper.
 */
package com.getui.push;

import android.content.Context;
import android.util.Log;

import com.almevia.JediDataHelper;
import com.igexin.sdk.GTIntentService;

/**
 * 接收推送SDK的回调
 */
public class CustomIntentService extends GTIntentService {
    private static final String TAG = "CustomIntentService";

    /**
     * 收到推送的设备ID(clientid)：留给 GetuiPushId，并交给统计
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "onReceiveClientId -> clientid = " + clientid);
        // setPushId is package-private, so this service in the same package is where the id gets
        // written.
        GetuiPushId.setPushId(clientid);
        JediDataHelper.setPushId(clientid);
    }
}
