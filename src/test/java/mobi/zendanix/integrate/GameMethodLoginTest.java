package mobi.zendanix.integrate;

import android.view.View;

import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.FloatManager;
import com.veldezo.zendanix.sdk.game.floatview.FloatView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import channel.zendanix.sdk.CabbageClientSDK;
import jedi.cabbagesdk.module.CabbageSDK;
import mobi.zendanix.sdk.ZendaNixSDK;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and logout through the channel adapter, with the float ball that follows the login.
 * (LoginManager and the SDK's storage keep the first test's context, so one test per class.)
 */
public class GameMethodLoginTest extends ServerTest {

    @Test
    public void loginShowsTheBallUntilLogout() throws Exception {
        List<String> codes = new ArrayList<>();
        List<JSONObject> results = new ArrayList<>();
        CabbageSDK.getsInst().setCabbageSDKCallback((code, data) -> {
            codes.add(code);
            results.add(data);
        });
        post("https://user.zendanix.mobi/user/register", "{\"loginAccount\":\"player01\",\"loginAuth\":\"secret01\"}");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        // the player logged in here before: the SDK logs in again with the saved account
        LoginStorage.saveAccountInfo(game, "player01", "secret01");
        LocalStorageMain.getInstance(game).putString(CommonStrings.PrefKeys.FIRST_LOGIN, "false");
        LocalStorageMain.getInstance(game).putString(CommonStrings.PrefKeys.LAST_LOGIN_TIME, CommonUtil.getCurrentTime());

        CabbageClientSDK.getInstance().doLogin();
        waitFor("login result", () -> !codes.isEmpty());
        assertEquals("LOGIN_SUCCESS", codes.get(0));
        JSONObject login = new JSONObject(results.get(0).getString("data"));
        assertEquals("player01", login.getString("channel_openid"));
        assertTrue(login.getInt("user_id") > 0);
        assertEquals("player01", FloatManager.getConfig(game).account);
        assertTrue(ballShown(game));

        controller.pause();
        assertFalse(ballShown(game));
        controller.resume();
        assertTrue(ballShown(game));

        CabbageClientSDK.getInstance().doLogout();
        assertEquals("LOGOUT_SUCCESS", codes.get(1));
        assertFalse(ballShown(game));
        assertEquals("", FloatManager.getConfig(game).account);
        assertTrue(UserInfoManager.getUserInfo(game).getSessionId() == null);
    }

    private static boolean ballShown(UnityPlayerActivity game) {
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews();
        return views.stream().anyMatch(v -> v instanceof FloatView);
    }

    static void post(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(ZendaNixSDK.resolveUrl(url)).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
    }
}
