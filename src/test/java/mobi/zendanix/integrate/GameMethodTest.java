package mobi.zendanix.integrate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.game.floatview.FloatManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import channel.zendanix.sdk.CabbageClientSDK;
import jedi.cabbagesdk.module.CabbageSDK;
import mobi.zendanix.billing.BillingService;
import mobi.zendanix.tj.ZendaNixTjSdk;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The facade's jobs that need no login, called on the channel adapter as the aggregator calls it
 * once the game's launcher activity (and with it the SDK's setup) has started.
 */
public class GameMethodTest extends ServerTest {
    private final List<String> codes = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    private UnityPlayerActivity game;
    private CabbageClientSDK channel;

    @Before
    public void startGame() {
        CabbageSDK.getsInst().setCabbageSDKCallback((code, data) -> {
            codes.add(code);
            results.add(data);
        });
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        channel = CabbageClientSDK.getInstance();
    }

    @Test
    public void setupPreparesRequestsAndTellsTheAdapter() {
        assertTrue(ShadowLog.getLogsForTag("xcc_zendanix").stream().anyMatch(log -> log.msg.equals("初始化成功")));
        CommonParams common = CommonParams.create(game);
        assertEquals("1001", common.packageId);
        assertEquals("1", common.platform);
        assertEquals(ZendaNixTjSdk.getDeviceKey(game), common.deviceKey);
        assertEquals(common.deviceKey, FloatManager.getInstance(game).deviceId);
        assertFalse(FloatManager.getConfig(game).isLandscapeMode);
    }

    @Test
    public void exitEndsTheGameOnlyWhenConfirmed() {
        channel.doExitApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        channel.doExitApp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("EXIT_FAIL", "EXIT_SUCCESS"), codes);
        assertEquals("0", results.get(1).optString("exit_existed"));
    }

    @Test
    public void payEndsAsTheCashierAnswers() {
        channel.doPay(order("G-1"));
        BillingService.setNextResult(BillingService.PAID);
        channel.doPay(order("G-2"));
        BillingService.setNextResult(BillingService.CANCELLED);
        channel.doPay(order("G-3"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("PAY_FAIL", "PAY_SUCCESS", "PAY_FAIL"), codes);
        assertEquals("2", results.get(0).optString("result"));
        assertEquals("未支付", results.get(0).optString("transNo"));
        assertEquals("-1", results.get(2).optString("result"));
    }

    @Test
    public void roleReportReachesTheServer() {
        Bundle role = new Bundle();
        role.putString("role_id", "7001");
        role.putString("role_level", "12");
        role.putString("role_name", "风之勇者");
        role.putString("server_id", "3");
        role.putString("server_name", "三区");
        role.putString("vip", "2");
        role.putString("event_type", "1");
        role.putString("register_time", "1700000000");
        channel.doSubmitACHV(role);
        waitFor("role event", () -> server.state.data.containsKey("events"));

        @SuppressWarnings("unchecked")
        JsonObject event = ((List<JsonObject>) server.state.data.get("events")).get(0);
        assertEquals("7001", event.get("second").getAsString());
        assertEquals(12, event.get("int_first").getAsInt());
        assertEquals(2, event.get("int_second").getAsInt());
        assertEquals("风之勇者", event.get("third").getAsString());
        assertEquals("3", event.get("fourth").getAsString());
        assertEquals("三区", event.get("fifth").getAsString());
        assertEquals(1, event.get("tag").getAsInt());
        assertEquals("1700000000", event.get("content").getAsString());
    }

    /** An order as the aggregator hands it over, with its own order number. */
    private static Bundle order(String jhTradeNo) {
        Bundle bundle = new Bundle();
        bundle.putString("server_id", "3");
        bundle.putString("jh_trade_no", jhTradeNo);
        bundle.putString("amount", "6.00");
        bundle.putString("goods_name", "元宝");
        return bundle;
    }
}
