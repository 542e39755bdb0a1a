/*
 * Covers SdkHelper under Robolectric. It checks how the package id is chosen between the manifest
 * and a saved channel backup, and how the channel code is stored in both a file and a preference
 * and read back. It also checks which links openLink sends to WebActivity, the system viewer or
 * nowhere, and what collectDeviceInfo reports. setUp reports external storage as mounted before
 * each test.
 */
package com.veldezo.zendanix.sdk.base.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.veldezo.zendanix.sdk.base.activity.WebActivity;
import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import mobi.zendanix.sdk.ZendaNixSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ZendaNixSDK.getInstance(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void regularManifestIdIsUsedAndBackedUp() {
        // The manifest id 1001 is used as is and also written as the backup, which readChannel
        // then returns as text.
        assertEquals(1001, SdkHelper.resolvePackageId(app, false));
        assertEquals("1001", SdkHelper.readChannel(app));
    }

    @Test
    public void forceUpdateManifestIdYieldsToTheBackup() {
        // Rewrites the package id in the installed manifest metadata to 12900, an id that yields
        // to a saved backup instead of being used directly.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt(CommonStrings.PackIdKeys.PACKAGE_ID, 12900);
        SdkHelper.saveChannelCode(app, "345");
        assertEquals(345, SdkHelper.resolvePackageId(app, false));

        // Without a backup the manifest id is used and becomes the backup.
        SdkHelper.deleteChannelFile(app, "sm_channel");
        // Both copies of the backup, the channel file and the CHANNEL preference, must be emptied
        // before the manifest id is used again and re-saved.
        DataStorage.putString(app, CommonStrings.ChannelKeys.CHANNEL, "");
        assertEquals(12900, SdkHelper.resolvePackageId(app, false));
        assertEquals("12900", SdkHelper.readChannel(app));
    }

    @Test
    public void savedChannelCodeIsEncryptedAndReadBackFromFileOrPreference() {
        assertTrue(SdkHelper.saveChannelCode(app, "2468"));
        String stored = DataStorage.getString(app, CommonStrings.ChannelKeys.CHANNEL);
        // The preference holds an encrypted form, so it differs from the plain code. readChannel
        // decrypts it back to "2468".
        assertNotEquals("2468", stored);
        assertEquals("2468", SdkHelper.readChannel(app));

        // With the file deleted, readChannel falls back to the preference and still returns the
        // code.
        SdkHelper.deleteChannelFile(app, "sm_channel");
        assertEquals("2468", SdkHelper.readChannel(app));
    }

    @Test
    public void commonLinkOpensWebActivityInANewTask() {
        String url = "https://game.zendanix.mobi/help?web_type=common";
        // A web_type=common link opens WebActivity with the URL, the loading title and
        // OPEN_SECOND_PAGE from the third argument. Starting from the Application context requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(SdkHelper.openLink(app, url, true));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(CommonStrings.IntentKeys.URL));
        assertEquals("加载中...", intent.getStringExtra(CommonStrings.IntentKeys.TITLE));
        assertTrue(intent.getBooleanExtra(CommonStrings.IntentKeys.OPEN_SECOND_PAGE, false));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void h5GameLinkOpensWebActivityFromAnActivityOrTheApplication() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An h5game link opens WebActivity from an Activity too. Only the start from the
        // Application is checked for the new-task flag, which Android requires from a non-Activity
        // context.
        assertTrue(SdkHelper.openLink(activity, "https://game.zendanix.mobi/play?web_type=h5game", false));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        assertTrue(SdkHelper.openLink(app, "https://game.zendanix.mobi/play?web_type=h5game", false));
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void otherLinksOpenTheBrowserOrNothing() {
        // An http link without a recognised web_type returns false and starts nothing, with or
        // without a query string.
        assertFalse(SdkHelper.openLink(app, "https://game.zendanix.mobi/help", false));
        assertFalse(SdkHelper.openLink(app, "https://game.zendanix.mobi/help?id=3", false));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The market link is handed to an ACTION_VIEW intent with the link as its data, and
        // openLink returns true.
        assertTrue(SdkHelper.openLink(app, "market://details?id=com.almevia.game", false));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.almevia.game", intent.getDataString());
    }

    @Test
    public void deviceInfoCarriesManifestIdPlatformIdsAndNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The package id comes from the manifest. Platform is 1, IMEI is an empty string, and the
        // Android id is read from Settings.Secure.
        DeviceInfo info = SdkHelper.collectDeviceInfo(app);
        assertEquals(1001, info.getPackageId());
        assertEquals(1, info.getPlatform());
        assertEquals("", info.getImei());
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), info.getAndroidId());

        // Network type follows the active network: a connected Wi-Fi network gives 1, and no
        // active network gives 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, SdkHelper.collectDeviceInfo(app).getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, SdkHelper.collectDeviceInfo(app).getNetworkType());
    }
}
