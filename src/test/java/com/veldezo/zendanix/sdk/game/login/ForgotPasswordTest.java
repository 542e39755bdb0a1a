package com.veldezo.zendanix.sdk.game.login;

import android.app.Dialog;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ButtonTexts;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ForgotPasswordTest extends LoginFlowTest {

    /**
     * Forgot password: the account is asked for (an empty one is refused, one without a phone is
     * refused by the server), the code goes to its phone and the SMS login gets the user in.
     */
    @Test
    public void accountIsRecoveredThroughItsPhone() {
        account("player07", "lost-pass").phone = "13700001234";
        account("player09", "pass09");
        LoginActivity screen = loginScreen();
        click(root(screen), "忘记密码");
        Dialog input = latestDialog();
        click(root(input), ButtonTexts.accountSubmitText);
        assertEquals(ButtonTexts.accountEmptyTip, toast());

        type(root(input), ButtonTexts.accountInputHint, "player09");
        click(root(input), ButtonTexts.accountSubmitText);
        waitFor("the refusal", () -> "该账号不存在或未绑定手机号".equals(toast()));

        type(root(input), ButtonTexts.accountInputHint, "player07");
        click(root(input), ButtonTexts.accountSubmitText);
        waitFor("the SMS", () -> server.state.smsCodes.containsKey("13700001234|4"));
        waitFor("the SMS page", () -> !input.isShowing());
        type(root(screen), "请输入手机号", "13700001234");
        type(root(screen), "请输入验证码", server.state.smsCodes.get("13700001234|4"));
        click(root(screen), "登录");
        waitFor("the game receives the account", () -> logins.size() == 1);
        assertEquals("player07", logins.get(0).getLoginAccount());
        assertFalse(server.state.smsCodes.containsKey("13700001234|4"));
    }
}
