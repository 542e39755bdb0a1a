/*
 * Checks that a channel LOGIN_SUCCESS carrying a session the account server never issued is
 * refused. The account is registered with a known session and the login screen is opened. The
 * channel callback is then fired directly with a forged token. The game must get no OnLogin
 * message, the login screen must open again, and the account's userId must stay 0.
 */
package com.jedi.cabbagesdk.base;

import android.os.Bundle;

import com.almevia.GameTest;
import com.almevia.MyPlatform;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;

import org.junit.Test;

import channel.zendanix.sdk.CabbageClientSDK;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CabbageSDKTest extends GameTest {

    @Test
    public void aLoginWithASessionTheAccountServerNeverIssuedIsRefused() throws Exception {
        StandInServer.Account account = new StandInServer.Account();
        account.loginAccount = "huangzhong01";
        account.sessionId = "session-issued";
        server.state.accounts.put(account.loginAccount, account);
        MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin\"}");
        idle();
        // getNextStartedActivity removes this start from Robolectric's record, so the later peek
        // only sees a start made after the forged callback.
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Bundle login = new Bundle();
        login.putString("access_token", "session-forged");
        login.putString("openid", "huangzhong01");
        CabbageClientSDK.getInstance().onCabbageCallBack("LOGIN_SUCCESS", login);
        // refused: the game hears nothing and the login opens again
        waitFor("login reopened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(messagesTo("Main OnLogin ").isEmpty());
        // A userId of 0 shows the server never bound the account to a user for the forged session.
        assertEquals(0, account.userId);
    }
}
