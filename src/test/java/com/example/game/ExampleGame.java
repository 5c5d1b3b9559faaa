/*
 * Plays the example game through each SDK entry point in turn: guest registration, real-name
 * check, role data, a payment, the user centre, logout and exit. Each step taps the SDK's dialogs
 * as a player would and prints a line per step. The StubServer is started first, and GameActivity
 * is built before any BeApi call, because its onCreate runs initSDK. The helpers share the app
 * field set early in play. started reads the next started activity from app, while dialog,
 * awaitCode and page rely on await. await runs the main looper until the SDK's asynchronous work
 * appears.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cybefen.stub.StubBackend;
import com.cybefen.stub.StubServer;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.ui.activity.SdkUserCenterActivity;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;
import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.BeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Runs the example game with a player's taps on the SDK's screens; its name keeps it out of {@code mvn test}. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Set at the start of play; started reads it, so no helper that needs it can run earlier.
     */
    private Application app;

    @Test
    public void play() throws Exception {
        // the backend stand-in: the SDK's URLs go to a local server (JVM proxy and trust-store settings)
        StubServer server = StubServer.start();
        // setup runs create, start and resume, so GameActivity's onCreate has initialised the SDK
        // before the first BeApi call below.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        app = game.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // the player has allowed it

        say("login: the account dialog offers a guest account; the player registers it");
        BeApi.getInstance().login(game);
        // login starts AccountObtainActivity rather than showing a dialog on the game, so the test
        // builds that activity from the recorded intent.
        Activity loginHost = started(AccountObtainActivity.class);
        DialogFragment dialog = dialog(loginHost, "AccountObtainDialog");
        // The account field is looked up only inside the pager's current page.
        TextView account = (TextView) page(dialog).findViewById(id("et_dialog_ykregiest_input_account"));
        say("account " + account.getText());
        page(dialog).findViewById(id("btn_dialog_ykregiest_regiest")).performClick();
        // Blocks until LOGIN_SUCCESS is the latest code the game received.
        awaitCode(game, SDKCallBack.LOGIN_SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the player reads the new account's page
        // page is recomputed, so this click hits the button with the same id on whichever page the
        // pager shows after registration.
        page(dialog).findViewById(id("btn_dialog_ykregiest_regiest")).performClick(); // 进入游戏

        say("real-name check: the player enters a name and ID number");
        // The real-name dialog is shown on the game activity itself, not on the login host.
        View identify = dialog(game, "IdentifyDialog").getView();
        ((TextView) identify.findViewById(id("et_dialog_certify_input_real_name"))).setText("张三");
        ((TextView) identify.findViewById(id("et_dialog_certify_input_id_num"))).setText("11010119900101123X");
        identify.findViewById(id("btn_dialog_certify_confirm")).performClick();

        say("submitExtendData: enter server, level up");
        UserExtraData role = new UserExtraData();
        role.setServerName("一服");
        role.setRoleName("剑客");
        role.setRoleLevel("2");
        // Type 2 is sent first and type 4 second, reusing one object; BeApiTest shows type 2 posts
        // /v1/role and type 4 posts /v1/role/level.
        role.setDataType(2);
        BeApi.getInstance().submitExtendData(game, role);
        role.setDataType(4);
        BeApi.getInstance().submitExtendData(game, role);
        final StubBackend backend = server.backend;
        // Waits for the level request, the second of the two submissions.
        await("level up", new Callable<Boolean>() {
            public Boolean call() {
                return backend.lastRequest("/v1/role/level") != null;
            }
        });
        say("the backend has role " + backend.lastRequest("/v1/role").param("role_name")
                + ", level " + backend.lastRequest("/v1/role/level").param("level"));

        say("pay 6 yuan with Alipay (the stand-in answers unpaid)");
        ResolveInfo alipay = new ResolveInfo(); // the device has the Alipay app
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = alipay.activityInfo.name = "alipay";
        // Registering a ResolveInfo for the alipays: URI makes an intent for it resolve, so the
        // package manager reports the app as present.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        PayParams pay = new PayParams();
        // The price is in yuan; BeApiTest shows 6.5 becomes 650 fen in the order, so 6 here gives
        // 600.
        pay.setPrice(6);
        pay.setProductId("p1");
        pay.setProductName("60钻石");
        pay.setOrderID("order-1");
        pay.setServerName("一服");
        pay.setRoleName("剑客");
        pay.setPayNotifyUrl("https://game.example/notify");
        BeApi.getInstance().pay(game, pay);
        dialog(game, "PayObtainDialog").getView().findViewById(id("tv_dialog_pay_obtain_ali")).performClick();
        // Any of the three pay outcomes ends the wait.
        awaitCode(game, SDKCallBack.PAY_SUCCESS, SDKCallBack.PAY_FAIL, SDKCallBack.PAY_CANCEL);

        say("accountCenter");
        BeApi.getInstance().accountCenter(game);
        // With a session active, accountCenter starts SdkUserCenterActivity, which hosts
        // UserCenterDialog.
        Activity center = started(SdkUserCenterActivity.class);
        dialog(center, "UserCenterDialog");
        say("the user centre is open; the player closes it");
        // The host is finished directly rather than through a button in the dialog.
        center.finish();

        say("logout");
        BeApi.getInstance().logout(game);
        awaitCode(game, SDKCallBack.LOGOUT_SUCCESS);

        say("exit");
        BeApi.getInstance().exit(game);
        say("the SDK asks: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // 退出游戏 would end this JVM (System.exit): the player taps 继续游戏, then the host closes the game
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Driving the controller to destroy sends onPause, onStop and onDestroy through
        // GameActivity to the SDK before the server stops.
        controller.pause().stop().destroy();
        server.shutdown();
    }

    private static void say(String line) {
        // The prefix sets the player's steps apart from the [SDK] lines GameActivity prints.
        System.out.println("[player] " + line);
    }

    /** The activity the SDK started, brought up as the device would. */
    private <T extends Activity> T started(Class<T> cls) {
        // Takes the next intent from the application's record of started activities and builds
        // that activity with it; setup runs create, start and resume.
        return Robolectric.buildActivity(cls, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The dialog fragment shown on the activity under this tag, once it is up. */
    private static DialogFragment dialog(final Activity host, final String tag) {
        await(tag, new Callable<Boolean>() {
            public Boolean call() {
                // Pending transactions are run first because a committed fragment is only queued;
                // without this, the tag lookup can miss a dialog that has already been committed.
                host.getFragmentManager().executePendingTransactions();
                return host.getFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        // Looked up again after the wait, which only returns once the tag is found.
        return (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
    }

    /** The page the dialog's pager shows now. */
    private static View page(DialogFragment dialog) {
        ViewPager pager = (ViewPager) dialog.getView().findViewById(id("vp_dialog_account_obtain_content"));
        // The adapter keeps its page views in a list, so the current item index selects the page
        // shown.
        return ((CommonViewPagerAdapter) pager.getAdapter()).getDatas().get(pager.getCurrentItem());
    }

    /** Waits until the SDK's last result to the game is one of these. */
    private static void awaitCode(final GameActivity game, final Integer... codes) {
        await("code " + Arrays.toString(codes), new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest code counts, so an earlier match followed by another code does
                // not end the wait; game.lastCode is autoboxed for the contains check.
                return Arrays.asList(codes).contains(game.lastCode);
            }
        });
    }

    private static int id(String name) {
        // Resolves a view id from its resource name through CommonUtils.
        return CommonUtils.getWidgetRes(name);
    }

    /** Runs the main looper, as the device does, until the condition holds (10 s at most). */
    private static void await(String what, Callable<Boolean> condition) {
        // The deadline is wall-clock time; the condition is checked first, so it gets one try even
        // if the deadline has already passed.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no " + what);
                }
                // Each round runs the tasks queued on the main looper, then sleeps 20 ms so work
                // on other threads can post its results.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // The catch only takes Exception, so the timeout's AssertionError, an Error, passes
            // through unwrapped; exceptions from the condition or an interrupted sleep are
            // wrapped.
            throw new AssertionError(e);
        }
    }
}
