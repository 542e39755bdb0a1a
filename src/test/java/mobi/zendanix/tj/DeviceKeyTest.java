/*
 * Checks that the device key survives a simulated process restart and is the key sent with a login
 * event. restart() clears, by reflection, the static fields holding the key and the cache manager,
 * so the next getDeviceKey cannot use a value kept in memory.
 */
package mobi.zendanix.tj;

import com.veldezo.zendanix.sdk.base.share.TjUtils;

import org.junit.Test;

import java.lang.reflect.Field;

import mobi.zendanix.tj.util.CacheUtils;
import mobi.zendanix.tj.util.DeviceIdentifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceKeyTest extends TjServerTest {

    /** A new process: the key and the cache manager are no longer held in memory. */
    private static void restart() throws Exception {
        for (Field f : new Field[]{DeviceIdentifier.class.getDeclaredField("uniqueId"),
                CacheUtils.class.getDeclaredField("cacheManager")}) {
            f.setAccessible(true);
            // The target is null because both fields are static.
            f.set(null, null);
        }
    }

    @Test
    public void deviceKeyStaysTheSameAcrossStarts() throws Exception {
        String key = ZendaNixTjSdk.getDeviceKey(app());
        assertTrue(key.matches("[0-9a-f]{32}"));

        restart();
        assertEquals(key, ZendaNixTjSdk.getDeviceKey(app()));
        TjUtils.login(app(), "player8", "cu8", "op8");
        waitFor("login", () -> events("login").size() == 1);
        assertEquals(key, field(events("login").get(0), "deviceKey"));
    }
}
