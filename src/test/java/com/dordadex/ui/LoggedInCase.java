package com.dordadex.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.SdkTestCase;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** A game activity, a player logged in through the login dialog, and helpers for the pager dialogs. */
public abstract class LoggedInCase extends SdkTestCase {
    protected Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ClusterSdk.onCreate(game);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Types the account and password into the login dialog opened by the login step and taps 登录. */
    protected void login(String name, String pwd) {
        DordaDexEngine.getEngineInstance().startLoginStep();
        Activity host = start(AccountObtainActivity.class);
        DialogFragment dialog = dialog(host, "AccountObtainDialog");
        ((EditText) dialog.getView().findViewById(id("et_dialog_loginlayout_input_username"))).setText(name);
        ((EditText) dialog.getView().findViewById(id("et_dialog_loginlayout_inputpwd"))).setText(pwd);
        dialog.getView().findViewById(id("btn_dialog_loginlayout_login")).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserUtils.getLoginOkState();
            }
        }));
    }

    /** Builds the activity the SDK last started from the application; it must be of the given class. */
    protected <T extends Activity> T start(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static DialogFragment dialog(Activity host, String tag) {
        host.getFragmentManager().executePendingTransactions();
        return (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
    }

    /** The view named {@code name} on the page the dialog's pager shows now. */
    protected static View page(DialogFragment dialog, String name) {
        ViewPager pager = (ViewPager) dialog.getView().findViewById(id("vp_dialog_usercenter_content"));
        View page = ((CommonViewPagerAdapter) pager.getAdapter()).getDatas().get(pager.getCurrentItem());
        return page.findViewById(id(name));
    }

    protected static void type(DialogFragment dialog, String name, String text) {
        ((EditText) page(dialog, name)).setText(text);
    }

    protected static void click(DialogFragment dialog, String name) {
        page(dialog, name).performClick();
    }

    /** Taps the inner button of a GetYzmButtonView, then waits for the code the stand-in sent to the phone. */
    protected String askCode(DialogFragment dialog, String name, final String phone) {
        final String before = backend.lastCode(phone);
        page(dialog, name).findViewById(id("btn_getyzm")).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.lastCode(phone) != null && !backend.lastCode(phone).equals(before);
            }
        }));
        return backend.lastCode(phone);
    }

    protected static int id(String name) {
        return CommonUtils.getWidgetRes(name);
    }
}
