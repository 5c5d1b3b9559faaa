/*
 * Tests each BeApi entry point against StubBackend. Before each test, a bare Activity acts as the
 * game and a new Game callback is created. The backend's recorded requests are cleared and initSDK
 * runs again, so request and code checks see only that test's traffic. Most tests first log in
 * through the login helper, which fills the account dialog as a user would. They then make one
 * call and check the callback codes, the backend's recorded requests, or the dialog, toast or
 * activity that appears. Asynchronous results go through waitTrue with the requested and heard
 * condition builders.
 */
package com.obmenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.cybefen.clustersdk.SdkTestCase;
import com.cybefen.stub.StubBackend;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.ui.activity.ActiveCenterActivity;
import com.dordadex.ui.activity.SdkUserCenterActivity;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;
import com.google.gson.Gson;
import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.UserExtraData;
import com.obmenia.analytics.AnalyticsManager;
import com.obmenia.analyticsproxy.AnalyticsProxy;
import com.obmenia.sdk.dialog.AuthenticationDialog;
import com.obmenia.sdk.dialog.BindingPhoneDialog;
import com.obmenia.sdk.model.PayOrderResult;
import com.u2020.sdk.permissions.Permission;
import com.u2020.sdk.permissions.Permissions;
import com.u2020.sdk.permissions.PermissionsObserver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeApiTest extends SdkTestCase {

    /** The game's callback: records what the SDK tells it. */
    static class Game implements SDKCallBack {
        /**
         * A copy-on-write list lets the test search the codes while callbacks may be adding to it
         * from another thread.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        /**
         * Null until the SDK hands over login data; the login helper waits for that change.
         */
        volatile String loginData;

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        @Override
        public void onLoginResult(String data) {
            loginData = data;
        }
    }

    Activity game;
    Game callBack;

    @Before
    public void initGame() {
        // A bare Activity is enough as the game here.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        callBack = new Game();
        // Cleared before initSDK so requests left by earlier tests cannot satisfy this test's
        // waits.
        backend.clearRequests();
        Bundle params = new Bundle();
        params.putString("gameId", "8008");
        params.putString("iconName", "shape_button_copy_bg");
        // The game id 8008 set here is what the init test reads back from preferences.
        BeApi.getInstance().initSDK(game, params, callBack);
    }

    /** Logs {@code name} in through BeApi.login and the account dialog. */
    private void login(String name) {
        // Each call creates an account with password pass123 and no phone, so every test uses its
        // own name.
        backend.addAccount(name, "pass123", null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BeApi.getInstance().login(game);
        // login only starts AccountObtainActivity; the test builds that activity from the recorded
        // intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountObtainActivity.class.getName(), intent.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(AccountObtainActivity.class, intent).setup().get();
        // Running the looper lets the posted dialog appear before dialogView looks it up.
        idle();
        View dialog = dialogView(host, "AccountObtainDialog");
        type(dialog, "et_dialog_loginlayout_input_username", name);
        type(dialog, "et_dialog_loginlayout_inputpwd", "pass123");
        click(dialog, "btn_dialog_loginlayout_login");
        // Waits for onLoginResult rather than a code, since callers read the login data next.
        waitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return callBack.loginData != null;
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitTrue(Callable<Boolean> condition) {
        // Turns a false result from waitFor into a failed test.
        assertTrue(waitFor(condition));
    }

    /**
     * requested holds once the backend has recorded any request on the path; heard holds once the
     * code has been reported to the game.
     */
    private Callable<Boolean> requested(final String path) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return backend.lastRequest(path) != null;
            }
        };
    }

    private Callable<Boolean> heard(final int code) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return callBack.codes.contains(code);
            }
        };
    }

    private View dialogView(Activity host, String tag) {
        // Runs pending fragment transactions so a just-committed dialog can be found. Unlike
        // ExampleGame.dialog it does not poll, so the dialog must already be committed.
        host.getFragmentManager().executePendingTransactions();
        // If no fragment has this tag, getView is called on null and the test fails with a
        // NullPointerException.
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void type(View root, String id, String text) {
        ((EditText) root.findViewById(CommonUtils.getWidgetRes(id))).setText(text);
    }

    private static void click(View root, String id) {
        root.findViewById(CommonUtils.getWidgetRes(id)).performClick();
    }

    @Test
    public void initReachesClusterSdkAndTsdkAndTellsTheGame() {
        // ClusterSdk.init stores the game id of the init Bundle (the harness used "1001")
        assertEquals("8008", SPUtils.getString(app, "game_id"));
        // INIT_SUCCESS was reported during the initSDK call in initGame.
        assertTrue(callBack.codes.contains(SDKCallBack.INIT_SUCCESS));
    }

    @Test
    public void loginThroughTheAccountDialogHandsTheGameItsDataAndUid() throws Exception {
        login("i8_user1");
        // slug is the backend's identifier for the account; the login data, getUid and the stored
        // account name must all agree with it.
        String slug = backend.account("i8_user1").slug;
        // The login data is URL-encoded JSON, so it is decoded before parsing.
        JSONObject data = new JSONObject(URLDecoder.decode(callBack.loginData, "UTF-8"));
        assertEquals(slug, data.getString("slug"));
        assertEquals(backend.tokenOf("i8_user1"), data.getString("authorization"));
        assertTrue(callBack.codes.contains(SDKCallBack.LOGIN_SUCCESS));
        assertEquals(slug, BeApi.getInstance().getUid());
        assertEquals("i8_user1", SdkControlCenter.getInstance().getAccount(game));
    }

    @Test
    public void accountCenterLogsInFirstThenOpensTheUserCentre() {
        // Logging out first means no login left on the BeApi singleton can let accountCenter skip
        // the login step.
        BeApi.getInstance().logout(game);
        // Clearing the started-activity record makes the next read return the intent from
        // accountCenter, not an older one.
        shadowOf(app).clearNextStartedActivities();
        BeApi.getInstance().accountCenter(game);
        // With no session, accountCenter starts the login activity instead of the user centre.
        assertEquals(AccountObtainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        login("i8_user2");
        BeApi.getInstance().accountCenter(game);
        assertEquals(SdkUserCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitExtendDataSendsRolesAndLevelsAndOnlyToastsOtherTypes() {
        login("i8_user3");
        UserExtraData data = new UserExtraData();
        data.setServerName("s1");
        data.setRoleName("ghost");
        // Type 9 is not handled: the SDK shows a toast starting error datatype:9, and the single
        // /v1/role request counted below shows no role was posted for it.
        data.setDataType(9);
        BeApi.getInstance().submitExtendData(game, data);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error datatype:9"));

        data.setRoleName("hero");
        data.setRoleLevel("12");
        // Type 2 posts the role to /v1/role; type 4 then posts the level to /v1/role/level.
        data.setDataType(2);
        BeApi.getInstance().submitExtendData(game, data);
        data.setDataType(4);
        BeApi.getInstance().submitExtendData(game, data);
        waitTrue(requested("/v1/role/level"));
        waitTrue(requested("/v1/role"));
        // Exactly one role request shows that neither type 9 nor type 4 posted a role.
        assertEquals(1, backend.requests("/v1/role").size());
        assertEquals("hero", backend.lastRequest("/v1/role").param("role_name"));
        assertEquals("12", backend.lastRequest("/v1/role/level").param("level"));
    }

    @Test
    public void payOfSixAndAHalfYuanOrdersSixHundredFiftyFen() {
        login("i8_user4");
        PayParams payParams = new PayParams();
        // 6.5 yuan times 100 gives 650 fen, which the backend reads back from the order.
        payParams.setPrice(6.5);
        payParams.setProductId("p1");
        payParams.setProductName("60钻石");
        payParams.setOrderID("i8_order1");
        payParams.setServerName("s1");
        payParams.setRoleName("hero");
        payParams.setPayNotifyUrl("https://game.example/notify");
        BeApi.getInstance().pay(game, payParams);
        waitTrue(requested("/sdk/v1/jzac"));
        StubBackend.Order order = backend.lastOrder();
        // The game's order id is sent as game_fs_num.
        assertEquals("i8_order1", order.params.get("game_fs_num"));
        assertEquals(650, order.fen());
    }

    @Test
    public void logoutTellsTheGameAndClearsTheUid() {
        login("i8_user5");
        BeApi.getInstance().logout(game);
        // The code and the cleared uid are checked as soon as logout returns, while the logout
        // request itself is waited for.
        assertTrue(callBack.codes.contains(SDKCallBack.LOGOUT_SUCCESS));
        assertEquals(null, BeApi.getInstance().getUid());
        waitTrue(requested("/v1/logout"));
    }

    @Test
    public void exitDialogsLabelledButtonFinishesTheGame() {
        BeApi.getInstance().exit(game);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The exit option is the neutral button; the test checks its label and that it is visible.
        Button exit = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("退出游戏", exit.getText().toString());
        assertEquals(View.VISIBLE, exit.getVisibility());
        // The previous manager is kept so finally can restore it whatever the click does.
        SecurityManager previous = System.getSecurityManager();
        // the button ends the process with System.exit; keep the test JVM alive
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Throwing here turns System.exit into a SecurityException caught below, so the
                // JVM keeps running.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            exit.performClick();
            idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        // Even with the exit blocked, the game activity ends up finishing.
        assertTrue(game.isFinishing());
    }

    @Test
    public void bindPhoneTellsItsListenerTheBoundPhone() {
        login("i8_user6");
        // A one-element array lets the anonymous listener store a value that the test then reads.
        final String[] bound = new String[1];
        BeApi.getInstance().bindPhone(game, new BindingPhoneDialog.BindingPhoneListener() {
            public void onBindSuccess(String phone) {
                bound[0] = phone;
            }

            public void onBindFail(String msg) {
            }

            public void onBindCancel() {
            }
        });
        // The bind dialog is shown directly on the game activity under the tag bindingPhoneDialog.
        View root = dialogView(game, "bindingPhoneDialog");
        type(root, "et_dialog_bindphonelayout_input_phone", "13800080006");
        // Asking for a code makes the backend record an SMS code for the number; the test reads it
        // back and types it in.
        click(root, "btn_getyzm");
        waitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return backend.lastCode("13800080006") != null;
            }
        });
        type(root, "et_dialog_bindphonelayout_input_smscode", backend.lastCode("13800080006"));
        click(root, "btn_dialog_bindphonelayout_bindphone");
        waitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return bound[0] != null;
            }
        });
        // Besides notifying the listener, binding stores the phone on the backend account.
        assertEquals("13800080006", backend.account("i8_user6").tel);
    }

    @Test
    public void authenticationNoticeOpensTheFormWhoseResultReachesTheListener() {
        login("i8_user7");
        final boolean[] certified = new boolean[1];
        BeApi.getInstance().authentication(game, new AuthenticationDialog.AuthenticationListener() {
            public void onAuthenticationSuccess() {
                certified[0] = true;
            }

            public void onAuthenticationFail(String msg) {
            }

            public void onAuthenticationCancel() {
            }
        });
        game.getFragmentManager().executePendingTransactions();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The form dialog is then found on the game under the tag AuthenticationDialog.
        View root = dialogView(game, "AuthenticationDialog");
        type(root, "et_dialog_certify_input_real_name", "张三");
        type(root, "et_dialog_certify_input_id_num", "11010119900101123X");
        click(root, "btn_dialog_certify_confirm");
        waitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return certified[0];
            }
        });
        // Success also marks the backend account as authenticated.
        assertTrue(backend.account("i8_user7").authenticated);
    }

    @Test
    public void floatViewShowsAndHidesOnTheGameAndStaysHiddenAcrossPauseAndResume() {
        login("i8_float");
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager());
        // Counting relative to the views already present keeps other windows on the game out of
        // the checks.
        int before = windows.getViews().size();
        BeApi.getInstance().showFloatView();
        assertEquals(before + 1, windows.getViews().size());
        BeApi.getInstance().hideFloatView();
        assertEquals(before, windows.getViews().size());
        try {
            BeApi.getInstance().onPause(game);
            BeApi.getInstance().onResume(game);
            // After hideFloatView, a pause and resume do not bring the ball back.
            assertEquals(before, windows.getViews().size());
            BeApi.getInstance().showFloatView();
            // With visibility set to false, the ball stays away across pause and resume; it
            // returns only after visibility is set to true and onResume runs again.
            BeApi.getInstance().setFloatViewVisible(false);
            BeApi.getInstance().onPause(game);
            assertEquals(before, windows.getViews().size());
            BeApi.getInstance().onResume(game);
            assertEquals(before, windows.getViews().size());
            BeApi.getInstance().setFloatViewVisible(true);
            BeApi.getInstance().onResume(game);
            assertEquals(before + 1, windows.getViews().size());
        } finally {
            // a ball left on this test's window would outlive it
            BeApi.getInstance().setFloatViewVisible(true);
            // The pause that follows restoring visibility removes the ball.
            BeApi.getInstance().onPause(game);
        }
    }

    @Test
    public void gameCentreOpensTheChannelsActiveCentreOnTheH5Host() {
        // startGameCenter takes no context, and no login precedes it here.
        BeApi.getInstance().startGameCenter();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActiveCenterActivity.class.getName(), intent.getComponent().getClassName());
        ActiveCenterActivity page = Robolectric.buildActivity(ActiveCenterActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(CommonUtils.getWidgetRes("web_view"));
        // The page loads exactly the HttpConstants.H5_HOST value.
        assertEquals(HttpConstants.H5_HOST, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void analyticsEventsReachTheReportingPlugin() {
        // Two entry points, AnalyticsManager and AnalyticsProxy, both end as event reports on one
        // backend path.
        AnalyticsManager.getInstance().startLevel("i8_level1");
        AnalyticsProxy.getInstance().levelUp(8);
        waitTrue(new Callable<Boolean>() {
            public Boolean call() {
                // Each report becomes event:note, so startLevel with i8_level1 and levelup with 8
                // appear as the two strings checked.
                return events().contains("startLevel:i8_level1") && events().contains("levelup:8");
            }
        });
    }

    private List<String> events() {
        List<String> list = new ArrayList<>();
        for (StubBackend.Req r : backend.requests("/sdk/v1/event/reporting")) {
            list.add(r.param("event") + ":" + r.param("note"));
        }
        return list;
    }

    @Test
    public void startPayOrderOnPlatformOneOpensThePayDialogOtherwiseReports() {
        login("i8_user8");
        // The order result sets only a discount, and that discount is the price the confirmation
        // shows.
        PayOrderResult order = new Gson().fromJson("{\"info\":{\"discount\":\"5.50\"}}", PayOrderResult.class);
        PayParams payParams = new PayParams();
        payParams.setProductName("i8_gem");
        payParams.setPrice(6);
        SdkControlCenter.getInstance().startPayOrder(game, payParams, order);
        waitTrue(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("折后");
            }
        });
        AlertDialog pay = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message shows the order's discount of 5.50, not the 6 yuan price in PayParams.
        assertEquals("折后价格：5.50元", shadowOf(pay).getMessage().toString());
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the Alipay stand-in answers unpaid (cancelled)
        waitTrue(heard(SDKCallBack.PAY_CANCEL));
        // PayTask keeps the last order string it was given; here it carries the logged-in account
        // name.
        assertEquals("app_id=stub&uname=i8_user8", PayTask.lastOrderInfo);

        // On platform 2, no dialog is awaited; instead a pay event is reported whose note starts
        // with product=i8_gem.
        backend.setPayPlatform("2");
        try {
            SdkControlCenter.getInstance().startPayOrder(game, payParams, order);
            waitTrue(new Callable<Boolean>() {
                public Boolean call() {
                    for (String e : events()) {
                        if (e.startsWith("pay:product=i8_gem")) return true;
                    }
                    return false;
                }
            });
        } finally {
            // Restored in finally so later tests see platform 1 again.
            backend.setPayPlatform("1");
        }
    }

    @Test
    public void permissionsGrantedAnswerAtOnceAndDeniedAfterTheRequest() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final List<String> seen = new ArrayList<>();
        PermissionsObserver observer = new PermissionsObserver() {
            public void onNext(Permission permission) {
                seen.add(permission.name + "=" + permission.granted);
            }

            public void onComplete(String permissions) {
            }

            public void onGranted() {
                seen.add("granted");
            }

            public void onDenied() {
                seen.add("denied");
            }
        };
        Permissions permissions = new Permissions(game);
        permissions.ensureEach(observer, Manifest.permission.CAMERA);
        // CAMERA is already granted, so ensureEach reports at once: onNext with true, then
        // onGranted.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA + "=true", "granted"), seen);

        seen.clear();
        permissions.ensureEach(observer, Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO is not granted, so nothing is reported until the result of the request
        // comes back.
        assertTrue(seen.isEmpty());
        // the system's answer to the fragment's request, as the framework delivers it
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        // The request goes out as an activity-for-result intent whose names extra lists the
        // permissions asked for.
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(names));
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // After the denied result is fed back, onNext reports false and onDenied follows.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO + "=false", "denied"), seen);
    }
}
