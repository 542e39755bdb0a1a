/*
 * Pauses a Wi-Fi update download, then replaces the partial file with 1000 known bytes and
 * continues. The finished file keeps those bytes and matches the server's package after them. This
 * shows the resumed download fetches only from the file's current length onward.
 */
package com.veldezo.zendanix.sdk.strongupdate;

import android.net.ConnectivityManager;
import android.view.View;

import com.veldezo.zendanix.sdk.strongupdate.activity.GameUpdateActivity;
import com.veldezo.zendanix.sdk.strongupdate.download.DownloadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pausing the update's download and continuing it. */
public class GameUpdatePauseTest extends UpdateScreenTest {

    @Test
    public void pausedDownloadContinuesFromWhatIsOnDisk() throws Exception {
        // big enough that the pause comes long before the end
        int size = 4 * 1024 * 1024;
        // A 4 MiB package keeps the download running long enough for the pause to land before the
        // end.
        server.state.data.put("update.apkSize", size);
        GameUpdateActivity screen = openUpdateScreen("1");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        click(screen, "立即更新");
        click(screen, "暂停");
        // Waits for the pause log line so the download has really stopped before the file's length
        // and the screen are checked.
        waitFor("download paused", () -> ShadowLog.getLogsForTag("ZendaNixSDK").stream()
                .anyMatch(log -> log.msg.equals("收到下载暂停")));
        assertTrue(DownloadManager.getInstance().isIdle());
        // In the paused state the control layout is visible and the stop/install button is gone.
        assertEquals(View.VISIBLE, view(screen, "control_layout").getVisibility());
        assertEquals(View.GONE, view(screen, "update_stop_or_install_btn").getVisibility());
        File apk = apkFile(screen);
        assertTrue(apk.length() < size);

        // what the paused download had written is kept; only the rest is fetched
        byte[] written = new byte[1000];
        Arrays.fill(written, (byte) 7);
        // Files.write truncates the file to exactly these 1000 bytes, so the continued download
        // must start at offset 1000.
        Files.write(apk.toPath(), written);
        click(screen, "继续下载");
        waitForInstaller(screen);
        byte[] onDisk = Files.readAllBytes(apk.toPath());
        assertEquals(size, onDisk.length);
        assertArrayEquals(written, Arrays.copyOfRange(onDisk, 0, 1000));
        assertArrayEquals(Arrays.copyOfRange(serverApk(), 1000, size), Arrays.copyOfRange(onDisk, 1000, size));
    }
}
