package com.almevia.example;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.almevia.GameTest;
import com.almevia.MyPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import mobi.zendanix.sdk.ZendaNixSDK;
import standin.StandInServer;
import testsupport.ServerTest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's C# against the SDK under Robolectric: starts the engine's launcher activity,
 * calls MyPlatform as a game does, and shows what comes back through UnityPlayer (printed as
 * "object method message"). Where a screen of the SDK waits for the player, the player's input
 * is typed in (marked "player:"). The stand-in server runs in the same process.
 *
 * Run: mvn -q -B test-compile exec:exec [-Dexample.port=8080]
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    public static void main(String[] args) throws Exception {
        // The first argument, if given, is the port handed to start; otherwise 0 is passed.
        StandInServer server = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // The property is set before runClasses, so it is already in place when play calls into
        // the SDK.
        System.setProperty(ZendaNixSDK.SERVER_PROPERTY, server.baseUrl());
        System.out.println("stand-in server: " + server.baseUrl());
        // The test runs in this same process, so it sees the server started above and the property
        // just set.
        Result result = JUnitCore.runClasses(GameExample.class);
        // runClasses prints nothing by itself, so each failure's trace is printed here.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The server is stopped before exiting, and the exit status is 0 only when every test
        // passed, so a script can check the result.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // setup() takes the launcher activity through create, start and resume, as on a real
        // launch.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        game("Init(activity)");
        MyPlatform.Init(activity);
        // The condition is always true, so no effect of Init is checked here.
        ServerTest.waitFor("init", () -> true);
        game("PlatformGetName() = " + MyPlatform.PlatformGetName() + ", PlatformGetChannel() = " + MyPlatform.PlatformGetChannel());

        game("PlatformLogin({\"callback\":\"Main:OnLogin\"})");
        MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin\"}");
        // Login shows up only as an activity started from the launcher activity; peek leaves it
        // queued so that getNextStartedActivity can take it next.
        ServerTest.waitFor("the login screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // Taking the intent removes it from the shadow's queue of started activities.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        player("registers as guanyu01 on " + screen.getComponent().getShortClassName());
        // The register screen is built from the exact intent the SDK started, so it gets the SDK's
        // extras; the fields are found under its content view by the text passed to GameTest.find.
        View form = Robolectric.buildActivity(RegisterActivity.class, screen).setup().get().findViewById(android.R.id.content);
        ((EditText) GameTest.find(form, "请输入账号")).setText("guanyu01");
        ((EditText) GameTest.find(form, "请输入密码")).setText("Secret123");
        ((EditText) GameTest.find(form, "请再次输入密码")).setText("Secret123");
        // waitForMessages(1) then waits for the first message the game receives after this click.
        GameTest.find(form, "注册并登录").performClick();
        waitForMessages(1);

        game("PlatformSubmitUinfo(role enters the game)");
        MyPlatform.PlatformSubmitUinfo("{\"login_id\":\"guanyu01\",\"server_id\":\"3\",\"server_name\":\"长坂坡\","
                + "\"uname\":\"关云长\",\"uid\":70001,\"ulevel\":12,\"vip\":1,\"type\":1,\"ugold\":100,\"create_ts\":1700000000}");
        // Only the call's return is needed here; no message to the game is awaited after the role
        // report.
        ServerTest.waitFor("role report", () -> true);

        game("PlatformPay(6 yuan; the cashier stand-in answers unpaid, so the game hears nothing)");
        MyPlatform.PlatformPay("{\"callback\":\"Main:OnPay\",\"otherParams\":{\"orderId\":\"G1001\",\"serverId\":\"3\","
                + "\"productName\":\"元宝\",\"money\":6,\"serverName\":\"长坂坡\",\"uid\":\"70001\",\"userName\":\"关云长\",\"userUlv\":12}}");
        ServerTest.waitFor("pay", () -> true);

        game("PlatformLogout(0)");
        // The count is taken before logout so the waits below are relative to it. For example,
        // with 1 message so far, they wait for 2 and then for 3.
        int before = UnityPlayer.messages.size();
        MyPlatform.PlatformLogout(0);
        waitForMessages(before + 1);
        // This advances the main looper's clock by 1400 ms so work posted with a delay up to that
        // long runs; the second logout message is awaited only after that.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        waitForMessages(before + 2);

        game("PlatformDoSdkExit()");
        MyPlatform.PlatformDoSdkExit("");
        // The exit request shows up as an alert dialog; ShadowAlertDialog gives the latest one
        // shown.
        ServerTest.waitFor("exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        player("confirms the exit; the game ends");
        // Pressing the positive button is the confirmation, and play returns right after.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * This waits until at least count messages have arrived in total, not count new ones.
     */
    private static void waitForMessages(int count) {
        ServerTest.waitFor(count + " messages to the game", () -> UnityPlayer.messages.size() >= count);
    }

    /**
     * Lines start with "game:" so the log reads as calls from the game.
     */
    private static void game(String call) {
        System.out.println("game: " + call);
    }

    /**
     * Lines start with "player:" so the player's input stands apart from the game's calls.
     */
    private static void player(String action) {
        System.out.println("player: " + action);
    }
}
