/*
 * Stand-in for the MSA (Mobile Security Alliance) OAID SDK, outside code that can't be had here.
 * The device's OAID provider is played by a value kept per device (made once, like the system's
 * advertising id); the answer comes to the listener on another thread, as the SDK's does.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("msa_oaid_provider", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).commit();
        }
        final String id = oaid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return id;
                    }
                });
            }
        }).start();
        return INIT_INFO_RESULT_DELAY;
    }
}
