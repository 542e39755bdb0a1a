package com.almevia;

import android.os.Looper;

import com.veldezo.zendanix.sdk.base.share.UserInfoManager;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends GameTest {

    @Test
    public void logoutTellsTheGameToReloginAndOpensTheLoginAgain() throws Exception {
        String userId = login("zhangfei01").getString("login_id");
        assertTrue(floatBallShown());

        MyPlatform.PlatformLogout(0);
        JSONObject relogin = new JSONObject(waitForMessage("Main OnRelogin "));
        assertEquals(1, relogin.getInt("code"));
        assertEquals("", relogin.getString("login_id"));
        // the SDK's user is cleared and the float ball closed
        assertNull(UserInfoManager.getUserInfo(activity).getSessionId());
        assertFalse(floatBallShown());

        com.unity3d.player.UnityPlayer.messages.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // The saved account logs in again by itself and the game gets it on its login callback.
        assertEquals(userId, new JSONObject(waitForMessage("Main OnLogin ")).getString("login_id"));
    }
}
