/*
 * Registers a fresh account and follows the real-name prompt's one-tap bind to the bind page. Only
 * then is the detected number given to a second server account, so the bind collides. Confirming
 * shows the bind-phone tip dialog and the unavailable toast, closes the bind page and leaves the
 * new account's phone empty.
 */
package com.veldezo.zendanix.sdk.game.login;

import android.app.Dialog;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ButtonTexts;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ChannelKeys;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.game.login.dialog.RealNameDialog;
import com.veldezo.zendanix.sdk.game.login.popup.BindPhoneTipDialog;

import org.junit.Test;

import mobi.zendanix.tj.ZendaNixTjSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PhoneTakenTest extends LoginFlowTest {

    /** An account without a phone is asked to bind; a number bound to another account is refused. */
    @Test
    public void numberOfAnotherAccountIsNotBound() {
        registerNew("player06");
        RealNameDialog prompt = dialog(RealNameDialog.class);
        click(root(prompt), "本机号码一键绑定");
        waitFor("the bind page", () -> find(root(latestDialog()), "完成绑定", false) != null);
        Dialog bind = latestDialog();
        String detected = LoginStorage.getPhoneInfo(game, ZendaNixTjSdk.getDeviceKey(game)).get(ChannelKeys.PHONE);
        // The owner account can only be seeded here, once the detected number has been read from
        // LoginStorage.
        account("owner06", "pass").phone = detected;

        click(root(bind), "完成绑定");
        dialog(BindPhoneTipDialog.class);
        assertEquals(ButtonTexts.bindPhoneUnavailable, toast());
        assertFalse(bind.isShowing());
        // Empty, not null, is the new account's phone after the refused bind.
        assertEquals("", server.state.accounts.get("player06").phone);
    }
}
