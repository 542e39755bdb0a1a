/*
 * Follows the online heartbeat from login to logout. Registering sends the first online_v2 event;
 * advancing the main looper's clock by 60 seconds fires the timer for a second one. After doLogout
 * sends a logout event, advancing 180 seconds and waiting for the upload pool must leave the count
 * at two, showing the timer stopped.
 */
package mobi.zendanix.tj;

import android.os.Looper;

import com.veldezo.zendanix.sdk.game.login.LoginFlowTest;

import org.junit.Test;

import java.time.Duration;

import channel.zendanix.sdk.CabbageClientSDK;

import static mobi.zendanix.tj.TjServerTest.events;
import static mobi.zendanix.tj.TjServerTest.field;
import static mobi.zendanix.tj.TjServerTest.waitForUploads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnlineTest extends LoginFlowTest {

    @Test
    public void loginStartsHeartbeatsUntilLogout() throws Exception {
        registerNew("player03");
        waitFor("first heartbeat", () -> events("online_v2").size() == 1);
        assertEquals("player03", field(events("online_v2").get(0), "loginAccount"));
        assertEquals(server.state.accounts.get("player03").coreUser, field(events("online_v2").get(0), "coreUser"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("timer heartbeat", () -> events("online_v2").size() == 2);
        long first = Long.parseLong(field(events("online_v2").get(0).getAsJsonObject("extInfo"), "tjReceiveTime"));
        // heartbeats carry milliseconds
        assertTrue(Math.abs(System.currentTimeMillis() - first) < 60000);

        CabbageClientSDK.getInstance().doLogout();
        waitFor("logout", () -> events("logout").size() == 1);
        assertEquals("player03", field(events("logout").get(0), "loginAccount"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        waitForUploads();
        assertEquals(2, events("online_v2").size());
    }
}
