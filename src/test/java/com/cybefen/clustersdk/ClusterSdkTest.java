/*
 * Robolectric tests that drive ClusterSdk against the inherited backend. They check the channel
 * report at init, a single activation per fresh engine state, crash upload and hand-off to the
 * previous handler, role reports carrying the login token, register and pay events reaching the
 * reporter classes, and logout. Background work is awaited through waitFor conditions. Fixed waits
 * appear only where a time window is itself under test, or where the test has to show that nothing
 * more arrives.
 */
package com.cybefen.clustersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;
import com.cybefen.clustersdk.listener.GameListener;
import com.cybefen.stub.StubBackend;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.SPUtils;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class ClusterSdkTest extends SdkTestCase {

    /** Records what the game hears. */
    static class Game implements GameListener {
        /**
         * Failures and logouts are stored as text in arrival order, so an assertion checks both
         * what arrived and how many times.
         */
        final List<String> heard = new ArrayList<>();
        /**
         * volatile, so a value written from a callback thread is visible to the thread that
         * asserts on it.
         */
        volatile LoginResultBean user;
        final List<PayInfo> paid = new ArrayList<>();

        public void loginSuccess(LoginResultBean bean) {
            user = bean;
        }

        public void loginFail() {
            heard.add("loginFail");
        }

        public void logoutCallback(boolean success) {
            heard.add("logout " + success);
        }

        public void payFail(String msg) {
            heard.add("payFail " + msg);
        }

        public void paySuccess(PayInfo info) {
            paid.add(info);
        }

        /**
         * The identity callbacks are left empty, because none of these tests checks them.
         */
        public void identifySuc(LoginResultBean bean) {
        }

        public void identifyFail(int code, String msg) {
        }

        public void identifyCancel() {
        }
    }

    /** Reports (channel activation, activation) whose Info header names this game id or OAID. */
    private int requestsWithInfo(String path, String part) {
        int n = 0;
        for (StubBackend.Req r : backend.requests(path)) {
            // Matches part as plain text inside the header, so "\"game_id\":\"1007\"" counts a
            // request wherever that JSON field appears.
            if (r.header("Info") != null && r.header("Info").contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper for about ms milliseconds. */
    static void idle(long ms) {
        // The deadline uses wall-clock time. The return value of waitFor is ignored, so idle never
        // fails a test; it only spends time until the deadline passes or waitFor gives up.
        final long end = System.currentTimeMillis() + ms;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /**
     * Creates the account on the backend and logs in through HttpManager. It then waits until the
     * token the backend issued for that name equals UserUtils.getAuth(), so the next SDK calls
     * carry it. The empty onSuccess works because completion is detected by that wait, not by the
     * callback.
     */
    private String login(final String name) {
        backend.addAccount(name, "pass123", null);
        HttpManager.userLogin(name, "pass123", new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
            }
        });
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first tokenOf check avoids calling equals on null before the backend has
                // issued a token.
                return backend.tokenOf(name) != null && backend.tokenOf(name).equals(UserUtils.getAuth());
            }
        }));
        return backend.tokenOf(name);
    }

    @Test
    public void initSendsTheChannelReportOnceAndStoresItsAnswer() {
        // toutiao.json enables a channel, whose roll in ChannelHelper.init runs before the report
        assertEquals("toutiao", ChannelHelper.getInstance().channelStr);
        // The answer is stored asynchronously, so the test waits for the key to exist before
        // reading its value.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getSharedPreferences("config", Context.MODE_PRIVATE).contains("channel_report");
            }
        }));
        assertTrue(SPUtils.getBoolean(app, "channel_report", false));
        // The stored initialization answer has to carry two helper menu entries.
        assertEquals(2, DataManager.getInstance().initialization.getHelper_menu().size());

        // Clearing initialization lets the wait below detect that the second init has finished.
        DataManager.getInstance().initialization = null;
        ClusterSdk.init(app, "1007");
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DataManager.getInstance().initialization != null;
            }
        }));
        // The second init, for game id 1007, must send no report whose Info header carries that
        // id.
        assertEquals(0, requestsWithInfo("/v1/sdk/report", "\"game_id\":\"1007\""));
    }

    /** The engine keeps its activation state for the process: start from a fresh one. */
    private static void freshActivation() throws Exception {
        // Resets three private engine fields by reflection: status -1, a new single-thread
        // executor and a retry count of 0, so activations from earlier tests leave no state
        // behind.
        Object[][] fresh = {{"activateStatus", -1}, {"activateExecutor", Executors.newSingleThreadExecutor()}, {"activateRequestRetryCount", 0}};
        for (Object[] f : fresh) {
            Field field = DordaDexEngine.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(DordaDexEngine.getEngineInstance(), f[1]);
        }
    }

    @Test
    public void uploadDeviceInfoSendsTheOaidInTheInfoHeaderAndActivatesOnce() throws Exception {
        freshActivation();
        // A distinct OAID marks the reports of this test for requestsWithInfo. The finally block
        // restores the usual value for later tests.
        MdidSdkHelper.oaid = "i7-oaid-0042";
        try {
            ClusterSdk.uploadDeviceInfo(app);
            // Two calls in a row must still lead to a single activation request.
            ClusterSdk.uploadDeviceInfo(app);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return SPUtils.getBoolean(app, "Activation");
                }
            }));
            // the second call waits 1.5 s on the engine's thread, then checks again
            idle(2000);
        } finally {
            MdidSdkHelper.oaid = "stub-oaid-0001";
        }
        // Exactly one activation carried this test's OAID.
        assertEquals(1, requestsWithInfo("/v1/activation", "\"oaid\":\"i7-oaid-0042\""));
    }

    @Test
    public void aCallAfterTheWaitsOfASlowActivationGaveUpWaitsAgain() throws Exception {
        freshActivation();
        // Counting requests first keeps activations from earlier tests out of the assertion.
        int before = backend.requests("/v1/activation").size();
        // The next activation answer is held back for 9.5 s.
        backend.delayNext("/v1/activation", 9500);
        ClusterSdk.uploadDeviceInfo(app);
        ClusterSdk.uploadDeviceInfo(app);
        // the second call's waits give up after about 7.5 s, while the upload is still out
        Thread.sleep(8500);
        // The third call comes at about 8.5 s, after the second call gave up but before the held
        // answer arrives at 9.5 s. It must wait for that upload and must not send one of its own.
        ClusterSdk.uploadDeviceInfo(app);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SPUtils.getBoolean(app, "Activation");
            }
        }));
        idle(2000);
        // Across all three calls, exactly one new activation request.
        assertEquals(before + 1, backend.requests("/v1/activation").size());
    }

    @Test
    public void anUncaughtCrashIsUploadedThenHandedToThePreviousHandler() {
        // The original default handler is saved and restored in finally, so later tests keep it.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // The recording handler becomes the previous handler that the SDK's handler is expected to
        // pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.add(e);
            }
        });
        try {
            ClusterSdk.uploadDeviceInfo(app);
            RuntimeException crash = new RuntimeException("i7 crash");
            // Calls whatever handler is now the default, which the test expects uploadDeviceInfo
            // to have installed on top of the recording one.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, handedOn.size());
            // The crash is passed on synchronously, exactly once, as the same object.
            assertSame(crash, handedOn.get(0));
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    StubBackend.Req r = backend.lastRequest("/v1/log/crash");
                    // The upload must carry the crash message, and afterwards the stored crash_log
                    // must be empty.
                    return r != null && r.param("content").contains("i7 crash") && SPUtils.getString(app, "crash_log").isEmpty();
                }
            }));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void roleInfoAndLevelUpReachTheBackendWithTheLogin() {
        final String token = login("i7_role1");
        ClusterSdk.uploadRoleInfo("i7_s1", "i7_hero");
        ClusterSdk.uploadRoleLevelUp("i7_s1", "i7_hero", "12");
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                StubBackend.Req role = backend.lastRequest("/v1/role");
                StubBackend.Req level = backend.lastRequest("/v1/role/level");
                // Both the role request and the level request must carry the login token as
                // Authorization, and the level request must also carry level 12 and server i7_s1.
                return role != null && "i7_hero".equals(role.param("role_name")) && token.equals(role.header("Authorization"))
                        && level != null && "12".equals(level.param("level")) && "i7_s1".equals(level.param("server"))
                        && token.equals(level.header("Authorization"));
            }
        }));
    }

    @Test
    public void registerAndPayEventsReachTheToutiaoReporterInWholeYuan() {
        // A real, set-up activity lets the onCreate and onResume calls reach AppLog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both recorders are cleared, so the assertions see only this test's calls.
        AppLog.calls.clear();
        GameReportHelper.calls.clear();
        ClusterSdk.onCreate(activity);
        ClusterSdk.onResume(activity);
        ChannelHelper.getInstance().onRegisterEvent();
        // fen to whole yuan, truncated; an amount that isn't a number counts as 1
        ChannelHelper.getInstance().onPayEvent("1999");
        ChannelHelper.getInstance().onPayEvent("");
        ClusterSdk.onPause(activity);
        ClusterSdk.onDestroy(activity);
        // The first AppLog call must be the init with these values; the second entry is not
        // checked.
        assertEquals("init 100000 auto_000000", AppLog.calls.get(0));
        // From index 2 on, only the resume and the pause, in that order.
        assertEquals(Arrays.asList("onResume", "onPause"), AppLog.calls.subList(2, AppLog.calls.size()));
        // "1999" becomes purchase 19: 1999 / 100 = 19.99, truncated to 19. "" becomes purchase 1.
        assertEquals(Arrays.asList("register mobile true", "purchase 19", "purchase 1"), GameReportHelper.calls);
    }

    @Test
    public void logoutTellsTheGameOnceAndEndsTheServerSession() {
        final String token = login("i7_logout1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClusterSdk.onCreate(activity);
        Game game = new Game();
        ClusterSdk.initListener(activity, game);
        ClusterSdk.logout(activity);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                StubBackend.Req r = backend.lastRequest("/v1/logout");
                return r != null && token.equals(r.header("Authorization"));
            }
        }));
        // The extra half second gives a second logout callback time to arrive, so the single-entry
        // list shows that the game heard the logout once.
        idle(500);
        assertEquals(Arrays.asList("logout true"), game.heard);
    }
}
