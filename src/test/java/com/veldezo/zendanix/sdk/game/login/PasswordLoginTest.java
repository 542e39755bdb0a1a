/*
 * Logs in a pre-seeded account first with a wrong password: the server's refusal toast appears,
 * nobody logs in and the screen stays open. Then the right password delivers the account to the
 * game and finishes the login screen.
 */
package com.veldezo.zendanix.sdk.game.login;

import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordLoginTest extends LoginFlowTest {

    /** A wrong password shows the server's refusal and logs nobody in; the right one logs in. */
    @Test
    public void registeredAccountLogsInOnlyWithItsPassword() {
        account("player03", "right-pass");
        LoginActivity screen = loginScreen();
        type(root(screen), "请输入账号", "player03");
        type(root(screen), "请输入密码", "wrong-pass");
        click(root(screen), "登录");
        waitFor("the refusal", () -> "账号/密码错误".equals(toast()));
        assertEquals(0, logins.size());
        assertFalse(screen.isFinishing());

        // Only the password is retyped; the account field keeps player03.
        type(root(screen), "请输入密码", "right-pass");
        click(root(screen), "登录");
        waitFor("the game receives the account", () -> logins.size() == 1);
        assertEquals("player03", logins.get(0).getLoginAccount());
        assertTrue(screen.isFinishing());
    }
}
