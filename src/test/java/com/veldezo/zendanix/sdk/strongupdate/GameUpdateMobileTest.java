/*
 * On a mobile connection, tapping the update button shows a confirmation dialog and leaves
 * DownloadManager idle. Pressing the dialog's negative button starts the download. The test
 * follows it to the installer and compares the file byte for byte with the server's package.
 */
package com.veldezo.zendanix.sdk.strongupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.veldezo.zendanix.sdk.strongupdate.activity.GameUpdateActivity;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a mobile network the update asks before it downloads. */
public class GameUpdateMobileTest extends UpdateScreenTest {

    @Test
    public void mobileNetworkAsksBeforeDownloading() throws Exception {
        GameUpdateActivity screen = openUpdateScreen("1");
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        click(screen, "立即更新");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前不是Wi-Fi连接，继续下载？", shadowOf(dialog).getMessage().toString());
        // Idle here proves nothing was fetched before the player answered the dialog.
        assertTrue(DownloadManager.getInstance().isIdle());

        // In this dialog the negative button is the one that proceeds with the download.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForInstaller(screen);
        assertArrayEquals(serverApk(), Files.readAllBytes(apkFile(screen).toPath()));
    }
}
