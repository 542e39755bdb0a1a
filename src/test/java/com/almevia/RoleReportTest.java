/*
 * Checks that role reports sent through MyPlatform.PlatformSubmitUinfo reach both the server's
 * events list and JediData's event log. One role JSON fragment is submitted twice: first as a new
 * role (type 0, no create_ts), then as a level-up (type 2 with create_ts). Each resulting event is
 * read back through roleEvents, which copies the server's list under its lock.
 */
package com.almevia;

import com.almevia.jedidata.JediData;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoleReportTest extends GameTest {

    @Test
    public void roleReportsReachTheChannelAndStatistics() throws Exception {
        String userId = login("guanyu01").getString("login_id");
        String role = "\"login_id\":\"" + userId + "\",\"server_id\":\"3\",\"server_name\":\"长坂坡\",\"uname\":\"赵子龙\","
                + "\"uid\":70001,\"vip\":2,\"ugold\":100";

        // A new role without create_ts is reported as created now.
        long now = System.currentTimeMillis() / 1000;
        MyPlatform.PlatformSubmitUinfo("{" + role + ",\"ulevel\":1,\"type\":0}");
        // Events arrive asynchronously, so waitFor polls until the count grows instead of reading
        // at once.
        waitFor("create role event", () -> roleEvents().size() == 1);
        JsonObject created = roleEvents().get(0);
        assertEquals("guanyu01", created.get("first").getAsString());
        assertEquals("70001", created.get("second").getAsString());
        assertEquals("赵子龙", created.get("third").getAsString());
        assertEquals("3", created.get("fourth").getAsString());
        assertEquals("长坂坡", created.get("fifth").getAsString());
        assertEquals(1, created.get("int_first").getAsInt());
        assertEquals(2, created.get("int_second").getAsInt());
        assertEquals(1, created.get("tag").getAsInt());
        // Without create_ts the content is the current time in seconds. The 5-second tolerance
        // absorbs the gap between taking now and the report being made.
        assertTrue(Math.abs(created.get("content").getAsLong() - now) < 5);

        MyPlatform.PlatformSubmitUinfo("{" + role + ",\"ulevel\":12,\"type\":2,\"create_ts\":1700000000}");
        waitFor("level up event", () -> roleEvents().size() == 2);
        JsonObject levelUp = roleEvents().get(1);
        // Type 2 arrives as tag 3, where type 0 gave tag 1, and the given create_ts passes through
        // unchanged as content.
        assertEquals(3, levelUp.get("tag").getAsInt());
        assertEquals(12, levelUp.get("int_first").getAsInt());
        assertEquals("1700000000", levelUp.get("content").getAsString());

        // The JediData entries end with the device's country code, so the expected strings are
        // built from the default Locale.
        String place = Locale.getDefault().getCountry();
        assertTrue(JediData.events.contains("CreateRole " + userId + " 3 70001 1 " + place));
        assertTrue(JediData.events.contains("UpdateLevel " + userId + " 3 70001 12 " + place));
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> roleEvents() {
        // Locking server.state and copying the list gives the caller a stable snapshot while
        // events may still be appended. A missing key yields an empty list, so waitFor can poll
        // before the first event exists.
        synchronized (server.state) {
            List<JsonObject> events = (List<JsonObject>) server.state.data.get("events");
            return events == null ? java.util.Collections.emptyList() : new java.util.ArrayList<>(events);
        }
    }
}
