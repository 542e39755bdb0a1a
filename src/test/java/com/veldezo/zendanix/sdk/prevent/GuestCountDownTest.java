/*
 * Puts a guest who has already played part of today's allowance into the game through the
 * real-name page's guest button, then lets the main looper's clock run the countdown. The tests
 * cover the banner and the time-up exit, verification at time-up, and pause and resume with the
 * saved countdown.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.os.Looper;
import android.widget.EditText;

import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.DataStorage;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

import mobi.zendanix.integrate.game.method.GameMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A guest's countdown (the banner is kept by the singleton, so one banner test per class). */
public class GuestCountDownTest extends PreventTestBase {
    private static final String TIME_UP = "玩家需实名认证，如未完成实名认证，无法正常登录游戏";

    /** A guest who played the seconds today enters as the login flow lets them (page, "暂不实名"). */
    private void enterAsGuest(long playedToday) {
        login(null, playedToday);
        PreventManager.showRealNameDialog(activity, pageCallback, true);
        settle();
        click("暂不实名，进入游客模式");
    }

    @Test
    public void countdownShowsTheBannerThenTheTimeUpDialogWhoseExitEndsTheGame() {
        // Starts at 2990 seconds played, so 610 remain before the 3600 asserted below.
        enterAsGuest(3600 - 610);
        playUntil("请您进行实名认证，否则将在十分钟后退出游戏", 15);
        playUntil(TIME_UP, 610);
        assertEquals(3600, account.onlineSeconds);

        click("退出游戏");
        assertEquals(Arrays.asList("close", "exit:防沉迷限制，退出游戏"), events);
    }

    @Test
    public void verifyingAtTimeUpReportsTheFinishedCountdownOnlyOnce() {
        // At 3580 seconds played, time-up comes within the 25 seconds played.
        enterAsGuest(3600 - 20);
        playUntil(TIME_UP, 25);
        assertEquals(3600, account.onlineSeconds);

        click("实名认证");
        ((EditText) described("certification-edit-name")).setText("王小明");
        ((EditText) described("certification-edit-id")).setText(idNumber(LocalDate.now().minusYears(11)));
        described("certification-btn-sure").performClick();
        settle();
        click(CommonStrings.ButtonTexts.okText);
        // The verification's report came back (a minor now) and added nothing already reported.
        assertFalse(CountDownUtils.guestMode);
        assertEquals(3600, account.onlineSeconds);
    }

    @Test
    public void pauseHoldsTheCountdownAndResumeGoesOn() {
        enterAsGuest(3600 - 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        GameMethod.getInstance().onPause(activity);
        CountDownInfo saved = (CountDownInfo) DataStorage.getObject(activity, account.coreUser + "_CountDownInfoNew");
        // differTime is in milliseconds: 100 s idle gives at least 100000, and the upper bound
        // allows up to 5 s more.
        assertTrue(saved.differTime >= 100000 && saved.differTime < 105000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        settle();
        assertNull(shown(TIME_UP));
        // 3300 is the starting total: the 100 s played before the pause are not yet reported, and
        // the paused hour added nothing.
        assertEquals(3300, account.onlineSeconds);

        GameMethod.getInstance().onResume(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(195));
        assertNull(shown(TIME_UP));
        // After resume, 195 s plus the 100 s before the pause make 295 of the 300 remaining, so
        // time-up must come within 10 s and bring the total to 3600.
        playUntil(TIME_UP, 10);
        assertEquals(3600, account.onlineSeconds);
    }
}
