/*
 * Checks the SDK's Tencent login and payment path under Robolectric, with the host application
 * reporting a package name that contains "tencent". Each test resets YSDKApi, clears SdkHelper's
 * user, then passes a fresh activity through ClusterSdk.onCreate, initListener and onResume, in
 * that order. Login is driven by a login result (picked up when the login dialog's QQ button is
 * tapped) or by a login record (picked up by ClusterSdk.login alone). The shared Game listener
 * collects the user, paid orders and the callbacks it heard. The balance dialogs are found through
 * ShadowAlertDialog and confirmed with their positive button.
 */
package com.cybefen.clustersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;

import com.cybefen.clustersdk.yyb.LoginDialog;
import com.cybefen.stub.StubBackend;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The Tencent path: the host app's package name contains "tencent". */
@Config(application = YsdkPathTest.TencentApp.class)
public class YsdkPathTest extends SdkTestCase {

    /**
     * The game's part: a Tencent package. In a real app the SDK's resources are merged under the
     * app's package; here they stay under the SDK's, so look-ups by name go there.
     */
    public static class TencentApp extends Application {
        /**
         * Built on the first getResources call and kept, so every later call returns the same
         * wrapper.
         */
        private Resources resources;

        /**
         * The SDK reads this name to choose the Tencent path; super.getPackageName() still gives
         * the real test package.
         */
        @Override
        public String getPackageName() {
            return "com.tencent.tmgp.i7game";
        }

