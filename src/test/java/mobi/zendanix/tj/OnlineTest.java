package mobi.zendanix.tj;

import android.os.Looper;

import com.veldezo.zendanix.sdk.base.share.TjUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnlineTest extends TjServerTest {

    @Test
    public void onlineTrackingSendsHeartbeatsUntilLogout() {
        TjUtils.login(app(), "player3", "cu3", "op3");
        TjUtils.startOnline(app(), "device-3", "player3", "cu3");
        waitFor("first heartbeat", () -> events("online_v2").size() == 1);
        assertEquals("player3", field(events("online_v2").get(0), "loginAccount"));
        assertEquals("cu3", field(events("online_v2").get(0), "coreUser"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("timer heartbeat", () -> events("online_v2").size() == 2);
        long first = Long.parseLong(field(events("online_v2").get(0).getAsJsonObject("extInfo"), "tjReceiveTime"));
        // heartbeats carry milliseconds
        assertTrue(Math.abs(System.currentTimeMillis() - first) < 60000);

        ZendaNixTjSdk.logout();
        waitFor("logout", () -> events("logout").size() == 1);
        assertEquals("player3", field(events("logout").get(0), "loginAccount"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        TjUtils.login(app(), "player4", "cu4", "op4");
        waitFor("next login", () -> events("login").size() == 2);
        assertEquals(2, events("online_v2").size());
    }
}
