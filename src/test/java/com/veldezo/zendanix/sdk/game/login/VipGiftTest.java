/*
 * Seeds an account with phone, mobile, real name, ID number and a vipGifts count of 2, then logs
 * in by password. The test waits for LoginManager's float advertisement view to be attached to a
 * window and show the gift text. A click on the banner must detach it.
 */
package com.veldezo.zendanix.sdk.game.login;

import com.veldezo.zendanix.sdk.base.view.FloatAdvertisementView;

import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;

public class VipGiftTest extends LoginFlowTest {

    /** After login (real name known), new gifts on the server show the banner; a tap closes it. */
    @Test
    public void newGiftsShowTheBanner() {
        StandInServer.Account account = account("player08", "pass08");
        account.phone = "13600008888";
        account.mobile = "13600008888";
        account.realName = "张三";
        account.idNum = "110101199001011234";
        account.extra.put("vipGifts", 2);
        loginWithPassword("player08", "pass08");
        waitFor("the game receives the account", () -> logins.size() == 1);

        // Both checks are needed: the field stays null until the banner exists, and existing does
        // not mean attached.
        waitFor("the gift banner", () -> LoginManager.getInstance(game).floatAdvertisementView != null
                && LoginManager.getInstance(game).floatAdvertisementView.isAttachedToWindow());
        FloatAdvertisementView banner = LoginManager.getInstance(game).floatAdvertisementView;
        assertNotNull(find(banner, "我们为您准备了专属礼包哦", false));

        // The click goes to the banner view itself, not to a child found by text.
        banner.performClick();
        waitFor("the banner to close", () -> !banner.isAttachedToWindow());
    }
}
