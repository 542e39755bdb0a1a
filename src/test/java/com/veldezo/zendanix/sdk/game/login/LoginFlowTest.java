package com.veldezo.zendanix.sdk.game.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.game.method.GameMethod;
import standin.StandInServer;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's side of a login: the launcher activity starts (the SDK sets itself up), the game
 * asks GameMethod to log in and receives the user; helpers to work the SDK's screens.
 */
public abstract class LoginFlowTest extends ServerTest {
    protected Activity game;
    protected final List<UserInfo> logins = new ArrayList<>();

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        GameMethod.getInstance().setGameSDKLoginListener(new GameSDKLoginListener() {
            @Override
            public void onLoginFailed(int code, String reason) {
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                logins.add(userInfo);
            }

            @Override
            public void onLoginCancel() {
            }
        });
    }

    protected void login() {
        GameMethod.getInstance().login(game);
    }

    /** The screen the SDK started from the given activity, created and shown. */
    protected static <T extends Activity> T screen(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** First start: registers a new account on the registration screen the SDK opens. */
    protected void registerNew(String name) {
        login();
        RegisterActivity register = screen(game, RegisterActivity.class);
        type(root(register), "请输入账号", name);
        type(root(register), "请输入密码", "secret1");
        type(root(register), "请再次输入密码", "secret1");
        click(root(register), "注册并登录");
        waitFor("the game receives " + name, () -> logins.size() == 1);
    }

    /** First start: from the registration screen on to the login screen. */
    protected LoginActivity loginScreen() {
        login();
        RegisterActivity register = screen(game, RegisterActivity.class);
        click(root(register), "已有账号，去登录");
        return screen(register, LoginActivity.class);
    }

    protected void loginWithPassword(String name, String password) {
        LoginActivity screen = loginScreen();
        type(root(screen), "请输入账号", name);
        type(root(screen), "请输入密码", password);
        click(root(screen), "登录");
    }

    /** An account registered on the server before the test. */
    protected static StandInServer.Account account(String name, String password) {
        StandInServer.Account a = new StandInServer.Account();
        a.loginAccount = name;
        a.password = password;
        a.userId = server.state.nextUserId();
        a.coreUser = String.valueOf(a.userId);
        a.openId = server.state.randomHex(8);
        a.registerTime = "2024-01-01 10:00:00";
        server.state.accounts.put(name, a);
        return a;
    }

    protected static void type(View root, String hint, String text) {
        EditText edit = (EditText) find(root, hint, true);
        assertNotNull("no field " + hint, edit);
        edit.setText(text);
    }

    protected static void click(View root, String text) {
        // a title may carry the same text as its button
        View view = find(root, text, false, true);
        assertNotNull("nothing to click: " + text, view);
        view.performClick();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a dialog of the type to be showing and returns it. */
    protected static <T extends Dialog> T dialog(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(latestDialog()) && latestDialog().isShowing());
        return type.cast(latestDialog());
    }

    /** The first shown view whose text (or hint) starts with the given text. */
    protected static View find(View view, String text, boolean hint) {
        return find(view, text, hint, false);
    }

    private static View find(View view, String text, boolean hint, boolean clickable) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            CharSequence s = hint ? ((TextView) view).getHint() : ((TextView) view).getText();
            if (s != null && s.toString().startsWith(text) && (!clickable || view.isClickable())) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, hint, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
