/*
 * Drives a minor's play session through the shared fixture. Each session test logs in with a birth
 * date and the seconds already played today, then starts the prevent check with no page. It then
 * advances the main looper in 5 s steps until the remaining-time banner and then the time-up
 * dialog appear. A separate test checks that starting a TickCountDownTimer twice yields a single
 * tick sequence.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.os.Looper;

import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A real-name minor's countdown (one banner test per class, as the singleton keeps the banner). */
public class MinorCountDownTest extends PreventTestBase {
    private static final String TIME_UP = "您当前无法登录游戏。未成年用户每日累计游戏时长不得超过90分钟";

    /** After login, as LoginManager.checkRealNameVerify does it: no page, the check starts. */
    private void enterAsMinor(int age, long playedToday) {
        // The prevent check starts only after the login, so the server account already holds the
        // day's played seconds when the check first reports.
        login(LocalDate.now().minusYears(age), playedToday);
        PreventManager.showRealNameDialog(activity, pageCallback, true);
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PreventPageDialog);
    }

    @Test
    public void countdownShowsTheThirtyMinuteBannerThenTheTimeUpDialogWhoseExitEndsTheGame() {
        // 5400 s is the 90-minute daily cap. Starting at 5400 - 1810 = 3590 s leaves 1810 s, so
        // the 30-minute banner (1800 s left) is reachable within the 15 s allowed. The remaining
        // 1800 s then fit within 1805, and the server's record ends at exactly 5400.
        enterAsMinor(12, 5400 - 1810);
        playUntil("您今天剩余游戏时间为30分钟", 15);
        playUntil(TIME_UP, 1805);
        assertEquals(5400, account.onlineSeconds);

        click("退出游戏");
        assertEquals(Arrays.asList("close", "exit:防沉迷限制，退出游戏"), events);
    }

    @Test
    public void restartingARunningTimerKeepsOneChainOfTicks() {
        List<Long> ticks = new ArrayList<>();
        TickCountDownTimer timer = new TickCountDownTimer(60000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
        timer.start();
        // Ten seconds at a 5 s interval gives ticks at 0, 5 and 10 s, that is 60000, 55000 and
        // 50000. A second live chain would add duplicate values to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList(60000L, 55000L, 50000L), ticks);
    }

    @Test
    public void noTimeLeftShowsTheTimeUpDialogAtOnce() {
        enterAsMinor(17, 5400);
        // With a limit of 0, playUntil checks once before any time passes, so the dialog must
        // already be showing after entering.
        playUntil(TIME_UP, 0);
    }
}
