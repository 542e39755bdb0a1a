/*
 * Seeds player02, then on the first login tries to register that name. This must give the server's
 * taken-name toast, no login and an untouched seeded password. Renaming to player01 registers the
 * account, delivers it with the server's session id and finishes the registration screen. A second
 * login then delivers the saved account without starting a screen.
 */
package com.veldezo.zendanix.sdk.game.login;

import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends LoginFlowTest {

    /**
     * First start: registration opens; a taken name is refused with the server's text, a new one
     * registers and the game receives it. The next start logs in by itself.
     */
    @Test
    public void firstStartRegistersThenNextStartLogsInByItself() {
        account("player02", "other-pass");
        login();
        RegisterActivity register = screen(game, RegisterActivity.class);
        type(root(register), "请输入账号", "player02");
        type(root(register), "请输入密码", "secret1");
        type(root(register), "请再次输入密码", "secret1");
        click(root(register), "注册并登录");
        waitFor("the refusal", () -> "该账号已被注册".equals(toast()));
        assertEquals(0, logins.size());
        assertEquals("other-pass", server.state.accounts.get("player02").password);

        // Only the name changes; both password fields keep secret1 from the first attempt.
        type(root(register), "请输入账号", "player01");
        click(root(register), "注册并登录");
        waitFor("the game receives the new account", () -> logins.size() == 1);
        assertEquals("player01", logins.get(0).getLoginAccount());
        // Ties the session the game receives to the server's record of the new account.
        assertEquals(server.state.accounts.get("player01").sessionId, logins.get(0).getSessionId());
        assertTrue(register.isFinishing());

        login();
        waitFor("the saved account logs in again", () -> logins.size() == 2);
        assertEquals("player01", logins.get(1).getLoginAccount());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
