package com.jedi.cabbagesdk.base;

import android.os.Bundle;

import com.almevia.GameTest;
import com.almevia.MyPlatform;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;

import org.json.JSONObject;
import org.junit.Test;

import channel.zendanix.sdk.CabbageClientSDK;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CabbageSDKTest extends GameTest {

    @Test
    public void theLoginCheckAcceptsOnlyTheIssuedSessionAndKeepsTheUserId() throws Exception {
        StandInServer.Account account = new StandInServer.Account();
        account.loginAccount = "huangzhong01";
        account.sessionId = "session-issued";
        server.state.accounts.put(account.loginAccount, account);
        MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin\"}");
        idle();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The channel reports a session the account server never issued: refused, and the login opens again.
        CabbageClientSDK.getInstance().onCabbageCallBack("LOGIN_SUCCESS", channelLogin("session-forged"));
        waitFor("login reopened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(messagesTo("Main OnLogin ").isEmpty());
        assertEquals(0, account.userId);

        CabbageClientSDK.getInstance().onCabbageCallBack("LOGIN_SUCCESS", channelLogin("session-issued"));
        String userId = new JSONObject(waitForMessage("Main OnLogin ")).getString("login_id");
        assertEquals(String.valueOf(account.userId), userId);
        CabbageClientSDK.getInstance().onCabbageCallBack("LOGIN_SUCCESS", channelLogin("session-issued"));
        waitFor("second login", () -> messagesTo("Main OnLogin ").size() == 2);
        assertEquals(userId, new JSONObject(waitForMessage("Main OnLogin ")).getString("login_id"));
    }

    private static Bundle channelLogin(String session) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", session);
        bundle.putString("openid", "huangzhong01");
        return bundle;
    }
}
