package mobi.zendanix.integrate;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.helper.CommonUtil;
import com.veldezo.zendanix.sdk.base.helper.LoginStorage;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.prevent.CountDownUtils;
import com.veldezo.zendanix.sdk.prevent.dialog.ContentDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import channel.zendanix.sdk.CabbageClientSDK;
import jedi.cabbagesdk.module.CabbageSDK;
import mobi.zendanix.billing.BillingService;
import standin.StandInServer;
import testsupport.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anti-addiction payment limit comes before the cashier (one test per class, see
 * GameMethodLoginTest).
 */
public class GameMethodPayLimitTest extends ServerTest {

    @Test
    public void minorsOrderOverTheLimitNeverReachesTheCashier() throws Exception {
        List<String> codes = new ArrayList<>();
        List<JSONObject> results = new ArrayList<>();
        CabbageSDK.getsInst().setCabbageSDKCallback((code, data) -> {
            codes.add(code);
            results.add(data);
        });
        GameMethodLoginTest.post("https://user.zendanix.mobi/user/register", "{\"loginAccount\":\"player03\",\"loginAuth\":\"secret03\"}");
        StandInServer.Account account = server.state.accounts.get("player03");
        account.realName = "李小明";
        account.idNum = idNumber(LocalDate.now().minusYears(14));
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        LoginStorage.saveAccountInfo(game, "player03", "secret03");
        LocalStorageMain.getInstance(game).putString(CommonStrings.PrefKeys.FIRST_LOGIN, "false");
        LocalStorageMain.getInstance(game).putString(CommonStrings.PrefKeys.LAST_LOGIN_TIME, CommonUtil.getCurrentTime());
        CabbageClientSDK.getInstance().doLogin();
        waitFor("anti-addiction limits", () -> !CountDownUtils.guestMode);

        // a 14-year-old may pay at most 50 yuan an order: the cashier's "paid" is never used
        BillingService.setNextResult(BillingService.PAID);
        CabbageClientSDK.getInstance().doPay(order("98.00"));
        assertEquals("PAY_FAIL", codes.get(1));
        assertEquals("1", results.get(1).optString("result"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ContentDialog);

        CabbageClientSDK.getInstance().doPay(order("30.00"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PAY_SUCCESS", codes.get(2));
    }

    private static Bundle order(String amount) {
        Bundle bundle = new Bundle();
        bundle.putString("server_id", "1");
        bundle.putString("jh_trade_no", "JH-" + amount);
        bundle.putString("amount", amount);
        bundle.putString("goods_name", "元宝");
        return bundle;
    }

    /** A valid ID card number (with its check digit) for the birth date. */
    private static String idNumber(LocalDate birth) {
        String id = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }
}
