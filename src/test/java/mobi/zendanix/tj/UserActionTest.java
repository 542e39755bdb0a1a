/*
 * Checks when the SDK's user-action log is uploaded. An action recorded through
 * clickEventAndResult is only stored. Opening the real-name page adds its own record and sends the
 * log with every stored record, numbered in order. A later opening sends only its new record,
 * since the sent ones were cleared. waitForActionLog queues a no-op on the user-action pool and
 * waits for it to run, marking the point after which earlier queued log work is taken as done.
 */
package mobi.zendanix.tj;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.veldezo.zendanix.sdk.base.constants.CommonStrings;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.view.VerifyView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.tj.util.SdkUserActionThreadPool;

import static org.junit.Assert.assertEquals;

public class UserActionTest extends TjServerTest {

    private static void waitForActionLog() {
        AtomicBoolean done = new AtomicBoolean();
        SdkUserActionThreadPool.execute(() -> done.set(true));
        waitFor("user-action log work", done::get);
    }

    /** The real-name page, opened after the login screens wrote down the page the user came from. */
    private static void openRealNamePage(Activity activity, String fromPage) {
        // The real-name view reads this stored page as its origin, and the origin picks the event
        // id: 70 from login_page, 74 from reg_page.
        LocalStorageMain.getInstance(activity).putString(CommonStrings.PrefKeys.LOGIN_SOURCE_PAGE, fromPage);
        new VerifyView(activity, false, false, null);
    }

    @Test
    public void realNamePageActionUploadsTheLogAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZendaNixSDK.getInstance(activity);
        PreventManager.setPreventParams(new PreventManager.PreventParams());
        // the VIP gift banner (67), as LoginManager reports it, is only recorded
        String time = String.valueOf(System.currentTimeMillis());
        // 0x43 is 67, the id the upload later reports as userActionEventID.
        TjUtils.clickEventAndResult(activity, "floating_window_page", 0x43, time, TjUtils.getTjCount(activity), true, "");
        waitForActionLog();
        // Nothing has been uploaded yet, because recording alone does not send the log.
        assertEquals(0, userActions().size());

        // the real-name page opened from the login page (70) sends the log with both records
        openRealNamePage(activity, "login_page");
        waitFor("upload", () -> userActions().size() == 2);
        JsonObject gift = userActions().get(0).getAsJsonObject("extInfo");
        JsonObject verify = userActions().get(1).getAsJsonObject("extInfo");
        assertEquals("smsdk_user_action", field(userActions().get(1), "eventKey"));
        assertEquals("67", field(gift, "userActionEventID"));
        assertEquals("floating_window_page", field(gift, "userActionPage"));
        assertEquals("1", field(gift, "userActionResult"));
        assertEquals(time, field(gift, "userActionTime"));
        assertEquals("70", field(verify, "userActionEventID"));
        assertEquals("login_page", field(verify, "userActionPage"));
        // Event numbers are consecutive: the verify record's number is the gift's plus one.
        assertEquals(Integer.parseInt(field(gift, "userActionEventNumber")) + 1,
                Integer.parseInt(field(verify, "userActionEventNumber")));
        assertEquals("1", field(gift, "tjReceiveEventNumber"));
        assertEquals("2", field(verify, "tjReceiveEventNumber"));

        // from the registration page (74): only the new record goes, the sent ones were cleared
        openRealNamePage(activity, "reg_page");
        waitFor("second upload", () -> userActions().size() == 3);
        // Drains the log work after the upload, so a late extra send would show up in the count
        // that follows.
        waitForActionLog();
        assertEquals(3, userActions().size());
        assertEquals("74", field(userActions().get(2).getAsJsonObject("extInfo"), "userActionEventID"));
    }
}
