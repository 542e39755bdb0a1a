package com.almevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almevia.jedidata.JediData;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.List;

import mobi.zendanix.billing.BillingService;
import standin.StandInServer;
import standin.TjRoutes;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's account, pay, role and exit jobs end to end: MyPlatform -> PlatformHelper ->
 * CabbageSDK -> CabbageClientSDK -> GameMethod -> the SDK's screens and the stand-in servers, and
 * back to the game through UnityPlayer.
 */
public class PlatformJobsTest extends ServerTest {
    private static int accounts;
    private UnityPlayerActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MyPlatform.Init(activity);
        idle();
        UnityPlayer.messages.clear();
    }

    @Test
    public void loginReachesTheGameWithTheAggregatorsUserId() throws Exception {
        String account = newAccountName();
        JSONObject reply = login("Main:OnLogin", account);

        StandInServer.Account registered = accountNamed(account);
        assertTrue(registered.userId > 0);
        assertEquals(1, reply.getInt("code"));
        assertEquals(String.valueOf(registered.userId), reply.getString("login_id"));
        assertEquals("zendanix", reply.getString("login_channel"));
        JSONObject session = new JSONObject(reply.getString("login_session"));
        assertEquals(account, session.getString("channel_openid"));
        assertTrue(JediData.events.contains("PlatformLogin " + registered.userId));
    }

    @Test
    public void callbackWithoutColonIsDroppedAfterLogin() throws Exception {
        String account = newAccountName();
        MyPlatform.PlatformLogin("{\"callback\":\"MainOnLogin\"}");
        registerOnScreen(account);
        waitFor("login checked", () -> accountNamed(account) != null && accountNamed(account).userId > 0);
        waitFor("error log", () -> logged("MyPlatform", "callback str:MainOnLogin error"));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void paidOrderReachesTheGameWithTheAggregatorsOrderNumber() throws Exception {
        login("Main:OnLogin", newAccountName());
        BillingService.setNextResult(BillingService.PAID);
        MyPlatform.PlatformPay(payJson("Main:OnPay", "G20240001"));
        String paid = waitForMessage("Main OnPay ");
        assertEquals("{\"code\":1,\"msg\":\"success\"}", paid);

        waitFor("pay event", () -> payEvent() != null);
        String orderNumber = payEvent().getAsJsonObject("extInfo").get("csdkOrder").getAsString();
        assertTrue(orderNumber, orderNumber.startsWith("JH"));
    }

    @Test
    public void unpaidOrderLeavesTheGamesCallbackUntouched() throws Exception {
        login("Main:OnLogin", newAccountName());
        MyPlatform.PlatformPay(payJson("Main:OnPay", "G20240002"));
        waitFor("cashier answer", () -> logged("CabbageSDK", "PAY_FAIL"));
        assertTrue(UnityPlayer.messages.toString(), messagesTo("Main OnPay ").isEmpty());
    }

    @Test
    public void payBeforeLoginIsRefusedByTheAggregator() throws Exception {
        MyPlatform.PlatformPay(payJson("Main:OnPay", "G20240003"));
        waitFor("refusal", () -> logged("CabbageSDK", "PAY_FAIL"));
        assertTrue(logged("CabbageSDK", "用户未登录"));
        assertTrue(messagesTo("Main OnPay ").isEmpty());
    }

    @Test
    public void roleReportReachesTheChannelAndStatistics() throws Exception {
        String account = newAccountName();
        String userId = login("Main:OnLogin", account).getString("login_id");
        MyPlatform.PlatformSubmitUinfo("{\"login_id\":\"" + userId + "\",\"server_id\":\"3\",\"server_name\":\"长坂坡\","
                + "\"uname\":\"赵子龙\",\"uid\":70001,\"ulevel\":1,\"vip\":2,\"type\":0,\"ugold\":100,\"create_ts\":1700000000}");
        waitFor("role event", () -> roleEvent(account) != null);
        JsonObject event = roleEvent(account);
        assertEquals("70001", event.get("second").getAsString());
        assertEquals("赵子龙", event.get("third").getAsString());
        assertEquals("3", event.get("fourth").getAsString());
        assertEquals("长坂坡", event.get("fifth").getAsString());
        assertEquals(1, event.get("int_first").getAsInt());
        assertEquals(2, event.get("int_second").getAsInt());
        assertEquals(1, event.get("tag").getAsInt());
        assertEquals("1700000000", event.get("content").getAsString());
        assertTrue(JediData.events.contains("CreateRole " + userId + " 3 70001 1 " + java.util.Locale.getDefault().getCountry()));
    }

    @Test
    public void exitConfirmedEndsTheGame() {
        MyPlatform.PlatformDoSdkExit("");
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager previous = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit trapped");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        } catch (SecurityException expected) {
            // System.exit(0) after finish()
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutTellsTheGameToReloginAndOpensTheLoginAgain() throws Exception {
        login("Main:OnLogin", newAccountName());
        MyPlatform.PlatformLogout(0);
        idle();
        JSONObject relogin = new JSONObject(waitForMessage("Main OnRelogin "));
        assertEquals("", relogin.getString("login_id"));
        assertEquals(1, relogin.getInt("code"));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1400));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- the game's calls and the player's steps

    private JSONObject login(String callback, String account) throws Exception {
        MyPlatform.PlatformLogin("{\"callback\":\"" + callback + "\"}");
        registerOnScreen(account);
        return new JSONObject(waitForMessage(callback.replace(':', ' ') + " "));
    }

    /** A new player registers on the SDK's register screen, which the login opens. */
    private void registerOnScreen(String account) {
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        View root = screen.findViewById(android.R.id.content);
        ((EditText) find(root, "请输入账号")).setText(account);
        ((EditText) find(root, "请输入密码")).setText("Secret123");
        ((EditText) find(root, "请再次输入密码")).setText("Secret123");
        find(root, "注册并登录").performClick();
    }

    private static String payJson(String callback, String orderId) throws Exception {
        JSONObject order = new JSONObject().put("orderId", orderId).put("serverId", "3").put("productName", "元宝")
                .put("money", 6).put("serverName", "长坂坡").put("uid", "70001").put("userName", "赵子龙").put("userUlv", 12);
        return new JSONObject().put("callback", callback).put("otherParams", order.toString()).toString();
    }

    private static String newAccountName() {
        return "zhaoyun" + (++accounts) + System.nanoTime() % 10000;
    }

    // ---- reading the results

    private static View find(View view, String text) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence shown = tv instanceof EditText ? tv.getHint() : tv.getText();
            if (shown != null && shown.toString().startsWith(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String waitForMessage(String prefix) {
        waitFor(prefix, () -> !messagesTo(prefix).isEmpty());
        List<String> to = messagesTo(prefix);
        return to.get(to.size() - 1).substring(prefix.length());
    }

    private static List<String> messagesTo(String prefix) {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().filter(m -> m.startsWith(prefix)).collect(java.util.stream.Collectors.toList());
        }
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static StandInServer.Account accountNamed(String account) {
        return server.state.accounts.values().stream().filter(a -> account.equals(a.loginAccount)).findFirst().orElse(null);
    }

    private static JsonObject payEvent() {
        return TjRoutes.records(server.state, TjRoutes.EVENTS).stream()
                .filter(e -> e.has("extInfo") && e.getAsJsonObject("extInfo").has("csdkOrder")).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static JsonObject roleEvent(String account) {
        List<JsonObject> events = (List<JsonObject>) server.state.data.get("events");
        if (events == null) {
            return null;
        }
        synchronized (server.state) {
            return events.stream().filter(e -> e.has("first") && account.equals(e.get("first").getAsString())).findFirst().orElse(null);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
