package mobi.zendanix.tj;

import com.google.gson.JsonObject;
import com.veldezo.zendanix.sdk.base.share.TjUtils;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.zendanix.tj.util.SdkUserActionThreadPool;

import static org.junit.Assert.assertEquals;

public class UserActionTest extends TjServerTest {

    private static void waitForActionLog() {
        AtomicBoolean done = new AtomicBoolean();
        SdkUserActionThreadPool.execute(() -> done.set(true));
        waitFor("user-action log work", done::get);
    }

    @Test
    public void realNamePageActionUploadsTheLogAtOnce() {
        // the VIP gift banner (67) is only recorded
        String time = String.valueOf(System.currentTimeMillis());
        TjUtils.clickEventAndResult(app(), "floating_window_page", 0x43, time, TjUtils.getTjCount(app()), true, "");
        waitForActionLog();
        assertEquals(0, userActions().size());

        // the real-name page opened from the login page (70) sends the log with both records
        TjUtils.clickEvent(app(), "login_page", 70);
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
        assertEquals(Integer.parseInt(field(gift, "userActionEventNumber")) + 1,
                Integer.parseInt(field(verify, "userActionEventNumber")));
        assertEquals("1", field(gift, "tjReceiveEventNumber"));
        assertEquals("2", field(verify, "tjReceiveEventNumber"));

        // a failed real-name submit: only the new record goes, the sent ones were cleared
        TjUtils.clickEventAndResult(app(), "login_page", 71, String.valueOf(System.currentTimeMillis()),
                TjUtils.getTjCount(app()), false, "身份证格式错误");
        waitFor("second upload", () -> userActions().size() == 3);
        waitForActionLog();
        assertEquals(3, userActions().size());
        JsonObject failed = userActions().get(2).getAsJsonObject("extInfo");
        assertEquals("0", field(failed, "userActionResult"));
        assertEquals("身份证格式错误", field(failed, "userActionAttach"));
    }
}
