/*
 * Registers through the one-tap device-number button. The game must receive an account named by
 * the detected phone, the server must hold an account for that phone, and the device's stored
 * phone info must mark auto login. A second login then completes without starting any screen.
 */
package com.veldezo.zendanix.sdk.game.login;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ChannelKeys;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;

import org.junit.Test;

import mobi.zendanix.tj.ZendaNixTjSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OneTapTest extends LoginFlowTest {

    /** The device's own number registers and logs in at one tap; the next start does it by itself. */
    @Test
    public void devicePhoneRegistersAtOneTap() {
        login();
        RegisterActivity register = screen(game, RegisterActivity.class);
        click(root(register), "本机号码一键注册");
        waitFor("the game receives the phone's account", () -> logins.size() == 1);
        String phone = LoginStorage.getPhoneInfo(game, ZendaNixTjSdk.getDeviceKey(game)).get(ChannelKeys.PHONE);
        assertEquals(phone, logins.get(0).getLoginAccount());
        assertNotNull(server.state.byPhone(phone));
        assertEquals("true", LoginStorage.getPhoneInfo(game, ZendaNixTjSdk.getDeviceKey(game)).get(ChannelKeys.AUTO_LOGIN));

        login();
        waitFor("the phone logs in again", () -> logins.size() == 2);
        assertEquals(phone, logins.get(1).getLoginAccount());
        // Null means no screen was started for the second login; screen() already took the first
        // screen's intent off the queue.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
