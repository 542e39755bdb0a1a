/*
 * Ties the app's lifecycle to CabbageSDK. At application start it reads the channel flag from
 * manifest meta-data into a static field, then registers callbacks that act only for
 * UnityPlayerActivity. That activity's onCreate leads to CabbageSDK.getsInst().init, and its
 * start, resume, pause, stop and destroy follow as matching calls. Events of every other activity,
 * and the saving of state, are not passed on.
 */
package com.jedi.cabbagesdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import jedi.cabbagesdk.module.CabbageSDK;

/**
 * The aggregator's Application: reads the channel flag, inits the channel adapter with the
 * game's launcher activity when it is created and forwards that activity's lifecycle.
 */
public class CabbageSDKAPP extends Application {
    private static final String META_CHANNEL_FLAG = "CABBAGE_THIRD_CHANNEL_FLAG";

    /** 渠道标识，来自 manifest 的 meta-data CABBAGE_THIRD_CHANNEL_FLAG */
    public static String thirdChannelFlag;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // thirdChannelFlag stays null when there is no meta-data or no such key, and also
                // when the lookup throws.
                thirdChannelFlag = info.metaData.getString(META_CHANNEL_FLAG);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Registered in Application.onCreate, which runs before any activity is created, so the
        // launcher activity's onActivityCreated is seen.
        registerActivityLifecycleCallbacks(new GameActivityCallbacks());
    }

    private static class GameActivityCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Other activities, including the SDK's own BaseActivity screens, are passed over;
            // each UnityPlayerActivity created calls init again.
            if (activity instanceof UnityPlayerActivity) {
                CabbageSDK.getsInst().init(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity instanceof UnityPlayerActivity) {
                CabbageSDK.getsInst().onStart();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof UnityPlayerActivity) {
                CabbageSDK.getsInst().onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity instanceof UnityPlayerActivity) {
                CabbageSDK.getsInst().onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity instanceof UnityPlayerActivity) {
                CabbageSDK.getsInst().onStop();
            }
        }

        /**
         * Nothing is forwarded when state is saved.
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof UnityPlayerActivity) {
                CabbageSDK.getsInst().onDestroy();
            }
        }
    }
}
