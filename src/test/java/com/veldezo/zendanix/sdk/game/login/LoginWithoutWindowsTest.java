/*
 * Calls LoginManager directly with a login parameter instead of going through GameMethod. It
 * registers a new account on the screen that call opens and checks that the listener's onLogin
 * runs on the main looper's thread.
 */
package com.veldezo.zendanix.sdk.game.login;

import android.os.Looper;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;
import com.veldezo.zendanix.sdk.game.login.listener.LoginListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LoginWithoutWindowsTest extends LoginFlowTest {

    /** With neither notice nor picture enabled, the user reaches the game on the main thread, as dialogs need. */
    @Test
    public void theUserArrivesOnTheMainThread() {
        SDKLoginParam param = new SDKLoginParam();
        param.login = "1";
        param.register = "1";
        // Holds the thread of each onLogin call. Exactly one entry is awaited, and only that entry
        // is compared.
        List<Thread> threads = new ArrayList<>();
        LoginManager.getInstance(game).login(game, param, new LoginListener() {
            @Override
            public void onLogin(UserInfo user) {
                threads.add(Thread.currentThread());
            }

            @Override
            public void onNotify() {
            }
        });
        // The registration screen is started from the game activity even though LoginManager was
        // called directly.
        RegisterActivity register = screen(game, RegisterActivity.class);
        type(root(register), "请输入账号", "player05");
        type(root(register), "请输入密码", "secret1");
        type(root(register), "请再次输入密码", "secret1");
        click(root(register), "注册并登录");
        waitFor("the user", () -> threads.size() == 1);
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
