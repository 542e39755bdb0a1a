/*
 * Drives the channel adapter the way the aggregator does once the Unity launcher activity has
 * started, and checks what reaches the SDK callback. startGame registers a callback that appends
 * each code and its data to two parallel lists, so index i of codes matches index i of results. It
 * then sets up a fresh activity and takes the adapter singleton. Each test calls one adapter
 * method, idles the main looper so posted work runs, and compares the collected codes.
 */
package mobi.zendanix.integrate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.game.floatview.FloatManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
    /**
     * Callback codes in arrival order; tests compare the whole list, so an unexpected extra
     * callback fails them too.
     */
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
        // setup() runs create, start and resume, which brings up the SDK setup that
        // setupPreparesRequestsAndTellsTheAdapter checks.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        channel = CabbageClientSDK.getInstance();
    }

    @Test
    public void setupPreparesRequestsAndTellsTheAdapter() {
        // Setup success is seen through a log line on the tag xcc_zendanix, not through a return
        // value.
        assertTrue(ShadowLog.getLogsForTag("xcc_zendanix").stream().anyMatch(log -> log.msg.equals("初始化成功")));
        CommonParams common = CommonParams.create(game);
        assertEquals("1001", common.packageId);
        assertEquals("1", common.platform);
        // The request parameters, the float view and the statistics SDK must all share one device
        // key.
        assertEquals(ZendaNixTjSdk.getDeviceKey(game), common.deviceKey);
        assertEquals(common.deviceKey, FloatManager.getInstance(game).deviceId);
        assertFalse(FloatManager.getConfig(game).isLandscapeMode);
    }

    @Test
    public void aSensorLandscapeGameSetsTheSdkToLandscape() {
        ActivityController<UnityPlayerActivity> landscape = Robolectric.buildActivity(UnityPlayerActivity.class);
        // The orientation is requested before setup() runs, so it is already in place while the
        // activity is created.
        landscape.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        landscape.setup();
        assertTrue(FloatManager.getConfig(landscape.get()).isLandscapeMode);
    }

    @Test
    public void cancelledExitKeepsTheGame() {
        channel.doExitApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the click posted to the main looper before the code list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("EXIT_FAIL"), codes);
    }

    @Test
    public void cancelledPayEndsAsPayFail() {
        Bundle order = new Bundle();
        order.putString("server_id", "3");
        order.putString("jh_trade_no", "JH-1");
        order.putString("amount", "6.00");
        order.putString("goods_name", "元宝");
        // Set before doPay so that the billing call doPay starts takes the cancelled result.
        BillingService.setNextResult(BillingService.CANCELLED);
        channel.doPay(order);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("PAY_FAIL"), codes);
        // A cancelled payment reports result -1 in its data.
        assertEquals("-1", results.get(0).optString("result"));
    }
}
