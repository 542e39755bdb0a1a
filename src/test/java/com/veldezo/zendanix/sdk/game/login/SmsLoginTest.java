/*
 * Switches the login screen to SMS and requests a code for a new phone. One attempt fails with a
 * wrong code, then the code the server recorded logs in, and the game receives the phone number as
 * the account name.
 */
package com.veldezo.zendanix.sdk.game.login;

import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmsLoginTest extends LoginFlowTest {

    /** The code the server sent to the phone logs in (a new phone gets an account); a wrong one doesn't. */
    @Test
    public void phoneLogsInWithTheSmsCode() {
        LoginActivity screen = loginScreen();
        click(root(screen), "短信登录");
        type(root(screen), "请输入手机号", "13800001111");
        click(root(screen), "获取验证码");
        waitFor("the SMS", () -> server.state.smsCodes.containsKey("13800001111|3"));
        String code = server.state.smsCodes.get("13800001111|3");

        // Always differs from the real code: 111111 if the server issued 000000, otherwise 000000.
        type(root(screen), "请输入验证码", code.equals("000000") ? "111111" : "000000");
        click(root(screen), "登录");
        waitFor("the refusal", () -> "验证码错误或已过期".equals(toast()));
        assertEquals(0, logins.size());

        // The same recorded code is reused after the failed attempt.
        type(root(screen), "请输入验证码", code);
        click(root(screen), "登录");
        waitFor("the game receives the phone's account", () -> logins.size() == 1);
        assertEquals("13800001111", logins.get(0).getLoginAccount());
    }
}
