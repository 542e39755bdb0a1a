/*
 * Defines the contract every platform helper fills: abstract methods for init, login, account
 * switch, pay, exit, user-info submit, and platform names and URLs. The Activity lifecycle hooks,
 * channel pay and onDestroy default to empty bodies, so subclasses override only what their SDK
 * needs. getDevicePushId defaults to the saved device UUID, and getUserId defaults to an empty
 * string.
 */
package com.almevia;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformHelperBase
{
    public abstract void init(Activity activity);

    public void onDestroy(Activity activity){}

    public abstract void doLogin(LoginCallback loginCallback);

    public abstract void doSwitchAccount(String msg,LoginCallback loginCallback);

    public void doSDKChannelPay(String payParams, final PayCallback payCallback) {
        //空实现
    }

    /**
     * Declared to throw JSONException so an implementation may let bad payParams propagate to its
     * caller.
     */
    public abstract void doPay(String payParams, PayCallback payCallback)throws JSONException;

    public abstract void PlatformDoSdkExit(String param);

    public abstract String getLogoType(String lang);

    public abstract void submitUinfo(JSONObject data);

    public abstract String getPlatformName();

    public abstract String getPlatformChannel();

    public abstract  String getMainServerUrl();

    public abstract String getTalkingDataChannel();


    public void  onStart(Activity activity)
    {

    }

    public  void onStop(Activity activity)
    {

    }

    public void  onPause(Activity activity)
    {

    }

    public void onResume(Activity activity)
    {

    }

    public  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){}

    public void onNewIntent(Activity activity,Intent intent){}

    public void onRestart(Activity activity){}

    public String getDevicePushId(Activity activity) {
        // Returns the value saved under "DeviceId", so once it is saved the push id stays the same
        // across launches.
        return AppUtils.getDeviceUUID(activity);
    }

    public String getUserId(){
        return "";
    }
}
