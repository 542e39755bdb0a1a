package mobi.zendanix.tj;

import com.google.gson.JsonObject;
import com.veldezo.zendanix.sdk.base.share.TjUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginEventsTest extends TjServerTest {

    @Test
    public void newAccountLoginSendsRegisterLoginAndDayStayWithTheAccount() {
        // the calls LoginManager makes after a login that created the account
        long before = System.currentTimeMillis();
        TjUtils.register(app(), "player7", "cu7", "op7");
        TjUtils.thirdRegister(app(), "player7");
        TjUtils.login(app(), "player7", "cu7", "op7");
        TjUtils.dayStay(app(), "cu7", "2024-01-02 10:00:00", "2024-01-05 09:30:00");
        waitFor("register, login and day_stay",
                () -> events("register").size() == 1 && events("login").size() == 1 && events("day_stay").size() == 1);

        JsonObject register = events("register").get(0);
        assertEquals("player7", field(register, "loginAccount"));
        assertEquals("cu7", field(register, "coreUser"));
        assertEquals("op7", field(register, "openId"));
        assertNull(field(register, "loginTime"));

        JsonObject login = events("login").get(0);
        assertEquals("player7", field(login, "loginAccount"));
        assertEquals("cu7", field(login, "coreUser"));
        assertEquals("op7", field(login, "openId"));
        long loginTime = Long.parseLong(field(login, "loginTime"));
        assertTrue(loginTime >= before && loginTime <= System.currentTimeMillis());
        assertEquals(ZendaNixTjSdk.getDeviceKey(app()), field(login, "deviceKey"));

        JsonObject dayStay = events("day_stay").get(0);
        assertEquals("cu7", field(dayStay, "coreUser"));
        assertEquals("2024-01-02 10:00:00", field(dayStay.getAsJsonObject("extInfo"), "registerTime"));
        assertEquals("2024-01-05 09:30:00", field(dayStay.getAsJsonObject("extInfo"), "lastLoginTime"));
    }
}
