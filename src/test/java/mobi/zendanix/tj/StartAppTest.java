/*
 * Checks the events of an install's first start and that a later start does not send them again.
 * The first init must send one start_app and one activate. start_app carries the full SDK version,
 * package, device key, OAID and a receive time in seconds, and the start is then marked as sent in
 * preferences. After a second init, the test waits on the thread pool, then sends a login as a
 * marker, so an extra start_app or activate would show in the final counts.
 */
package mobi.zendanix.tj;

import com.google.gson.JsonObject;
import com.veldezo.zendanix.sdk.base.share.TjUtils;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.zendanix.tj.util.GeneralThreadPool;
import mobi.zendanix.tj.util.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartAppTest extends TjServerTest {

    @Test
    public void firstStartSendsStartAppAndActivateOncePerInstall() {
        ZendaNixTjSdk.init(app());
        waitFor("start_app and activate", () -> events("start_app").size() == 1 && events("activate").size() == 1);

        JsonObject start = events("start_app").get(0);
        // builder.data's frame version, the SDK version and the channel label make the full version
        assertEquals("R2.8.1R" + ZendaNixTjSdk.SDK_VERSION + "|2.0.5.3-sdk" + ZendaNixTjSdk.SDK_VERSION,
                field(start, "sdkFullVersion"));
        assertEquals(ZendaNixTjSdk.getSdkFullVersion(), field(start, "sdkFullVersion"));
        assertEquals("1001", field(start, "packageId"));
        assertEquals(app().getPackageName(), field(start, "packageName"));
        assertEquals(ZendaNixTjSdk.getDeviceKey(app()), field(start, "deviceKey"));
        // the first start waits for the OAID, so start_app already carries it
        assertEquals(ZendaNixTjSdk.getOAID(), field(start, "msaOAID"));
        assertTrue(field(start, "msaOAID").length() > 0);
        long seconds = Long.parseLong(field(start.getAsJsonObject("extInfo"), "tjReceiveTime"));
        // Divided by 1000 because start_app's receive time is in seconds, unlike the heartbeat's
        // milliseconds.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
        waitFor("start marked as sent", () -> "1".equals(PrefsHelper.getInstance(app()).getString("start_device_id")));

        // a later start of the same install
        ZendaNixTjSdk.init(app());
        AtomicBoolean startDone = new AtomicBoolean();
        GeneralThreadPool.execute(() -> startDone.set(true));
        waitFor("second start", startDone::get);
        TjUtils.login(app(), "player1", "cu1", "op1");
        waitFor("login", () -> events("login").size() == 1);
        assertEquals(1, events("start_app").size());
        assertEquals(1, events("activate").size());
    }
}
