/*
 * Tests ClusterSdk.pay from order creation through the pay dialog and each of its ways to pay,
 * against the backend. Each test logs in, pays through the pay helper and waits for dialogs by
 * tag. install registers a resolver entry for a URI, so the SDK finds an app for that scheme. The
 * tests check the signed order parameters, the double-click guard, replacing the activity, the app
 * and QR routes, the minors and identity gates, and the channel report after payment.
 */
package com.cybefen.clustersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.GameReportHelper;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.cybefen.stub.StubBackend;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** Pay from ClusterSdk.pay (non-Tencent path) through the order, the pay dialog and its ways to pay. */
public class PayTest extends GameTestCase {

    /** Pays as a game does, once the double-click window of an earlier pay has passed. */
    void pay(String order, String amount) throws InterruptedException {
        // Sleeping before the call, not after it, means every helper call is accepted, even right
        // after a direct pay.
        Thread.sleep(600);
        // The amount is in fen, as text; every argument except the order and the amount is the
        // same for each call.
        ClusterSdk.pay(activity, amount, "p1", "钻石", order, "r1", "剑客", "s1", "一服", "https://game.example/cb", "ext1", 0);
    }

    /**
     * Adds a resolver entry under package pay.app for an ACTION_VIEW intent on uri, so queries for
     * that scheme find an app.
     */
    void install(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = "PayActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "pay.app";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    /** Pays with the installed Alipay stand-in and waits for the game to hear of it. */
    void payByAlipay(String user) throws InterruptedException {
        login(user);
        install("alipays://platformapi/startApp");
        pay(user + "_o1", "600");
        // Chooses the ali option in the pay dialog.
        view(shown(activity, "PayObtainDialog"), "tv_dialog_pay_obtain_ali").performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.payFail != null || game.paid != null;
            }
        }));
        // The order string given to PayTask must carry the backend's order number as out_trade_no.
        assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=" + backend.lastOrder().fsNumber));
    }

    @Test
    public void orderReachesTheServerSignedAndTheDialogShowsAmountAndRole() throws InterruptedException {
        StubBackend.Account a = login("i6_pay1");
        // Counting order requests first isolates the order from this test.
        int before = backend.requests("/sdk/v1/jzac").size();
        pay("i6_order1", "1550");
        // A second pay inside the double-click window is dropped.
        ClusterSdk.pay(activity, "1550", "p1", "钻石", "i6_order1", "r1", "剑客", "s1", "一服", "https://game.example/cb", "ext1", 0);
        Fragment dialog = shown(activity, "PayObtainDialog");
        // Two pay calls within the window produce exactly one order.
        assertEquals(before + 1, backend.requests("/sdk/v1/jzac").size());

        StubBackend.Order order = backend.lastOrder();
        Map<String, String> p = order.params;
        assertEquals(a.slug, order.slug);
        assertEquals("i6_order1", p.get("game_fs_num"));
        assertEquals("1550", p.get("fs_value"));
        assertEquals("剑客", p.get("role_name"));
        assertEquals("一服", p.get("server"));
        assertEquals("钻石", p.get("props_name"));
        assertEquals("https://game.example/cb", p.get("callback_url"));
        assertEquals("ext1", p.get("extend_data"));
        // The sign is checked by recomputing encryptPaySign over every other parameter in key
        // order, which the TreeMap provides.
        TreeMap<String, String> signed = new TreeMap<>(p);
        signed.remove("sign");
        assertEquals(Utils.encryptPaySign(signed), p.get("sign"));

        assertEquals("【一服】剑客", ((TextView) view(dialog, "tv_dialog_payobtain_layout_server_and_role")).getText().toString());
        // "1550" fen is shown as ¥ 15.5: 1550 / 100 = 15.5, with the trailing zero dropped.
        assertEquals("¥ 15.5", ((TextView) view(dialog, "tv_dialog_payobtain_layout_paymoney")).getText().toString());

        // The older overload sends empty extend data.
        Thread.sleep(600);
        // This overload has no extend argument; the wait below looks for the new order id.
        ClusterSdk.pay(activity, "600", "p1", "钻石", "i6_order1b", "r1", "剑客", "s1", "一服", "https://game.example/cb", 0);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "i6_order1b".equals(backend.lastOrder().params.get("game_fs_num"));
            }
        }));
        assertEquals("", backend.lastOrder().params.get("extend_data"));
    }

    @Test
    public void aPayFromANewActivityAfterTheFirstIsGoneShowsItsOrder() throws Exception {
        login("i16_pay1");
        pay("i16_order1", "600");
        shown(activity, "PayObtainDialog");
        // closeGame and openGame replace the activity and the listener partway through the test.
        closeGame();
        openGame();
        pay("i16_order2", "600");
        shown(activity, "PayObtainDialog");
        // the order's loading dialog was shown on the live activity's window
        Dialog loading = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps the last ProgressDialog shown, which belongs to the second order.
            loading = d instanceof ProgressDialog ? d : loading;
        }
        assertSame(activity, ((ContextWrapper) loading.getContext()).getBaseContext());
    }

    @Test
    public void unpaidAlipayReachesTheGameAsCancel() throws InterruptedException {
        payByAlipay("i6_pay2");
        // PayTask's result status is still unset, because closeGame clears it, and the game hears
        // the cancel message.
        assertEquals("取消支付", game.payFail);
    }

    @Test
    public void paidAlipayReachesTheGameAsSuccess() throws InterruptedException {
        // Set before paying, so PayTask returns this status.
        PayTask.setResultStatus("9000");
        payByAlipay("i6_pay3");
        assertNotNull(game.paid);
        // The game gets a PayInfo whose extendInfo is "success".
        assertEquals("success", game.paid.extendInfo);
    }

    @Test
    public void wechatOrderUrlIsHandedToWechat() throws InterruptedException {
        login("i6_pay4");
        // Registers an app for this scheme, so the wx option is offered to it.
        install("weixin://wap/pay?test");
        pay("i6_order4", "600");
        view(shown(activity, "PayObtainDialog"), "tv_dialog_pay_obtain_wx").performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The started intent is a VIEW of the prepay URL, which ends with the backend order
        // number.
        assertEquals("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx" + backend.lastOrder().fsNumber,
                intent.getDataString());
    }

    @Test
    public void withoutTheAppsTheQrPageOpens() throws InterruptedException {
        login("i6_pay5");
        // No install call here, so no app is found for either option.
        pay("i6_order5", "600");
        view(shown(activity, "PayObtainDialog"), "tv_dialog_pay_obtain_wx").performClick();
        // A toast reports the missing app before the QR dialog opens.
        assertEquals("未安装微信，即将跳转至扫码支付", ShadowToast.getTextOfLatestToast());
        WebView web = (WebView) view(shown(activity, "PayQrCodeDialog"), "wv_pay_qr_code");
        // the pay link's own "?", "=" and "&" stay inside the url value
        assertEquals("https://h5.qrservice.example/#/qr_generate?url=https%3A%2F%2Fh5.sdkhost.example%2Fpay%2Fqr%3Ffs_number%3D"
                + backend.lastOrder().fsNumber + "%26type%3Dwx", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void payDialogRestoredWithItsActivityKeepsTheOrder() throws InterruptedException {
        login("i6_pay10");
        pay("i6_order10", "600");
        shown(activity, "PayObtainDialog");
        // the system recreates the game's activity (a rotation) and restores the dialog without show()
        activity = controller.recreate().get();
        Fragment dialog = shown(activity, "PayObtainDialog");
        // The restored dialog still shows the 600 fen order as ¥ 6: 600 / 100 = 6.
        assertEquals("¥ 6", ((TextView) view(dialog, "tv_dialog_payobtain_layout_paymoney")).getText().toString());
        view(dialog, "tv_dialog_pay_obtain_wx").performClick();
        WebView web = (WebView) view(shown(activity, "PayQrCodeDialog"), "wv_pay_qr_code");
        // The QR page still points at the same order number.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("fs_number%3D" + backend.lastOrder().fsNumber));
    }

    @Test
    public void minorsOrderOpensTheMinorityDialog() throws InterruptedException {
        login("i6_pay6");
        // The pay_limit order type makes the order answer with the minors dialog first.
        backend.setOrderType("pay_limit");
        pay("i6_order6", "600");
        Fragment dialog = shown(activity, "MinorityDialog");
        // The operator button reads 确定 in this case.
        assertEquals("确定", ((TextView) view(dialog, "btn_operator")).getText().toString());
        // Closing the minority dialog leads on to the pay dialog.
        view(dialog, "iv_dialog_close").performClick();
        shown(activity, "PayObtainDialog");
    }

    @Test
    public void closingThePayIdentifyDialogTellsTheGameAndGoesOnToPay() throws InterruptedException {
        login("i6_pay8");
        // The auth order type makes the order open the identify dialog first.
        backend.setOrderType("auth");
        pay("i6_order8", "600");
        view(shown(activity, "IdentifyDialog"), "iv_dialog_close").performClick();
        // Closing it tells the game identifyCancel and still continues to the pay dialog.
        assertTrue(game.identifyCancel);
        shown(activity, "PayObtainDialog");
    }

    @Test
    public void payIdentifyFollowsTheServersCloseSwitch() throws InterruptedException {
        // Waits for the config to be stored before changing it.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserUtils.getIdentifyConfig() != null;
            }
        }));
        // Only the fourth switch is set to 0; it is read back as is_close_pay_real_name_auth.
        backend.setIdentifyConfig(1, 1, 1, 0);
        IdentifyConfigUtils.getIdentifyConfigFromServer();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserUtils.getIdentifyConfig().getIs_close_pay_real_name_auth() == 0;
            }
        }));
        login("i6_pay9");
        backend.setOrderType("auth");
        pay("i6_order9", "600");
        // With that switch at 0, the pay identify dialog's close icon is invisible.
        assertEquals(View.INVISIBLE, view(shown(activity, "IdentifyDialog"), "iv_dialog_close").getVisibility());
    }

    @Test
    public void paidOrderIsReportedToTheChannel() throws InterruptedException {
        GameReportHelper.calls.clear();
        login("i6_pay7");
        pay("i6_order7", "1200");
        shown(activity, "PayObtainDialog");
        final String fs = backend.lastOrder().fsNumber;
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.lastRequest("/v1/order/sdk/report") != null
                        && fs.equals(backend.lastRequest("/v1/order/sdk/report").param("order_num"));
            }
        }));
        // Nothing reaches GameReportHelper while the order is still unpaid.
        assertTrue(GameReportHelper.calls.isEmpty());
        backend.markPaid(fs);
        // Advances the main looper clock by 15 s, so work scheduled on it for this order can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // "1200" fen is reported as purchase 12: 1200 / 100 = 12.
                return GameReportHelper.calls.contains("purchase 12");
            }
        }));
    }
}
