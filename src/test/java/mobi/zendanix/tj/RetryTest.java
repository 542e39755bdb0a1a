/*
 * With the statistics host marked down, a login event never reaches the server and is kept as one
 * stored entry. Once the host is back, the next login is sent first, the stored one after it, and
 * the store ends empty.
 */
package mobi.zendanix.tj;

import com.veldezo.zendanix.sdk.base.share.TjUtils;

import org.json.JSONObject;
import org.junit.Test;

import mobi.zendanix.tj.util.FileUtils;
import mobi.zendanix.tj.util.Md5Util;

import static org.junit.Assert.assertEquals;

public class RetryTest extends TjServerTest {
    private static final String HOST = "tj.zendanix.mobi";

    private static int storedEvents() throws Exception {
        String data = FileUtils.readFileData(app(), Md5Util.md5("ZendanixTjData"));
        // An empty file means no stored events; otherwise each key of the stored JSON object is
        // one event.
        return data.isEmpty() ? 0 : new JSONObject(data).length();
    }

    @Test
    public void failedEventIsKeptAndSentAfterALaterSuccess() throws Exception {
        server.downHosts.add(HOST);
        TjUtils.login(app(), "player5", "cu5", "op5");
        waitForUploads();
        assertEquals(0, events("login").size());
        assertEquals(1, storedEvents());

        server.downHosts.remove(HOST);
        TjUtils.login(app(), "player6", "cu6", "op6");
        waitFor("both logins", () -> events("login").size() == 2);
        assertEquals("player6", field(events("login").get(0), "loginAccount"));
        assertEquals("player5", field(events("login").get(1), "loginAccount"));
        waitForUploads();
        assertEquals(0, storedEvents());
    }
}
