/*
 * Stand-in for the push SDK's callback service (com.igexin.sdk.GTIntentService), which the app
 * subclasses (CustomIntentService) to receive the SDK's results. Only the client id callback.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {

    /** The device's push client id, once registered. */
    public abstract void onReceiveClientId(Context context, String clientid);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
