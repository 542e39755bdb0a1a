/*
 * Shared fixture for the prevent tests. Before each test it builds an activity, sets the init and
 * exit listeners and runs GameMethod.onCreate; after each test it destroys the PreventManager
 * session for that activity. login registers an account in the server's state and mirrors it into
 * the client's stored user info. playUntil advances the main looper and calls settle after each
 * step. shown, described and click search every window of the activity for visible views, so
 * dialogs count as well as the activity itself.
 */
package com.veldezo.zendanix.sdk.prevent;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.prevent.dialog.PreventPageDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import mobi.zendanix.integrate.game.GameSDKExitListener;
import mobi.zendanix.integrate.game.GameSDKInitListener;
import mobi.zendanix.integrate.game.method.GameMethod;
import standin.StandInServer.Account;
import testsupport.ServerTest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK set up as the game starts it (GameMethod.onCreate sets the prevent params), one logged-in
 * account per test, and lookups of what the windows show.
 */
public abstract class PreventTestBase extends ServerTest {
    protected Activity activity;
    protected Account account;
    /** Page callbacks ("success" / "close") and game exits, in order. */
    protected final List<String> events = new ArrayList<>();
    protected final PreventPageDialog.PageCallback pageCallback = new PreventPageDialog.PageCallback() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onClose() {
            events.add("close");
        }
    };

    @Before
    public void startSdk() {
        countRequests();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both listeners are set before onCreate, so any callback made during setup already has a
        // receiver.
        GameMethod.getInstance().setGameSDKInitListener(new GameSDKInitListener() {
            public void onInitSuccess() {
            }

            public void onInitFailed(int code, String reason) {
            }
        });
        GameMethod.getInstance().setGameSDKExitListener(new GameSDKExitListener() {
            public void onExit(int code, String reason) {
                // Exit reasons are prefixed with "exit:" so they can sit in the same ordered list
                // as the page callbacks and still be told apart.
                events.add("exit:" + reason);
            }

            public void onCancel(int code, String reason) {
            }
        });
        GameMethod.getInstance().onCreate(activity);
        settle();
    }

    @After
    public void endSession() {
        // Ties the prevent session's end to this test's activity, so the next test starts its own
        // session.
        PreventManager.destroy(activity);
    }

    /** An account on the server, logged in on the client; birth null = no real name (guest). */
    protected void login(LocalDate birth, long playedToday) {
        account = new Account();
        // The user id comes from the server state's counter, so each login gets a fresh account.
        // The session id is random hex from the same state.
        account.coreUser = String.valueOf(server.state.nextUserId());
        account.loginAccount = "player" + account.coreUser;
        account.sessionId = server.state.randomHex(16);
        account.onlineSeconds = playedToday;
        UserInfo user = new UserInfo();
        // Only a real-name login gets a name and ID number on the server, and a masked name in the
        // client record. A guest (birth null) gets neither.
        if (birth != null) {
            account.realName = "李四";
            account.idNum = idNumber(birth);
            user.setRealName("李*");
        }
        // The account is keyed by its login name, matching the login account stored in the client
        // record below.
        server.state.accounts.put(account.loginAccount, account);
        user.setCoreUser(account.coreUser);
        user.setSessionId(account.sessionId);
        user.setLoginAccount(account.loginAccount);
        UserInfoManager.setUserInfo(activity, user);
    }

    /** A valid ID number for the birth date (GB 11643 check digit). */
    protected static String idNumber(LocalDate birth) {
        // Makes 17 digits: a 6-digit prefix, the birth date as yyyyMMdd, and a 3-digit sequence.
        // The %<t conversions reuse the same birth argument for month and day.
        String body = "110105" + String.format("%tY%<tm%<td", birth) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The weighted sum mod 11 indexes the check characters. For example, remainder 0 picks '1'
        // and remainder 2 picks 'X'.
        return body + "10X98765432".charAt(sum % 11);
    }

    /** Lets game time pass in 5 s steps (requests answered in between) until text is shown. */
    protected void playUntil(String text, int maxSeconds) {
        // Checks before each step, so text already showing returns without advancing time. With
        // maxSeconds 15, checks happen at 0, 5, 10 and 15 s of elapsed time. After the last failed
        // check there is one more 5 s advance, and then the error is thrown.
        for (int s = 0; s <= maxSeconds; s += 5) {
            if (shown(text) != null) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle();
        }
        throw new AssertionError("not shown within " + maxSeconds + " s: " + text);
    }

    /** The shown text view (in any window of the activity) whose text contains part, else null. */
    protected TextView shown(String part) {
        // Matches on containment, so a fragment of a longer dialog text is enough; click instead
        // needs the exact text.
        return (TextView) shown(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(part));
    }

    protected View described(String description) {
        // Requires an exact content-description match, for form fields and buttons that carry no
        // fixed text.
        return shown(v -> description.equals(v.getContentDescription()));
    }

    private View shown(Predicate<View> test) {
        WindowManagerImpl windowManager = (WindowManagerImpl) activity.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every root view added through this window manager, dialogs included.
        // The first root holding a match wins.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            View found = find(root, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, Predicate<View> test) {
        // A view that is not VISIBLE cuts off its whole subtree, so texts of hidden pages inside a
        // dialog are never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void click(String text) {
        // The exact-text match keeps a button label from being confused with a longer message
        // containing it. settle afterwards lets the click's requests and posted work finish before
        // the test asserts.
        TextView view = (TextView) shown(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        view.performClick();
        settle();
    }
}
