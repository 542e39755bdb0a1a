package testsupport;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import mobi.zendanix.sdk.ZendaNixSDK;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that reach the stand-in server: starts it on a free port for the class and
 * points the SDK's setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StandInServer server;
    /** Requests (AsyncTasks) submitted and not yet done, once countRequests() has run. */
    private static final AtomicInteger inFlight = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty(ZendaNixSDK.SERVER_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ZendaNixSDK.SERVER_PROPERTY);
    }

    /** Runs the main looper until the condition holds (requests run on real threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Counts the SDK's requests (AsyncTasks) from their submission to their end, for settle(). */
    protected static void countRequests() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            inFlight.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    inFlight.decrementAndGet();
                }
            });
        });
    }

    /** Runs the main looper until no counted request is in flight and nothing is due. */
    protected static void settle() {
        waitFor("requests", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }
}
