/*
 * Stand-in for the push SDK's service (com.igexin.sdk.PushService), which the app subclasses
 * (CustomPushService) and which holds the push connection. Here it does nothing while running.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
