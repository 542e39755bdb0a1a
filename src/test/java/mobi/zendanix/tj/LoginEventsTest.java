/*
 * Registers a new account through the SDK's login screens, then logs in again, and checks the
 * statistics events the test server recorded. The first run must yield one register and one login
 * event, each carrying the login name, core user and open id from the server's account record. The
 * second login must add a login and a day_stay event but no second register.
 */
package mobi.zendanix.tj;

import com.google.gson.JsonObject;
import com.veldezo.zendanix.sdk.game.login.LoginFlowTest;

import org.junit.Test;

import standin.StandInServer;

import static mobi.zendanix.tj.TjServerTest.events;
import static mobi.zendanix.tj.TjServerTest.field;
import static org.junit.Assert.assertEquals;

/** Logins on the SDK's screens as the statistics server receives them. */
public class LoginEventsTest extends LoginFlowTest {

    @Test
    public void newAccountSendsRegisterAndLoginAndTheNextLoginItsDayStay() {
        registerNew("player07");
        waitFor("register and login", () -> events("register").size() == 1 && events("login").size() == 1);
        StandInServer.Account a = server.state.accounts.get("player07");
        for (JsonObject event : new JsonObject[]{events("register").get(0), events("login").get(0)}) {
            assertEquals("player07", field(event, "loginAccount"));
            assertEquals(a.coreUser, field(event, "coreUser"));
            assertEquals(a.openId, field(event, "openId"));
        }

        // the next start logs in with the saved account: no register this time
        login();
        waitFor("login and day_stay", () -> events("login").size() == 2 && events("day_stay").size() == 1);
        // Still one register event after the second login.
        assertEquals(1, events("register").size());
        JsonObject dayStay = events("day_stay").get(0);
        assertEquals(a.coreUser, field(dayStay, "coreUser"));
        assertEquals(a.registerTime, field(dayStay.getAsJsonObject("extInfo"), "registerTime"));
    }
}
