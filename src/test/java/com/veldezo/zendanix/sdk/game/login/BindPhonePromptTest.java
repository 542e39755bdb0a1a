/*
 * Drives a password login for an account whose server record has a phone, then works the bind
 * prompt the SDK shows. The one-tap bind opens a page that names the detected number, masked after
 * its first three digits, and confirming it updates both the server account and the locally stored
 * user. The detected number is read back from LoginStorage under the device key rather than
 * written into the test.
 */
package com.veldezo.zendanix.sdk.game.login;

import android.app.Dialog;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ButtonTexts;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings.ChannelKeys;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.login.dialog.BindPhoneDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.PhoneBindDialog;

import org.junit.Test;

import mobi.zendanix.tj.ZendaNixTjSdk;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class BindPhonePromptTest extends LoginFlowTest {

    /**
     * After the game got an account whose phone is not verified, the SDK asks to bind; the
     * device's detected number is bound without an SMS code.
     */
    @Test
    public void unverifiedPhonePromptBindsTheDetectedNumber() {
        StandInServer.Account account = account("player05", "pass05");
        account.phone = "13912345678";
        loginWithPassword("player05", "pass05");
        waitFor("the game receives the account", () -> logins.size() == 1);

        BindPhoneDialog prompt = dialog(BindPhoneDialog.class);
        click(root(prompt), "本机号码一键绑定");
        waitFor("the bind page", () -> find(root(latestDialog()), "完成绑定", false) != null);
        Dialog bind = latestDialog();
        String detected = LoginStorage.getPhoneInfo(game, ZendaNixTjSdk.getDeviceKey(game)).get(ChannelKeys.PHONE);
        // find matches by prefix, so the label only has to begin with the label text, a space, the
        // first three digits and five asterisks.
        assertNotNull(find(root(bind), ButtonTexts.bindPhoneNumberLabel + " " + detected.substring(0, 3) + "*****", false));

        click(root(bind), "完成绑定");
        waitFor("the binding", () -> ButtonTexts.bindPhoneSuccess.equals(toast()));
        // The phone set on the record before login is replaced by the detected number.
        assertEquals(detected, account.phone);
        // Digits 0 to 2 and index 7 onward stay, with four asterisks between: for 13912345678 the
        // expected value is 139****5678.
        assertEquals(detected.substring(0, 3) + "****" + detected.substring(7), UserInfoManager.getUserInfo(game).getPhone());
        assertEquals(false, bind.isShowing());
    }
}
