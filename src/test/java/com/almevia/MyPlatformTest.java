/*
 * Calls MyPlatform's entry points without logging in and checks what they cause: started
 * activities and services, WebView pages, files, the clipboard, the events recorded by the
 * statistics and real-name helpers, logs and dialogs. Asynchronous results, such as the push id, a
 * download or a refused payment, are awaited with waitFor; posted work is run with idle.
 */
package com.almevia;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.almevia.jedidata.JediData;
import com.getui.push.CustomPushService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's API calls that need no login, called as the game calls them after the launcher
 * activity has started.
 */
public class MyPlatformTest extends GameTest {

    @Test
    public void initRegistersPushAndStatistics() {
        // The push client id arrives asynchronously, so the test waits until it is non-empty.
        waitFor("push client id", () -> MyPlatform.getDevicePushId().length() > 0);
        String pushId = MyPlatform.getDevicePushId();
        // The id must be exactly 32 lower-case hex characters; the assertion message shows it on
        // mismatch.
        assertTrue(pushId, pushId.matches("[0-9a-f]{32}"));
        assertEquals(pushId, MyPlatform.getNotificationDeviceId());
        Application app = RuntimeEnvironment.getApplication();
        // Init also starts the push service, seen as the application's next started service.
        assertEquals(CustomPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertEquals("zendanix", MyPlatform.PlatformGetChannel());
        // JediData and TalkingDataHelper keep each call they receive as a line of text, so these
        // checks show that the init reached them with the channel values.
        assertTrue(JediData.events.contains("Init CN-p16 huchi_zendanix|zendanix"));
        assertTrue(JediData.events.contains("PushId " + pushId));
        assertTrue(TalkingDataHelper.events.contains("Init huchi_zendanix"));
    }

    @Test
    public void webPagesOpenInAppOrBrowser() throws Exception {
        MyPlatform.openUrlInApp("https://news.game.example/notice.html");
        assertEquals("https://news.game.example/notice.html", loadedInWebView(shadowOf(activity).getNextStartedActivity()));

        MyPlatform.PlatformOpenKefu("{\"uid\":\"7\",\"server\":\"s3\"}");
        String kefu = loadedInWebView(shadowOf(activity).getNextStartedActivity());
        // The support URL carries fixed query values first, the platform and device id in the
        // middle, and the uid and server from the JSON at the end.
        assertTrue(kefu, kefu.startsWith("https://gate.example/gate.php?pid=p16s&pltid=0&uphone="));
        assertTrue(kefu, kefu.contains("&platform=huchi_zendanix&deviceId=" + MyPlatform.getDeviceId() + "&"));
        assertTrue(kefu, kefu.endsWith("&uid=7&server=s3"));

        MyPlatform.openUrl("https://bbs.game.example/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // openUrl leaves the app: it sends an ACTION_VIEW intent with the page as its data instead
        // of opening WebViewActivity.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://bbs.game.example/"), browser.getData());
    }

    @Test
    public void videoViewTakesASourceThatReportsNoVideoSize() {
        // Nothing is asserted; the test passes as long as setVideoURI does not throw for an audio
        // source.
        new CustomVideoView(activity).setVideoURI(Uri.parse("file:///sdcard/voice.mp3"));
    }

    private static String loadedInWebView(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the WebView screen from the same intent and returns the last URL loaded by the
        // first child of its content view.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void packageUpdateInstallsApkOrOpensPageAndNextStartRemovesIt() throws Exception {
        byte[] apk = "PK-game-v2-package".getBytes(StandardCharsets.UTF_8);
        // The test server answers the apk path with these bytes; mode 1 downloads the file and
        // then starts the installer.
        server.route("/pkg/game-2.apk", req -> apk);
        MyPlatform.doPackageUpdate("{\"url\":\"https://cdn.game.example/pkg/game-2.apk\",\"mode\":1,\"force\":1}");

        Intent[] installer = new Intent[1];
        // The download runs asynchronously, so the lambda polls for the installer and keeps it in
        // a one-slot array, because a lambda cannot assign a local variable.
        waitFor("installer", () -> (installer[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The saved apk is found in the external files directory under the last path segment of
        // the intent's URI, and its bytes must match those served.
        File file = new File(activity.getExternalFilesDir(null), installer[0].getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // Init at the next start removes the downloaded apk.
        MyPlatform.Init(activity);
        assertFalse(file.exists());

        MyPlatform.doPackageUpdate("{\"url\":\"https://www.game.example/update\",\"mode\":2,\"force\":0}");
        assertEquals(Uri.parse("https://www.game.example/update"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void failedDownloadOpensNoInstaller() {
        // No route serves this path, so the download fails and a toast appears; neither an
        // installer nor update.apk is left behind.
        MyPlatform.doPackageUpdate("{\"url\":\"https://cdn.game.example/pkg/missing.apk\",\"mode\":1,\"force\":0}");
        waitFor("failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getExternalFilesDir(null), "update.apk").exists());
    }

    @Test
    public void deviceAppAndConfigQueries() throws Exception {
        MyPlatform.writeClipBoardString("邀请码 A7K2");
        assertEquals("邀请码 A7K2", MyPlatform.getClipBoardString());

        // One UUID serves as the device id and the IMEI, and it is kept in LocalStorage under
        // DeviceId.
        String uuid = MyPlatform.getDeviceUUID();
        assertEquals(uuid, MyPlatform.getDeviceId());
        assertEquals(uuid, MyPlatform.getDeviceIMEI());
        assertEquals(uuid, LocalStorage.getString(activity, "DeviceId"));
        assertEquals("com.almevia.game", MyPlatform.getPackageName());
        assertEquals("com.almevia.game", MyPlatform.getBundleIdentifier());
        assertTrue(MyPlatform.getSystemModel().contains(android.os.Build.MODEL));
        assertTrue(Double.parseDouble(MyPlatform.getTotalRam()) > 0);

        // isFunctionOpen answers with text codes, here 0, 1 and -1, rather than booleans.
        assertEquals("0", MyPlatform.isFunctionOpen("protect"));
        assertEquals("1", MyPlatform.isFunctionOpen("dataEye"));
        assertEquals("0", MyPlatform.isFunctionOpen("jedi_flash"));
        assertEquals("-1", MyPlatform.isFunctionOpen("voiceChat"));
        assertEquals("2", MyPlatform.PlatformCommon("{\"func\":\"NeedAddFlash\",\"param\":\"\"}"));
        JSONObject price = new JSONObject(MyPlatform.getPriceInfo());
        assertEquals(300, price.getJSONArray("price").getJSONArray(0).getInt(2));
        assertEquals("zh_cn", new JSONObject(MyPlatform.getSDKConfig()).getString("DefaultLang"));
    }

    @Test
    public void copyAssetBundleZipWritesTheBundledZip() throws Exception {
        File target = new File(activity.getFilesDir(), "AssetBundle.zip");
        MyPlatform.copyAssetBundleZip(target.getPath());
        try (ZipFile zip = new ZipFile(target)) {
            assertNotNull(zip.getEntry("AssetBundle/version.txt"));
        }
    }

    @Test
    public void realNameAndAnalyticsCallsReachTheirSdks() {
        JediRNVerifyHelper rn = JediRNVerifyHelper.getInstance();
        // The helper is a shared instance, so its events are cleared first; the indexes below then
        // count only this test's calls.
        rn.events.clear();
        MyPlatform.PlatformRealNameData("");
        MyPlatform.RefreshTotalTime("[1700000000,300]");
        MyPlatform.GetRealNameDataTotalPay("");
        // Events are read only after idling the main looper, which lets posted work finish.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(rn.events.get(0), rn.events.get(0).startsWith("BeforeEnterGame null cn_p16 huchi_zendanix"));
        assertTrue(rn.events.get(1), rn.events.get(1).startsWith("PlayTime 1700000000 "));
        // Compares the first 16 characters, which are exactly the text "FromSetting null".
        assertEquals("FromSetting null", rn.events.get(2).substring(0, 16));

        MyPlatform.setAccount("10001");
        MyPlatform.setGameServer("长坂坡");
        MyPlatform.setLevel("12");
        int n = TalkingDataHelper.events.size();
        // Each of the three setters adds one event, so they are the last three events, in call
        // order.
        assertEquals("Account 10001", TalkingDataHelper.events.get(n - 3));
        assertEquals("GameServer 长坂坡", TalkingDataHelper.events.get(n - 2));
        assertEquals("Level 12", TalkingDataHelper.events.get(n - 1));
    }

    @Test
    public void payBeforeLoginIsRefusedByTheAggregator() throws Exception {
        MyPlatform.PlatformPay(payJson("Main:OnPay", "G20240009"));
        // The aggregator's refusal shows only in the log under the CabbageSDK tag. The test waits
        // for PAY_FAIL there, then checks that no OnPay reply reached the game.
        waitFor("refusal", () -> logged("CabbageSDK", "PAY_FAIL"));
        assertTrue(logged("CabbageSDK", "用户未登录"));
        assertTrue(messagesTo("Main OnPay ").isEmpty());
    }

    @Test
    public void confirmedExitEndsTheGame() {
        MyPlatform.PlatformDoSdkExit("");
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Starts at -1, so if exit is never called, the final check fails.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Traps System.exit: checkExit records the status and throws, so the test JVM keeps
        // running, and checkPermission allows every other check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit trapped");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        } catch (SecurityException trapped) {
            // PlatformHelper ends the process right after finish()
        } finally {
            // The previous manager is restored in finally, so later tests run without the trap.
            System.setSecurityManager(previous);
        }
        // The trap saw exit status 0, and the activity was already finishing.
        assertEquals(0, exitStatus[0]);
        assertTrue(activity.isFinishing());
    }
}
