package mobi.zendanix.tj;

import android.app.Application;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import mobi.zendanix.tj.util.BigDataThreadPool;
import standin.TjRoutes;
import testsupport.ServerTest;

/** Base of the statistics tests: reads what the stand-in's statistics endpoints decoded. */
public abstract class TjServerTest extends ServerTest {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The events with this key the server has taken, oldest first. */
    protected static List<JsonObject> events(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : TjRoutes.records(server.state, TjRoutes.EVENTS)) {
            if (key.equals(e.get("eventKey").getAsString())) {
                list.add(e);
            }
        }
        return list;
    }

    /** Waits until the event uploads handed over so far are done (sent, resent or given up). */
    protected static void waitForUploads() throws Exception {
        Field field = BigDataThreadPool.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        waitFor("event uploads", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    protected static List<JsonObject> userActions() {
        return TjRoutes.records(server.state, TjRoutes.USER_ACTIONS);
    }

    protected static String field(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : null;
    }
}
