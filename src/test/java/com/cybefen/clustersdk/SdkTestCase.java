package com.cybefen.clustersdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cybefen.stub.StubBackend;
import com.cybefen.stub.StubServer;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in once (the JVM proxy and trust-store settings route the SDK's URLs to it),
 * then initialises the SDK as a game would before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    private static StubServer server;
    protected StubBackend backend;
    protected Application app;

    @Before
    public void startSdk() throws Exception {
        // Requests an earlier test left in flight must not answer into this one: cancel them, and
        // hand on the answers that came in before.
        OkGo.getInstance().cancelAll();
        shadowOf(Looper.getMainLooper()).idle();
        if (server == null) {
            server = StubServer.start();
        }
        backend = server.backend;
        app = RuntimeEnvironment.getApplication();
        ClusterSdk.init(app, "1001");
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    protected static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }
}
