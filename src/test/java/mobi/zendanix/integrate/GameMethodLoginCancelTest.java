/*
 * Sets a remark message for the game on the server, starts the game, saves an account locally and
 * waits for the remark to be logged. It then calls doLogin and checks that the login activity's
 * intent carries the remark's four fields. Pressing back on that activity must report exactly one
 * LOGIN_FAIL through the CabbageSDK callback, with result -1 and a cancel message.
 */
package mobi.zendanix.integrate;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import channel.zendanix.sdk.CabbageClientSDK;
import jedi.cabbagesdk.module.CabbageSDK;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A login screen closed without a login (LoginManager keeps the first test's context, so one test
 * per class).
 */
public class GameMethodLoginCancelTest extends ServerTest {

    @Test
    public void closingTheLoginScreenCancelsTheLogin() {
        List<String> codes = new ArrayList<>();
        List<JSONObject> results = new ArrayList<>();
        // Codes and their data are kept in two parallel lists, so the first result belongs to the
        // first code.
        CabbageSDK.getsInst().setCabbageSDKCallback((code, data) -> {
            codes.add(code);
            results.add(data);
        });
        // A LinkedHashMap keeps the four remark fields in insertion order when the server state
        // returns them.
        Map<String, String> remark = new LinkedHashMap<>();
        remark.put("url", "https://game.zendanix.mobi/help.html");
        remark.put("urlText", "遇到问题？点此查看帮助");
        remark.put("rightTop", "适龄提示：16+");
        remark.put("rightBottom", "客服QQ：800000");
        server.state.data.put("remarkMsg|1001", remark);
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        LoginStorage.saveAccountInfo(game, "player02", "secret02");
        // The wait ensures the remark has been loaded before doLogin, so the login intent can
        // carry its fields.
        waitFor("remark message", () -> ShadowLog.getLogsForTag("ZendaNixSDK").stream()
                .anyMatch(log -> log.msg.startsWith("备注信息：0")));

        CabbageClientSDK.getInstance().doLogin();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("遇到问题？点此查看帮助", intent.getStringExtra(CommonStrings.IntentKeys.REMARK_MSG_RESULT_TEXT));
        assertEquals("https://game.zendanix.mobi/help.html", intent.getStringExtra(CommonStrings.IntentKeys.REMARK_MSG_RESULT_URL));
        assertEquals("适龄提示：16+", intent.getStringExtra(CommonStrings.IntentKeys.REMARK_MSG_RESULT_RTOP));
        assertEquals("客服QQ：800000", intent.getStringExtra(CommonStrings.IntentKeys.REMARK_MSG_RESULT_RBOM));

        Robolectric.buildActivity(LoginActivity.class, intent).setup().get().onBackPressed();
        // Comparing the whole list as a string proves exactly one callback, LOGIN_FAIL, was made.
        assertEquals("[LOGIN_FAIL]", codes.toString());
        assertEquals("-1", results.get(0).optString("result"));
        assertEquals("取消登录", results.get(0).optString("error_tips"));
    }
}
