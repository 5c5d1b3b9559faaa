/*
 * Drives the login host, AccountObtainActivity, and its account dialog from
 * DordaDexEngine.startLoginStep. It covers account, phone, guest, reset-password and auto login,
 * sub-account and account-upgrade verification, saved accounts, and the protocol and
 * delete-account pages. A listener added before each test records every login success as "uid
 * token" and counts failures, and tests compare these with the backend's slug and token. open
 * starts the login step and builds the activity it started. The page helpers find views by
 * resource name on the pager's current page, and click idles the looper after each tap. After each
 * test, real-name checks are turned back on in the backend, which all tests share.
 */
package com.dordadex.ui.accountobtain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.SdkTestCase;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.engine.UserLoginCallBack;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;
import com.dordadex.view.viewpager.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The login host and the account dialog's pages, driven from DordaDexEngine.startLoginStep(). */
public class AccountObtainTest extends SdkTestCase {
    /** "uid token" per loginSuccess that reached the engine's callbacks. */
    private final List<String> logins = new ArrayList<>();
    /**
     * Counts loginFail calls, and a rejected empty form counts too.
     */
    private int fails;
    /**
     * Set by build; each build replaces it with the newest host.
     */
    private AccountObtainActivity host;

    @Before
    public void listen() {
        // Granted by default so open doesn't stop at the permission request; the denied-permission
        // test revokes it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DordaDexEngine.getEngineInstance().addLoginSuccessListener(new UserLoginCallBack() {
            @Override
            public void loginSuccess(String uid, String token) {
                logins.add(uid + " " + token);
            }

            @Override
            public void loginFail() {
                fails++;
            }
        });
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void accountLoginReachesTheLoginCallbacksWithUidAndToken() {
        // authenticated lets the account pass without the real-name dialog, so the login completes
        // at once.
        backend.addAccount("i4_user1", "pass11", null).authenticated = true;
        login("i4_user1", "pass11");
        assertEquals(backend.account("i4_user1").slug + " " + backend.tokenOf("i4_user1"), logins.get(0));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // After a successful login, the host activity finishes.
        assertTrue(host.isFinishing());
    }

    @Test
    public void loginGoesOnAfterThePhonePermissionIsAskedAndDenied() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        // Opening the host asked for the phone permission; its request code is needed to deliver
        // the answer.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Until the answer arrives, the guest page is not shown.
        assertFalse(on("tv_dialog_ykregiest_randomly_generated_account"));
        // The denial is delivered by hand; the login step still goes on to the guest page.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(waitFor(onPage("tv_dialog_ykregiest_randomly_generated_account")));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordShowTheMessageAndKeepTheDialog() {
        backend.addAccount("i4_user2", "pass22", null);
        openLoginPage();
        click("btn_dialog_loginlayout_login");
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());
        type("et_dialog_loginlayout_input_username", "i4_user2");
        type("et_dialog_loginlayout_inputpwd", "wrong");
        click("btn_dialog_loginlayout_login");
        assertTrue(waitToast("密码错误"));
        // Two failures: the empty form and the wrong password.
        assertEquals(2, fails);
        assertTrue(logins.isEmpty());
        // A failed login leaves the dialog showing and the host running.
        assertTrue(dialog().getDialog().isShowing());
        assertFalse(host.isFinishing());
    }

    @Test
    public void phoneRegisterWithTheIssuedCode() {
        // The new phone account is unverified and would otherwise be held at the real-name dialog.
        realNameOff();
        openLoginPage();
        click("tv_dialog_loginlayout_phoneregiest");
        type("et_dialog_regiestlayout_input_phone", "13800040001");
        getCode("gbv_dialog_regiestlayout_getsmscode", "验证码已发送");
        type("et_dialog_regiestlayout_input_pwd", "reg111");
        type("et_dialog_regiestlayout_input_smscode", backend.lastCode("13800040001"));
        // The agreement box starts checked, so this first tap unchecks it and registering is
        // refused.
        click("cb_dialog_ykregiest_user_protocol");
        click("btn_dialog_regiestlayout_regiest");
        assertEquals("请先同意用户协议及隐私协议", ShadowToast.getTextOfLatestToast());
        // The second tap checks it again, and the same register button now succeeds.
        click("cb_dialog_ykregiest_user_protocol");
        click("btn_dialog_regiestlayout_regiest");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account("13800040001").slug + " " + backend.tokenOf("13800040001"), logins.get(0));
        assertTrue(host.isFinishing());
    }

    @Test
    public void guestRegisterShowsTheTipSavesTheScreenshotAndEntersTheGame() {
        realNameOff();
        open();
        // With no saved user, the guest page opens, prefilled with a generated account starting
        // "yk".
        assertTrue(waitFor(onPage("tv_dialog_ykregiest_randomly_generated_account")));
        final String first = text("et_dialog_ykregiest_input_account");
        assertTrue(first, first.startsWith("yk"));
        // The regenerate link asks for a new name, and the test waits until the field changes.
        click("tv_dialog_ykregiest_randomly_generated_account");
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !text("et_dialog_ykregiest_input_account").equals(first);
            }
        }));
        click("cb_dialog_ykregiest_pwd_state");
        // The password box switches the field to visible text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                this.<EditText>view("et_dialog_ykregiest_input_userpwd").getInputType());
        String account = text("et_dialog_ykregiest_input_account");
        String password = text("et_dialog_ykregiest_input_userpwd");
        // The gallery: what the media provider would store as the first image inserted from this host.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Bytes written to the first image URI in the external media store go into gallery, so its
        // size shows a screenshot was saved.
        shadowOf(host.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        click("btn_dialog_ykregiest_regiest");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account(account).slug + " " + backend.tokenOf(account), logins.get(0));
        assertEquals(account, text("tv_dialog_register_success_account"));
        assertEquals(password, text("tv_dialog_register_success_pwd"));
        // After registering, the success page counts down from 3 on the enter-game button.
        assertEquals("进入游戏(3)", text("btn_dialog_ykregiest_regiest"));
        // The screenshot is saved within 300 ms of success.
        idleFor(300);
        assertEquals("已保存游客帐号至相册", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.size() > 0);
        idleFor(1000);
        assertEquals("进入游戏(2)", text("btn_dialog_ykregiest_regiest"));
        assertFalse(host.isFinishing());
        // 3.3 s after success the countdown has run out and the host finishes by itself.
        idleFor(2000);
        assertTrue(host.isFinishing());
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() {
        backend.addAccount("i4_user3", "old333", "13800040003").authenticated = true;
        openLoginPage();
        click("tv_dialog_loginlayout_forgetpwd");
        // The find-password page holds the phone, code and new-password fields used below.
        click("tv_dialog_forget_pwd_find_pwd");
        type("et_dialog_forgetpwdlayout_input_phone", "13800040003");
        getCode("gbv_dialog_forgetpwdlayout_getsmscode", "验证码已发送");
        type("et_dialog_forgetpwdlayout_input_smscode", backend.lastCode("13800040003"));
        type("et_dialog_resetpwdlayout_input_newpwd", "new333");
        click("btn_dialog_resetpwdlayout_resetpwd");
        assertTrue(waitToast("密码重置成功"));
        // A successful reset returns the dialog to the login page.
        assertTrue(on("btn_dialog_loginlayout_login"));
        type("et_dialog_loginlayout_input_username", "i4_user3");
        type("et_dialog_loginlayout_inputpwd", "new333");
        click("btn_dialog_loginlayout_login");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account("i4_user3").slug + " " + backend.tokenOf("i4_user3"), logins.get(0));
    }

    @Test
    public void autoLoginWithTheStoredAccountAndSwitchAccount() {
        backend.addAccount("i4_user4", "pass44", null).authenticated = true;
        login("i4_user4", "pass44");
        // init logs out but keeps the stored account, so opening again logs in without typing.
        ClusterSdk.init(app, "1001"); // the game starts again: logged out, the account is kept
        open();
        assertTrue(waitFor(loggedIn(2)));
        assertEquals(backend.account("i4_user4").slug + " " + backend.tokenOf("i4_user4"), logins.get(1));
        // The auto login gets a fresh token, so the two recorded strings differ.
        assertFalse(logins.get(0).equals(logins.get(1)));
        assertTrue(host.isFinishing());

        ClusterSdk.init(app, "1001");
        // The next login answer is held 2 s so the logging-in dialog stays up long enough to tap
        // switch account.
        backend.delayNext("/sdk/v1/login", 2000);
        open();
        final Activity first = host;
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = first.getFragmentManager().findFragmentByTag("LoggingInDialog");
                return f != null && f.getView() != null;
            }
        }));
        View loggingIn = first.getFragmentManager().findFragmentByTag("LoggingInDialog").getView();
        assertEquals("i4_user4 正在登录中......",
                ((TextView) loggingIn.findViewById(id("tv_dialog_logging_in_account"))).getText().toString());
        loggingIn.findViewById(id("btn_dialog_logging_in_switch_account")).performClick();
        // Switching finishes this host and starts the login step again, which starts a new host.
        assertTrue(first.isFinishing());
        build(); // the login step the switch started again
        assertTrue(waitFor(onPage("btn_dialog_loginlayout_login")));
        // The login page is prefilled with the stored name.
        assertEquals("i4_user4", text("et_dialog_loginlayout_input_username"));
        // No further host was started, so only the one just built is live.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        // past the time the held answer of the cancelled login would arrive
        long end = System.currentTimeMillis() + 3000;
        // Three real seconds outlast the 2 s hold; the cancelled login's answer must add no login
        // and must not finish the new host.
        while (System.currentTimeMillis() < end) {
            idleFor(20);
        }
        assertEquals(2, logins.size());
        assertFalse(host.isFinishing());
    }

    @Test
    public void theLoggingInDialogShowsTheNameAgainWhenItsHostIsRecreated() {
        backend.addAccount("i4_user12", "pass12", null).authenticated = true;
        login("i4_user12", "pass12");
        ClusterSdk.init(app, "1001");
        // The held answer keeps the logging-in dialog showing while the host is recreated.
        backend.delayNext("/sdk/v1/login", 2000);
        DordaDexEngine.getEngineInstance().startLoginStep();
        final ActivityController<AccountObtainActivity> controller = Robolectric.buildActivity(
                AccountObtainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return controller.get().getFragmentManager().findFragmentByTag("LoggingInDialog") != null;
            }
        }));
        // recreate destroys and rebuilds the activity; the restored dialog must show the account
        // name again.
        controller.recreate();
        View loggingIn = controller.get().getFragmentManager().findFragmentByTag("LoggingInDialog").getView();
        assertEquals("i4_user12 正在登录中......",
                ((TextView) loggingIn.findViewById(id("tv_dialog_logging_in_account"))).getText().toString());
    }

    @Test
    public void subAccountPageRemovesARowAndVerifiesByPhone() {
        backend.addAccount("i4_sub1", "pw1", null);
        backend.addAccount("i4_sub2", "pw2", null);
        backend.addAccount(null, "pw3", "13800040005");
        // The login check offers i4_sub2 first, then the account with the phone.
        backend.setLoginCheck("i4_sub1", "check_by_account", false, "i4_sub2", "13800040005");
        loginToPage("i4_sub1", "pw1", "lv_sub_account");
        assertEquals("为保障账号安全，请验证账号（1001）", text("tv_msg"));
        assertEquals("验证账号", text("btn_verify_account"));
        // Removing row 0 asks for confirmation in a separate dialog on the host.
        row(0).findViewById(id("iv_remove")).performClick();
        host.getFragmentManager().executePendingTransactions();
        View confirm = ((DialogFragment) host.getFragmentManager().findFragmentByTag("RemoveAccountConfirmDialog")).getView();
        assertEquals("确定移除i4_sub2账号?", ((TextView) confirm.findViewById(id("tv_remove_confirm"))).getText().toString());
        confirm.findViewById(id("btn_confirm")).performClick();
        // After confirming, one row is left.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) view("lv_sub_account")).getAdapter().getCount() == 1;
            }
        }));
        // The adapter must still build row 0 after the removal.
        row(0);
        click("btn_verify_account");
        // Verifying the remaining phone account prefills its phone number.
        assertEquals("13800040005", text("et_phone"));
        getCode("gbv_getsmscode", "验证码获取成功");
        type("et_smscode", backend.lastCode("13800040005"));
        click("btn_verify");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account("13800040005").slug + " " + backend.tokenOf("13800040005"), logins.get(0));
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        // After verification, the page offers an enter-game button.
        assertTrue(on("btn_enter_game"));
    }

    @Test
    public void notMyAccountLeadsToVerifyByPassword() {
        backend.addAccount("i4_sub3", "pw3", null);
        backend.addAccount("i4_sub4", "pw4", null);
        // The true flag makes the page show the "not mine" choice.
        backend.setLoginCheck("i4_sub3", "check_by_login", true, "i4_sub4");
        loginToPage("i4_sub3", "pw3", "lv_sub_account");
        assertEquals("为保障账号安全，请验证账号（1006）", text("tv_msg"));
        click("btn_account_is_not_mine");
        // "Not mine" switches to verifying the offered account, i4_sub4, by password.
        assertEquals("账号i4_sub4需要验证后才能登录", text("tv_msg"));
        click("btn_verify");
        assertEquals("i4_sub4", text("et_account"));
        type("et_password", "pw4");
        click("btn_verify");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account("i4_sub4").slug + " " + backend.tokenOf("i4_sub4"), logins.get(0));
    }

    @Test
    public void notMyAccountEntersAsTheLoginAccount() {
        backend.addAccount("i4_sub5", "pw5", null);
        backend.addAccount("i4_sub6", "pw6", null);
        backend.setLoginCheck("i4_sub5", "check_by_login", true, "i4_sub6");
        loginToPage("i4_sub5", "pw5", "lv_sub_account");
        click("btn_account_is_not_mine");
        // Entering from the "not mine" page logs in as the account just typed, not the offered
        // one.
        click("btn_enter_game");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account("i4_sub5").slug + " " + backend.tokenOf("i4_sub5"), logins.get(0));
        assertTrue(host.isFinishing());
    }

    @Test
    public void verifiedSubAccountEntersTheGame() {
        backend.addAccount("i4_sub7", "pw7", null);
        backend.addAccount("i4_sub8", "pw8", null).authenticated = true;
        backend.setLoginCheck("i4_sub7", "check_by_account", false, "i4_sub8");
        loginToPage("i4_sub7", "pw7", "lv_sub_account");
        // The offered account is already authenticated, so the button reads "enter game" instead
        // of "verify account".
        assertEquals("进入游戏", text("btn_verify_account"));
        click("btn_verify_account");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account("i4_sub8").slug + " " + backend.tokenOf("i4_sub8"), logins.get(0));
        assertTrue(host.isFinishing());
        // The next start signs in with the stored i4_sub7 again: the callbacks get the account the server answers.
        realNameOff();
        ClusterSdk.init(app, "1001");
        open();
        assertTrue(waitFor(loggedIn(2)));
        assertEquals(backend.account("i4_sub7").slug + " " + backend.tokenOf("i4_sub7"), logins.get(1));
    }

    @Test
    public void accountUpgradeVerifiesTheAccountOrCreatesAndBindsANewOne() {
        backend.addAccount("i4_up1", "pwu1", null);
        backend.setLoginCheck("i4_up1", "check_by_uc_account", false, "i4_up1");
        // The upgrade page is reached when its create-new button shows.
        loginToPage("i4_up1", "pwu1", "btn_create_new");
        assertEquals("为保障账号安全，请验证账号（1008）", text("tv_primary"));
        click("btn_verify");
        assertEquals("i4_up1", text("et_account"));
        type("et_password", "wrong");
        click("btn_verify_and_bind_account");
        // A wrong password on the offered account gives the backend's message, and the page stays.
        assertTrue(waitToast("密码错误"));
        click("iv_back");
        click("btn_create_new");
        // Creating a new account shows a different message.
        assertEquals("为保障账号安全，请验证账号（1011）", text("tv_msg"));
        type("et_account", "i4_up1new");
        type("et_password", "pwn1");
        click("btn_verify_and_bind_account");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account("i4_up1new").slug + " " + backend.tokenOf("i4_up1new"), logins.get(0));
        // After binding, the page shows a third message.
        assertEquals("为保障账号安全，请验证账号（1016）", text("tv_primary"));
    }

    @Test
    public void accountUpgradeOfferingNoAccountVerifiesOrCreatesTheTypedOne() {
        backend.addAccount("i4_up4", "pwu4", null);
        // No account is offered, so the verify page's account field is typed by hand.
        backend.setLoginCheck("i4_up4", "check_by_uc_account", false);
        loginToPage("i4_up4", "pwu4", "btn_create_new");
        click("btn_verify");
        type("et_account", "i4_up4");
        type("et_password", "wrong");
        click("btn_verify_and_bind_account");
        assertTrue(waitToast("密码错误"));
        click("iv_back");
        click("btn_create_new");
        type("et_account", "i4_up4new");
        type("et_password", "pwn4");
        click("btn_verify_and_bind_account");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account("i4_up4new").slug + " " + backend.tokenOf("i4_up4new"), logins.get(0));
    }

    @Test
    public void accountUpgradeVerifiesAndBindsByPhone() {
        backend.addAccount("i4_up2", "pwu2", null);
        backend.addAccount(null, "pwu3", "13800040007");
        backend.setLoginCheck("i4_up2", "check_by_uc_tel", false, "13800040007");
        loginToPage("i4_up2", "pwu2", "btn_create_new");
        // When the offer is a phone number, the page names it, and the second button reads
        // "contact customer service".
        assertEquals("手机号13800040007已注册，是否使用13800040007登录", text("tv_primary"));
        assertEquals("联系客服", text("btn_create_new"));
        click("btn_verify");
        assertEquals("13800040007", text("et_phone"));
        getCode("gbv_getsmscode", "验证码获取成功");
        type("et_smscode", backend.lastCode("13800040007"));
        click("btn_verify");
        assertTrue(waitFor(loggedIn(1)));
        assertEquals(backend.account("13800040007").slug + " " + backend.tokenOf("13800040007"), logins.get(0));
    }

    @Test
    public void savedAccountsDropDownHistoryAndPhoneCodeLogin() {
        backend.addAccount("i4_user8", "pass88", "13800040008").authenticated = true;
        backend.addAccount("i4_user9", "pass99", null).authenticated = true;
        // Two logins save two accounts, and i4_user9, the last, fills the name field.
        login("i4_user8", "pass88");
        ClusterSdk.logout(host);
        login("i4_user9", "pass99");
        ClusterSdk.logout(host);
        openLoginPage();
        assertEquals("i4_user9", text("et_dialog_loginlayout_input_username"));
        click("iv_dialog_loginlayout_more_userinfocatch");
        ListView saved = view("lv_dialog_loginlayout_more_userinfocatch");
        assertEquals(View.VISIBLE, saved.getVisibility());
        // The drop-down lists one entry, i4_user8, the saved account not already in the field.
        assertEquals(1, saved.getAdapter().getCount());
        saved.performItemClick(null, 0, 0);
        assertEquals("i4_user8", text("et_dialog_loginlayout_input_username"));
        // Picking a saved entry fills both its name and its stored password.
        assertEquals("pass88", text("et_dialog_loginlayout_inputpwd"));

        click("tv_dialog_loginlayout_forgetpwd");
        click("tv_dialog_forget_pwd_history_account");
        ListView history = view("lv_dialog_history_account_list");
        // The history list holds both saved accounts.
        assertEquals(2, history.getAdapter().getCount());
        click("tv_dialog_history_account_back");
        click("tv_dialog_forget_pwd_back_to_login");

        click("tv_dialog_loginlayout_phonelogin");
        type("et_dialog_phoneloginlayout_input_phone", "13800040008");
        getCode("gbv_dialog_phoneloginlayout_getsmscode", "验证码已发送");
        type("et_dialog_phoneloginlayout_input_smscode", backend.lastCode("13800040008"));
        click("btn_dialog_phoneloginlayout_phonelogin");
        // Phone-code login for i4_user8's number is the third recorded login.
        assertTrue(waitFor(loggedIn(3)));
        assertEquals(backend.account("i4_user8").slug + " " + backend.tokenOf("i4_user8"), logins.get(2));
    }

    @Test
    public void aSavedAccountLoggedInWithANewPasswordOffersTheNewOne() {
        backend.addAccount("i4_user10", "pass10", null).authenticated = true;
        backend.addAccount("i4_user11", "pass11", null).authenticated = true;
        login("i4_user10", "pass10");
        ClusterSdk.logout(host);
        // Only the backend's password changes; the device still holds the old one until the next
        // login.
        backend.account("i4_user10").password = "new10"; // changed on another device
        login("i4_user10", "new10");
        ClusterSdk.logout(host);
        login("i4_user11", "pass11");
        ClusterSdk.logout(host);
        openLoginPage();
        click("iv_dialog_loginlayout_more_userinfocatch");
        this.<ListView>view("lv_dialog_loginlayout_more_userinfocatch").performItemClick(null, 0, 0);
        assertEquals("i4_user10", text("et_dialog_loginlayout_input_username"));
        // The first drop-down entry is i4_user10 with the password of its latest login.
        assertEquals("new10", text("et_dialog_loginlayout_inputpwd"));
    }

    @Test
    public void protocolLinksReturnToTheirPage() {
        open();
        assertTrue(waitFor(onPage("tv_dialog_ykregiest_randomly_generated_account")));
        // Offset 7 falls in the user-protocol link and offset 12 in the privacy link of that text,
        // as the titles asserted below show.
        span("tv_dialog_ykregiest_user_protocol", 7);
        assertEquals("用户协议", text("tv_dialog_user_protocol_layout_title"));
        click("iv_dialog_user_protocol_layout_back");
        // From the guest page the test goes to the login page and then to phone registration,
        // whose protocol text uses the same view id.
        click("tv_dialog_ykregiest_back_to_user_login");
        click("tv_dialog_loginlayout_phoneregiest");
        span("tv_dialog_ykregiest_user_protocol", 12);
        assertEquals("隐私协议", text("tv_dialog_user_protocol_layout_title"));
        click("iv_dialog_user_protocol_layout_back");
        // Back from the protocol returns to the phone registration page.
        assertTrue(on("btn_dialog_regiestlayout_regiest"));
    }

    @Test
    public void protocolAndDeleteAccountOpenFromClusterSdkAndCloseTheirHost() {
        ClusterSdk.openProtocol(UserProtocol.PRIVACY);
        build();
        assertTrue(waitFor(onPage("wv_dialog_user_protocol_layout")));
        assertEquals("隐私协议", text("tv_dialog_user_protocol_layout_title"));
        // The privacy page loads a URL containing "/pvy/".
        assertTrue(shadowOf((WebView) view("wv_dialog_user_protocol_layout")).getLastLoadedUrl().contains("/pvy/"));
        // Opened alone, the protocol page has no back arrow; only close, which finishes the host.
        assertEquals(View.GONE, view("iv_dialog_user_protocol_layout_back").getVisibility());
        click("iv_close");
        assertTrue(host.isFinishing());

        ClusterSdk.openDeleteAccount();
        build();
        assertTrue(waitFor(onPage("iv_close")));
        // The delete-account page has a close button but no protocol web view.
        assertFalse(on("wv_dialog_user_protocol_layout"));
        click("iv_close");
        assertTrue(host.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private void open() {
        // startLoginStep starts the host from the application; build turns that intent into a live
        // activity.
        DordaDexEngine.getEngineInstance().startLoginStep();
        build();
    }

    /** Builds the host activity the SDK started from the application. */
    private void build() {
        // getNextStartedActivity consumes the intent, so each started host can be built only once;
        // null fails the test.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        host = Robolectric.buildActivity(AccountObtainActivity.class, intent).setup().get();
    }

    /** With no saved user the guest page opens (over the login page) first; its link leads to the login page. */
    private void openLoginPage() {
        open();
        // With no saved name the guest page comes first, and its link leads on to the login page.
        if (UserUtils.getUsername().isEmpty()) {
            assertTrue(waitFor(onPage("tv_dialog_ykregiest_back_to_user_login")));
            click("tv_dialog_ykregiest_back_to_user_login");
        }
        assertTrue(waitFor(onPage("btn_dialog_loginlayout_login")));
    }

    private void submit(String name, String password) {
        openLoginPage();
        type("et_dialog_loginlayout_input_username", name);
        type("et_dialog_loginlayout_inputpwd", password);
        click("btn_dialog_loginlayout_login");
    }

    private void loginToPage(String name, String password, String viewId) {
        // Leaves the page to whatever answer the login brings.
        submit(name, password);
        // Waits until the current page holds the given view, marking which page the login answer
        // led to.
        assertTrue(waitFor(onPage(viewId)));
    }

    private void login(String name, String password) {
        // Counts from the current size, so repeated logins in one test each wait for their own
        // success.
        int before = logins.size();
        submit(name, password);
        assertTrue(waitFor(loggedIn(before + 1)));
    }

    /** Real-name checks off, so a new (unverified) account is not held at the real-name dialog. */
    private void realNameOff() {
        // Waits for the config fetched at start before changing it, then fetches again and waits
        // until the mandatory flag reads 0.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserUtils.getIdentifyConfig() != null;
            }
        }));
        // The first argument is the mandatory real-name flag that the wait below checks.
        backend.setIdentifyConfig(0, 1, 1, 1);
        IdentifyConfigUtils.getIdentifyConfigFromServer();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserUtils.getIdentifyConfig().getIs_mandatory_real_name() == 0;
            }
        }));
    }

    @After
    public void realNameDefault() {
        // The backend outlives each test, so the mandatory flag is set back to 1 for the next one.
        backend.setIdentifyConfig(1, 1, 1, 1);
    }

    /** Clicks the code button, waits for the answer's toast and the countdown. */
    private void getCode(String buttonId, String toast) {
        // The named view is the code-button widget, and btn_getyzm is its inner button.
        Button button = view(buttonId).findViewById(id("btn_getyzm"));
        button.performClick();
        assertTrue(waitToast(toast));
        // "59秒" shows the countdown began after the request.
        assertEquals("59秒", button.getText().toString());
    }

    /** Taps the protocol link that starts at {@code start}. */
    private void span(String viewId, int start) {
        TextView tv = view(viewId);
        ((Spanned) tv.getText()).getSpans(start, start + 1, ClickableSpan.class)[0].onClick(tv);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sub-account list's row as the list draws it. */
    private View row(int position) {
        ListView list = view("lv_sub_account");
        // A null convertView makes the adapter build a fresh row view.
        return list.getAdapter().getView(position, null, list);
    }

    private boolean waitToast(final String text) {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares only the latest toast, so an older toast with the same text can satisfy
                // the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static void idleFor(long ms) {
        // Advances the looper clock by ms, running what falls due, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private AccountObtainDialog dialog() {
        return (AccountObtainDialog) host.getFragmentManager().findFragmentByTag("AccountObtainDialog");
    }

    private View page() {
        AccountObtainDialog dialog = dialog();
        // Null while the dialog or its view is not there yet, so on can be polled before the
        // dialog appears.
        if (dialog == null || dialog.getView() == null) {
            return null;
        }
        NoScrollViewPager pager = dialog.getView().findViewById(id("vp_dialog_account_obtain_content"));
        return ((CommonViewPagerAdapter) pager.getAdapter()).getDatas().get(pager.getCurrentItem());
    }

    private boolean on(String viewId) {
        // False rather than throwing when no page is shown.
        return page() != null && page().findViewById(id(viewId)) != null;
    }

    private Callable<Boolean> onPage(final String viewId) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return on(viewId);
            }
        };
    }

    private Callable<Boolean> loggedIn(final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // At least count, so a login beyond the expected one still passes.
                return logins.size() >= count;
            }
        };
    }

    private static int id(String name) {
        return CommonUtils.getWidgetRes(name);
    }

    private <T extends View> T view(String viewId) {
        T v = page().findViewById(id(viewId));
        // Fails with the id name if the current page lacks that view.
        assertNotNull(viewId, v);
        return v;
    }

    private void click(String viewId) {
        view(viewId).performClick();
        // Idling runs what the tap posted to the main looper before the next step reads the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String viewId, String text) {
        this.<EditText>view(viewId).setText(text);
    }

    private String text(String viewId) {
        return this.<TextView>view(viewId).getText().toString();
    }
}
