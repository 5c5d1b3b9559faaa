/*
 * Base for tests that need a live game activity. Before each test it builds a Robolectric
 * activity, calls ClusterSdk.onCreate and registers a recording listener. After each test it
 * resets PayTask's result status and the backend's order type, indulge answer and identify config,
 * then calls ClusterSdk.onDestroy and destroys the activity. Helpers log an account in and wait
 * for fragments, found by tag, to reach the resumed state.
 */
package com.cybefen.clustersdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;
import com.cybefen.clustersdk.listener.GameListener;
import com.cybefen.stub.StubBackend;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.utils.CommonUtils;
import com.lzy.okgo.model.Response;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** A game activity that has called ClusterSdk.onCreate and initListener, and a listener recording what reaches it. */
public abstract class GameTestCase extends SdkTestCase {

    /** The game's listener: records what reaches it. */
    static class Game implements GameListener {
        /**
         * Fields are volatile so that a callback writing from another thread is seen by the
         * asserting thread.
         */
        volatile String payFail;
        volatile PayInfo paid;
        volatile LoginResultBean login, identified;
        volatile boolean identifyCancel, logout;

        public void loginSuccess(LoginResultBean bean) { login = bean; }
        public void loginFail() { }
        /**
         * Only the fact that a logout arrived is stored; the success flag is ignored.
         */
        public void logoutCallback(boolean isSuccess) { logout = true; }
        public void payFail(String msg) { payFail = msg; }
        public void paySuccess(PayInfo payInfo) { paid = payInfo; }
        public void identifySuc(LoginResultBean bean) { identified = bean; }
        public void identifyFail(int code, String msg) { }
        public void identifyCancel() { identifyCancel = true; }
    }

    ActivityController<Activity> controller;
    Activity activity;
    Game game;

    @Before
    public void openGame() throws Exception {
        // setup() takes the activity through create, start and resume, so fragments added to it
        // can reach the resumed state.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        ClusterSdk.onCreate(activity);
        game = new Game();
        ClusterSdk.initListener(activity, game);
    }

    @After
    public void closeGame() {
        // Resetting the backend here keeps answers set by one test out of the next one. Tests also
        // call closeGame directly when they replace the activity partway through.
        PayTask.setResultStatus(null);
        backend.setOrderType("");
        backend.setIndulge("", true);
        backend.setIdentifyConfig(1, 1, 1, 1);
        ClusterSdk.onDestroy(activity);
        controller.destroy();
    }

    /** Logs a new account in through the backend, which stores its token for the next calls. */
    StubBackend.Account login(String name) {
        StubBackend.Account a = backend.addAccount(name, "pass123", null);
        // A one-element array lets the anonymous callback set a flag that this method can read.
        final boolean[] done = {false};
        // Unlike the token-matching wait in ClusterSdkTest, this waits only for the success
        // callback.
        HttpManager.userLogin(name, "pass123", new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                done[0] = true;
            }
        });
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        }));
        // Returns the backend account, so tests can read its slug, token and authentication flag.
        return a;
    }

    static Fragment shown(final Activity activity, final String tag) {
        assertTrue(tag, waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Pending transactions are run before each lookup, because a commit only schedules
                // the add.
                activity.getFragmentManager().executePendingTransactions();
                Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
                // Waits until the fragment is resumed, not just added, so its view tree exists.
                return f != null && f.isResumed();
            }
        }));
        // Looked up again, because the wait only returns true or false.
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    static View view(Fragment f, String id) {
        // The id is resolved by name through CommonUtils.getWidgetRes. getView() must be non-null,
        // so the fragment must already have a view.
        return f.getView().findViewById(CommonUtils.getWidgetRes(id));
    }
}
