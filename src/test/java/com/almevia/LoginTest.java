/*
 * Logs a new player in through the register screen. It then checks the reply the game gets, the
 * account on the test server, the statistics event, and the float ball following pause and resume.
 */
package com.almevia;

import com.almevia.jedidata.JediData;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends GameTest {

    @Test
    public void loginReachesTheGameWithTheAggregatorsUserIdAndTheBallFollowsTheGame() throws Exception {
        JSONObject reply = login("zhaoyun01");

        StandInServer.Account account = accountNamed("zhaoyun01");
        assertTrue(account.userId > 0);
        assertEquals(1, reply.getInt("code"));
        assertEquals(String.valueOf(account.userId), reply.getString("login_id"));
        assertEquals("zendanix", reply.getString("login_channel"));
        // login_session is itself a JSON string, and its channel_openid is the account name.
        assertEquals("zhaoyun01", new JSONObject(reply.getString("login_session")).getString("channel_openid"));
        assertTrue(JediData.events.contains("PlatformLogin " + account.userId));

        // CabbageSDKAPP forwards the game's lifecycle: the float ball leaves with the game and comes back with it.
        assertTrue(floatBallShown());
        game.pause();
        // Idling after pause and after resume lets the lifecycle forwarding run before the ball is
        // checked.
        idle();
        assertFalse(floatBallShown());
        game.resume();
        idle();
        assertTrue(floatBallShown());
    }
}
