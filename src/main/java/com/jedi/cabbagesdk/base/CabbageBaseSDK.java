package com.jedi.cabbagesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import jedi.cabbagesdk.module.CabbageSDK;

/**
 * A channel adapter of the aggregator. CabbageSDK calls it on the UI thread; it reports each
 * result through onCabbageCallBack.
 */
public abstract class CabbageBaseSDK {

    /** The context is the game's launcher activity. */
    public abstract void init(Context context);

    public abstract void doLogin();

    public abstract void doLogout();

    /** The bundle holds jh_trade_no, amount, goods_name, server_id and the game's order fields. */
    public abstract void doPay(Bundle bundle);

    public abstract Bundle serverPayResult();

    /**
     * String values: role_id, role_level, role_name, server_id, server_name, vip, event_type
     * ("1" create role, "2" enter game, "3" level up), register_time (seconds).
     */
    public abstract void doSubmitACHV(Bundle bundle);

    public abstract void doExitApp();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void doVerify(Activity context);

    public abstract String getChannelOrderData();

    public abstract void startCpaturer(Bitmap bitmap);

    /**
     * Reports a channel result (e.g. LOGIN_SUCCESS with access_token and openid); bundle may be
     * null.
     */
    protected void onCabbageCallBack(String code, Bundle bundle) {
        CabbageSDK.getsInst().onChannelResult(code, bundle);
    }
}
