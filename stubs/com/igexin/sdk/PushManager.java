/*
 * Stand-in for the push SDK's entry (com.igexin.sdk.PushManager). The real SDK starts the app's
 * push service, registers the device with the push servers and hands the client id it gets to the
 * registered intent service. Here the service is started the same way and the client id is made
 * from the app's package and the device's ANDROID_ID (stable per app and device), then handed to
 * the intent service once both calls have been made, later on the main thread, as registration
 * takes a while.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String clientId;
    private boolean delivered;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        this.context = context.getApplicationContext();
        context.startService(new Intent(context, serviceClass));
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + "|" + androidId;
        clientId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        delivered = false;
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
        deliverClientId();
    }

    private void deliverClientId() {
        if (clientId == null || intentService == null || delivered) {
            return;
        }
        delivered = true;
        final GTIntentService service;
        try {
            service = intentService.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("can't create " + intentService, e);
        }
        final Context appContext = context;
        final String id = clientId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                service.onReceiveClientId(appContext, id);
            }
        });
    }
}
