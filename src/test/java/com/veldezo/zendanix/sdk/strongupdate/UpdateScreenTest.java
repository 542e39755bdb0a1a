/*
 * Base of the strong-update tests. Before each test it makes the server offer version 2 with a
 * package of APK_SIZE bytes and records CabbageSDK callbacks into results. openUpdateScreen builds
 * the game activity, waits for the update screen intent it starts, checks the screen type and
 * builds the screen from that same intent. The remaining helpers set the network type, locate the
 * downloaded package and the server's bytes, and find or click visible views by exact text within
 * the screen's own window.
 */
package com.veldezo.zendanix.sdk.strongupdate;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.strongupdate.activity.GameUpdateActivity;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadFiles;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jedi.cabbagesdk.module.CabbageSDK;
import mobi.zendanix.sdk.ZendaNixSDK;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the strong-update tests: the server offers version 2 (forced unless a test says
 * otherwise), the game starts and its setup opens the update screen. Each class lets at most one
 * test reach the installer: the support FileProvider keeps the first test's storage roots.
 */
public abstract class UpdateScreenTest extends ServerTest {
    protected static final int APK_SIZE = 300000;
    protected final List<String> results = new ArrayList<>();
    protected UnityPlayerActivity game;

    @Before
    public void newVersionOnServer() {
        // Each test starts with no host marked down, since GameUpdateTest marks one to force a
        // download error.
        server.downHosts.clear();
        // Equal versionCode and workVersionCode give a type "1" screen in these tests; a lower
        // work version gives type "2".
        server.state.data.put("update.versionCode", "2");
        server.state.data.put("update.workVersionCode", "2");
        server.state.data.put("update.apkSize", APK_SIZE);
        // Each callback is kept as "code data", so exits can be compared as whole strings.
        CabbageSDK.getsInst().setCabbageSDKCallback((code, data) -> results.add(code + " " + data));
    }

    /** Starts the game (the SDK's setup checks for updates) and opens the screen it asks for. */
    protected GameUpdateActivity openUpdateScreen(String type) {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The update check answers asynchronously, so this polls. peek leaves the intent in place
        // for getNextStartedActivity to take it.
        waitFor("update screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GameUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra(CommonStrings.IntentKeys.TYPE));
        // Building the screen from the captured intent gives it the same URL and type extras the
        // game sent.
        return Robolectric.buildActivity(GameUpdateActivity.class, intent).setup().get();
    }

    protected static Intent waitForInstaller(GameUpdateActivity screen) {
        // The installer is the next activity the screen itself starts; the same polling covers a
        // download still running off the main thread.
        waitFor("installer", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    protected static void setNetwork(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Reports a connected network of the given type. Wi-Fi downloads at once, while mobile
        // asks first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    protected static File apkFile(GameUpdateActivity screen) {
        // Uses the path DownloadFiles gives for the screen's URL, so tests read and change the
        // file the download writes.
        return new File(DownloadFiles.getFilePath(screen, screen.getIntent().getStringExtra(CommonStrings.IntentKeys.URL)));
    }

    protected static byte[] serverApk() throws Exception {
        // The public package URL goes through ZendaNixSDK.resolveUrl before opening, and the bytes
        // read are the reference for comparisons.
        try (InputStream in = new URL(ZendaNixSDK.resolveUrl("https://update.zendanix.mobi/update/apk/2.apk")).openStream()) {
            return in.readAllBytes();
        }
    }

    protected static View view(GameUpdateActivity screen, String id) {
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    protected static void click(GameUpdateActivity screen, String text) {
        // Fails with the text in the message when no visible view shows it, rather than clicking a
        // hidden button.
        View v = find(screen.getWindow().getDecorView(), text);
        assertTrue("no visible " + text, v != null);
        v.performClick();
    }

    protected static boolean shown(GameUpdateActivity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** A visible view (with visible parents) showing the text. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters exactly, so styled text matches too. Unlike the
        // prevent fixture, only this screen's window is searched.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