        @Override
        public Resources getResources() {
            // Lazy creation: base exists only once the application is attached, so the wrapper
            // can't be built in the constructor.
            if (resources == null) {
                final Resources base = super.getResources();
                // The wrapper shares the base assets, display metrics and configuration, so it
                // only changes how identifiers are looked up.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        // The caller's defPackage is ignored and the real package is used, so name
                        // look-ups hit the SDK's merged resources even though getPackageName
                        // reports the Tencent name.
                        return base.getIdentifier(name, defType, TencentApp.super.getPackageName());
                    }
                };
            }
            return resources;
        }
    }

    private Activity activity;
    /**
     * The listener the SDK reports to; tests read its user, paid and heard fields.
     */
    private final ClusterSdkTest.Game game = new ClusterSdkTest.Game();

    @Before
    public void startGame() {
        // a fresh process: no YSDK login and no backend user yet
        YSDKApi.reset();
        SdkHelper.getInstance().mUser = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClusterSdk.onCreate(activity);
        ClusterSdk.initListener(activity, game);
        ClusterSdk.onResume(activity);
    }

    /**
     * A successful login result for one open id; the access and pay tokens are derived from the
     * id, so each account gets distinct tokens.
     */
    private static UserLoginRet qqLogin(String openId) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = 1;
        ret.open_id = openId;
        ret.access_token = "at_" + openId;
        ret.pay_token = "pt_" + openId;
        ret.pf = "desktop_m_qq";
        ret.pf_key = "pfkey";
        return ret;
    }

    /**
     * The record path needs no dialog tap; this fails the test if the game has no user within
     * waitFor's 10 s.
     */
    private void loginWithRecord(String openId) {
        YSDKApi.setLoginRecord(qqLogin(openId));
        ClusterSdk.login(activity);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.user != null;
            }
        }));
    }

    /**
     * The fen amount also forms the game order id, so orders of different amounts are distinct;
     * the other arguments are the same for every order.
     */
    private void pay(String fen) {
        ClusterSdk.pay(activity, fen, "p1", "钻石", "i7_cp_" + fen, "r1", "i7_role", "s1", "一服",
                "https://game.example/cb", "", R.mipmap.ic_floatball);
    }

    @Test
    public void theLoginDialogsQqLoginReachesTheGameThroughTheBackend() {
        YSDKApi.setLoginResult(qqLogin("i7_open1"));
        ClusterSdk.login(activity);
        // The login dialog is added by a pending transaction, which must run before
        // findFragmentByTag can return it.
        activity.getFragmentManager().executePendingTransactions();
        LoginDialog dialog = (LoginDialog) activity.getFragmentManager().findFragmentByTag(LoginDialog.TAG);
        dialog.getView().findViewById(R.id.tv_dialog_ysdk_login_qq).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.user != null;
            }
        }));
        // The backend files a Tencent user under "yyb_" plus the open id.
        assertEquals(backend.account("yyb_i7_open1").slug, game.user.getSlug());
        assertEquals(backend.tokenOf("yyb_i7_open1"), game.user.getToken());
        StubBackend.Req r = backend.lastRequest("/v1/login/yyb");
        assertEquals("qq", r.param("login_type"));
        assertEquals("demo_yyb_game_key", r.param("game"));
        // A successful login removes the login dialog.
        assertFalse(dialog.isAdded());

        ClusterSdk.logout(activity);
        assertEquals(Arrays.asList("logout true"), game.heard);
    }

    @Test
    public void aBalanceThatCoversTheOrderIsSpentOnlyAfterAskingAndDeliveredOnce() {
        loginWithRecord("i7_open2");
        // Balance 60 with 10 as the second argument is shown as 6.00 yuan, the same as the 600-fen
        // order, so the balance covers it.
        backend.setYybBalance(60, 10);
        pay("600");
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != null && latest.isShowing() && shadowOf(latest).getMessage().toString().startsWith("余额");
            }
        }));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("余额：6.00元", shadowOf(ask).getMessage().toString());
        // While the dialog waits, 300 ms pass with no recharge started and the balance untouched.
        ClusterSdkTest.idle(300);
        assertNull(YSDKApi.lastRechargeAmount);
        assertEquals(60, backend.getYybBalance());

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.paid.size() == 1;
            }
        }));
        // later ticks of the delivery loop ask no more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // After three minutes of looper time, the delivery loop has had many ticks, yet only one
        // delivery may carry the order's billno.
        ClusterSdkTest.idle(300);
        StubBackend.Order order = backend.lastOrder();
        int deliveries = 0;
        // The backend keeps requests from earlier tests, so only those whose billno matches this
        // order are counted.
        for (StubBackend.Req r : backend.requests("/v1/pay/yyb")) {
            deliveries += order.fsNumber.equals(r.param("billno")) ? 1 : 0;
        }
        assertEquals(1, deliveries);
        // 600 fen at the balance's scale is 60, so the whole balance is spent and 0 is left.
        assertEquals("60", backend.lastRequest("/v1/pay/yyb").param("amt"));
        assertEquals(1, game.paid.size());
        assertEquals(0, backend.getYybBalance());
        ClusterSdk.onPause(activity);
        ClusterSdk.onDestroy(activity);
    }

    /** Waits for a balance dialog other than the one given. */
    private AlertDialog balanceAsked(final AlertDialog earlier) {
        // Identity comparison tells a new dialog from the given one, which may still be showing;
        // passing null accepts any balance dialog.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != earlier && latest != null && latest.isShowing()
                        && shadowOf(latest).getMessage().toString().startsWith("余额");
            }
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Passes once any /v1/pay/yyb request carries the order's number as billno.
     */
    private void waitForDelivery(final String order) {
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (StubBackend.Req r : backend.requests("/v1/pay/yyb")) {
                    if (order.equals(r.param("billno"))) return true;
                }
                return false;
            }
        }));
    }

    @Test
    public void aLargerBalanceIsOfferedAndAnEarlierOrdersLateAnswerLeavesTheNewLoopGoing() {
        loginWithRecord("i16_open1");
        // A balance of 120 covers two 600-fen orders, so both orders get a balance dialog.
        backend.setYybBalance(120, 10);
        pay("600");
        AlertDialog first = balanceAsked(null);
        String order1 = backend.lastOrder().fsNumber;
        ClusterSdkTest.idle(600);
        pay("600");
        AlertDialog second = balanceAsked(first);
        String order2 = backend.lastOrder().fsNumber;

        // each dialog delivers its own order; the first order's answer comes late, and the second
        // order finds no coins at its first ask
        backend.delayNext("/v1/pay/yyb", 1500);
        // The first order's answer is held 1.5 s, so it lands while the second order's loop is
        // already running.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDelivery(order1);
        // The balance is zeroed after the first delivery was sent, so the second order's first
        // delivery finds no coins and is not paid.
        backend.setYybBalance(0, 10);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDelivery(order2);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.paid.size() == 1;
            }
        }));
        // the player tops up: the second order's loop asks again and it is delivered
        backend.setYybBalance(60, 10);
        // Fifteen seconds of looper time lets the second order's loop tick again after the top-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.paid.size() == 2;
            }
        }));
        // 120 was set, then 0, then 60; the second order spends the last 60.
        assertEquals(0, backend.getYybBalance());
    }

    @Test
    public void aRechargeLeftUnpaidTellsTheGameAndDeliversNothing() {
        loginWithRecord("i7_open3");
        // With no balance, a 1200-fen order asks for a recharge of 120, which YSDKApi leaves
        // unpaid.
        backend.setYybBalance(0, 10);
        // The backend persists across tests, so the delivery count is taken before paying and
        // compared afterwards.
        int deliveries = backend.requests("/v1/pay/yyb").size();
        pay("1200");
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !game.heard.isEmpty();
            }
        }));
        assertEquals("120", YSDKApi.lastRechargeAmount);
        // The game hears exactly one payFail, with the message for a cancelled payment.
        assertEquals(Collections.singletonList("payFail 用户取消支付"), game.heard);
        ClusterSdkTest.idle(300);
        // After 300 ms more, still no delivery request has been added.
        assertEquals(deliveries, backend.requests("/v1/pay/yyb").size());
    }
}
