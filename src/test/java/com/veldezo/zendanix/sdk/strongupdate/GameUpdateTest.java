/*
 * Covers the strong-update flow from the game's start. Each test gets the update screen through
 * openUpdateScreen and drives it by visible text. Tests cover the prompt's content, a Wi-Fi
 * download through to the installer intent, and recovery from a missing package and a failing
 * host. They also cover no network, cancelling forced and optional updates, and no screen when the
 * server's version is not newer. Exits are read from the CabbageSDK callback results; download
 * state comes from DownloadManager.isIdle, the installer intent, log lines and toasts.
 */
package com.veldezo.zendanix.sdk.strongupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.strongupdate.activity.GameUpdateActivity;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The strong update as the game meets it: the SDK's setup at the game's start asks the update
 * server, and the update screen downloads the new version and opens the installer.
 */
public class GameUpdateTest extends UpdateScreenTest {

    @Test
    public void newerVersionShowsThePrompt() {
        GameUpdateActivity screen = openUpdateScreen("1");
        Intent intent = screen.getIntent();
        // The default true means false can only come from the intent, so the screen is requested
        // in portrait.
        assertFalse(intent.getBooleanExtra(CommonStrings.IntentKeys.IS_LANDSCAPE, true));
        // The screen downloads from this URL, and apkFile derives the local package path from the
        // same extra.
        assertEquals("https://update.zendanix.mobi/update/apk/2.apk", intent.getStringExtra(CommonStrings.IntentKeys.URL));
        assertTrue(shown(screen, "更新提示"));
        assertTrue(shown(screen, "新版本 1.2.0：修复已知问题，优化游戏体验"));
        assertTrue(shown(screen, "立即更新"));
        assertTrue(shown(screen, "暂不更新"));
    }

    @Test
    public void wifiDownloadReachesFullAndOpensInstaller() throws Exception {
        GameUpdateActivity screen = openUpdateScreen("1");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        click(screen, "立即更新");
        assertTrue(shown(screen, "正在更新"));
        Intent installer = waitForInstaller(screen);

        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer receives a content URI whose authority is the game's file provider.
        assertEquals("com.almevia.game.fileprovider", installer.getData().getAuthority());
        assertEquals("100%", ((TextView) view(screen, "percent_text")).getText().toString());
        assertTrue(shown(screen, "下载完成"));
        assertTrue(shown(screen, "立即安装"));
        assertArrayEquals(serverApk(), Files.readAllBytes(apkFile(screen).toPath()));
    }

    @Test
    public void aFailedInstallDownloadsAgainAndAFailedDownloadLetsThePlayerContinueOrLeave() throws Exception {
        GameUpdateActivity screen = openUpdateScreen("1");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        click(screen, "立即更新");
        // the package goes missing before the installer opens
        while (!DownloadManager.getInstance().isIdle()) {
            Thread.sleep(20);
        }
        assertTrue(apkFile(screen).delete());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装包不存在，请重新下载", shadowOf(failed).getMessage().toString());

        // downloading again without a network shows the reset progress
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network stands for no connection when the failure dialog asks to download
        // again.
        shadowOf(cm).setActiveNetworkInfo(null);
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无网络连接，无法下载", ShadowToast.getTextOfLatestToast());
        // Even though the download is refused, the progress has been reset to 0%.
        assertTrue(shown(screen, "0%"));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Marking this host group as down makes the next download attempt fail. Pause then
        // continue restarts the download now that Wi-Fi is back.
        server.downHosts.add(CommonStrings.UrlConstants.GROUP_THREE_MARKER);
        click(screen, "暂停");
        click(screen, "继续下载");
        waitFor("download error", () -> "服务器配置错误，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(screen, "继续下载"));
        click(screen, "暂不更新");
        assertTrue(screen.isFinishing());
        // Leaving after a failed download on a forced update reports the same exit as cancelling
        // at the prompt.
        assertEquals(Arrays.asList("EXIT_SUCCESS {\"exit_existed\":\"0\"}"), results);
    }

    @Test
    public void noNetworkOnlyTellsSo() {
        GameUpdateActivity screen = openUpdateScreen("1");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(screen, "立即更新");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("无网络连接，无法下载", ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadManager.getInstance().isIdle());
        assertFalse(apkFile(screen).exists());
        assertTrue(shown(screen, "更新提示"));
    }

    @Test
    public void cancellingAForcedUpdateEndsTheGame() {
        GameUpdateActivity screen = openUpdateScreen("1");
        click(screen, "暂不更新");
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("EXIT_SUCCESS {\"exit_existed\":\"0\"}"), results);
    }

    @Test
    public void cancellingAnOptionalUpdateOnlyClosesTheScreen() {
        // With the work version below the offered version 2, the screen type is "2", and
        // cancelling it sends no callback result.
        server.state.data.put("update.workVersionCode", "1");
        GameUpdateActivity screen = openUpdateScreen("2");
        click(screen, "暂不更新");
        assertTrue(screen.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void noUpdateScreenWhenTheServerIsNotNewer() {
        // With the server offering version 1, the check logs that no update is needed. The
        // assertion waits for that log so it runs only after the check has answered.
        server.state.data.put("update.versionCode", "1");
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        waitFor("update check answered", () -> ShadowLog.getLogsForTag("ZendaNixSDK").stream()
                .anyMatch(log -> log.msg.startsWith("无需更新")));
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
