/*
 * Base for game-flow tests under Robolectric. Before each test it launches the launcher activity,
 * calls MyPlatform.Init, runs the queued main-looper tasks, and clears the Unity message list, so
 * a test sees only its own replies. Helpers drive the login and register screens, read replies
 * sent to the game through UnityPlayer.messages, and inspect window, log and server state. server
 * and waitFor come from ServerTest.
 */
package com.almevia;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.game.floatview.FloatView;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game: starts the launcher activity (which has the aggregator init the channel), calls
 * MyPlatform.Init as the game does, and reads what comes back through UnityPlayer. The SDK keeps
 * the first activity it logged in with for the whole process, so a test class logs in once.
 */
public abstract class GameTest extends ServerTest {
    protected ActivityController<UnityPlayerActivity> game;
    protected UnityPlayerActivity activity;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = game.get();
        MyPlatform.Init(activity);
        idle();
        // Cleared only after idle, so messages produced during start-up are dropped before the
        // test begins.
        UnityPlayer.messages.clear();
    }

    /** The game logs in; a new player registers on the register screen the login opens. */
    protected JSONObject login(String account) throws Exception {
        // The callback "Main:OnLogin" comes back as a message beginning "Main OnLogin ", which
        // waitForMessage strips off.
        MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin\"}");
        registerOnScreen(account);
        return new JSONObject(waitForMessage("Main OnLogin "));
    }

    protected void registerOnScreen(String account) {
        // Idling first lets the login start its register screen, so getNextStartedActivity sees
        // it.
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        View root = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get().findViewById(android.R.id.content);
        ((EditText) find(root, "请输入账号")).setText(account);
        ((EditText) find(root, "请输入密码")).setText("Secret123");
        ((EditText) find(root, "请再次输入密码")).setText("Secret123");
        find(root, "注册并登录").performClick();
    }

    protected static String payJson(String callback, String orderId) throws Exception {
        JSONObject order = new JSONObject().put("orderId", orderId).put("serverId", "3").put("productName", "元宝")
                .put("money", 6).put("serverName", "长坂坡").put("uid", "70001").put("userName", "赵子龙").put("userUlv", 12);
        // otherParams holds the order as a JSON string, not as a nested object.
        return new JSONObject().put("callback", callback).put("otherParams", order.toString()).toString();
    }

    /** The view showing text (an input: its hint) at its start. */
    public static View find(View view, String text) {
        // EditText is a TextView, so inputs are matched by their hint and other text views by
        // their text, both as a prefix.
        if (view instanceof TextView) {
            CharSequence shown = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (shown != null && shown.toString().startsWith(text)) {
                return view;
            }
        }
        // Searches depth-first in child order; the first match wins, and null means no view
        // matched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The message of the latest "object method message" starting with prefix. */
    protected static String waitForMessage(String prefix) {
        waitFor(prefix, () -> !messagesTo(prefix).isEmpty());
        List<String> to = messagesTo(prefix);
        // Takes the newest matching message, so "Main OnLogin {...}" returns "{...}".
        return to.get(to.size() - 1).substring(prefix.length());
    }

    protected static List<String> messagesTo(String prefix) {
        // Copies the matches into a new list while holding the list's lock, so later messages
        // don't change what is returned.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
        }
    }

    protected boolean floatBallShown() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews().stream()
                .anyMatch(v -> v instanceof FloatView);
    }

    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    protected static StandInServer.Account accountNamed(String account) {
        // Returns the first account whose loginAccount equals the name, or null when none does.
        return server.state.accounts.values().stream().filter(a -> account.equals(a.loginAccount)).findFirst().orElse(null);
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
