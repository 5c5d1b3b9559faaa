/*
 * Drives the floating ball and its popup menu on Robolectric. It finds the ball among the views
 * held by the game's window manager and taps it with synthetic touch events to open the popup. It
 * then clicks menu entries by resource id and checks which activity, extra or page URL each entry
 * produces. The test inherits game, app, backend, login, start, dialog, waitFor and id from
 * LoggedInCase. Step order matters: dragging and pausing use the ball created after login, and
 * switching account ends the session last.
 */
package com.dordadex.view.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybefen.clustersdk.ClusterSdk;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.LoggedInCase;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.ui.activity.CustomerServiceActivity;
import com.dordadex.ui.activity.SdkUserCenterActivity;
import com.dordadex.ui.webview.PageActivity;
import com.dordadex.user.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FloatMenuTest extends LoggedInCase {

    /** The floating ball windows (image views added straight to the window manager). */
    private List<View> windows() {
        List<View> views = new ArrayList<>();
        // Shadow.extract gives Robolectric's record of the views added to this window manager; an
        // empty list after pause or logout is how the tests see the ball released.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v instanceof ImageView) {
                views.add(v);
            }
        }
        return views;
    }

    @After
    public void pauseGame() {
        // Pausing after each test removes any ball still on the game window, as the first test
        // checks right after onPause, so the next test's window count starts clean.
        ClusterSdk.onPause(game);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and each call obtains a fresh
        // single-pointer event at view coordinates x, y; callers send DOWN before MOVE or UP so
        // the view sees a whole gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the ball and then the menu item {@code tag}. */
    private void menu(String tag) {
        // Takes the first ball, so it relies on exactly one being shown, as the test asserts after
        // resume.
        View ball = windows().get(0);
        // A down and an up at the same point with no move in between acts as a tap, which opens
        // the popup.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 510);
        touch(ball, MotionEvent.ACTION_UP, 10, 510);
        // The latest popup shown on the application is the menu the tap just opened.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id(tag)).performClick();
        // Clicking an item must also dismiss the popup; the next call taps the ball again and
        // expects it to open, not close.
        assertFalse(popup.isShowing());
    }

    private String url(PageActivity page) {
        // Returns the URL last given to the page's WebView, looked up by the web_view resource id.
        return shadowOf((WebView) page.findViewById(id("web_view"))).getLastLoadedUrl();
    }

    @Test
    public void floatBallShowsAfterLoginItsMenuOpensEachTargetAndPauseReleasesIt() {
        // The account is created already authenticated before login.
        backend.addAccount("i5_float", "pass11", "13800050006").authenticated = true;
        ClusterSdk.onResume(game);
        // Without a login, resume adds no ball.
        assertTrue(windows().isEmpty());
        login("i5_float", "pass11");
        ClusterSdk.onResume(game);
        // After login, the same resume adds exactly one ball.
        assertEquals(1, windows().size());

        View ball = windows().get(0);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 510);
        touch(ball, MotionEvent.ACTION_UP, 10, 510);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The menu header shows the name the account logged in with.
        assertEquals("i5_float", ((TextView) popup.getContentView().findViewById(id("tv_float_menu_nickname"))).getText().toString());
        // A second tap on the ball closes the open popup, so the ball toggles it both ways.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 510);
        touch(ball, MotionEvent.ACTION_UP, 10, 510);
        assertFalse(popup.isShowing());

        menu(FloatPopupItem.ACCOUNT);
        // The account item and the gift package item open the same user centre activity; only the
        // load extra tells them apart, null for the first and gift_package for the second.
        assertNull(start(SdkUserCenterActivity.class).getIntent().getStringExtra("load"));
        menu(FloatPopupItem.GIFT_PACKAGE);
        assertEquals("gift_package", start(SdkUserCenterActivity.class).getIntent().getStringExtra("load"));
        menu(FloatPopupItem.ANNOUNCEMENT);
        // The announcement page URL carries gid=1001 as its game id.
        assertEquals("https://h5.gameportal.example/#/bulletin?gid=1001", url(start(PageActivity.class)));
        menu(FloatPopupItem.CUSTOMER);
        // Customer service is checked only by the component of the intent the game started,
        // without building the activity.
        Intent customer = shadowOf(game).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), customer.getComponent().getClassName());

        // Dragged to the right half, the ball sticks to the right edge; the engine keeps the place.
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // The stored y is read before the drag so the new value can be compared as a change.
        int y = DordaDexEngine.getEngineInstance().getFloatpopShowY();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 510);
        // The drag goes from (10, 510) to (width - 10, 610), which is past the middle and 100
        // pixels lower, so the ball docks on the right and the engine's stored y becomes y + 100.
        touch(ball, MotionEvent.ACTION_MOVE, width - 10, 610);
        touch(ball, MotionEvent.ACTION_UP, width - 10, 610);
        assertFalse(DordaDexEngine.getEngineInstance().isShowLeft());
        assertEquals(y + 100, DordaDexEngine.getEngineInstance().getFloatpopShowY());

        ClusterSdk.onPause(game);
        assertTrue(windows().isEmpty());
        // Pausing removes the ball and resuming adds it back at the y the engine kept, so the
        // dragged position survives the cycle.
        ClusterSdk.onResume(game);
        assertEquals(1, windows().size());
        assertEquals(y + 100, ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).y);

        // Switching account clears the login state and removes the ball straight away.
        menu(FloatPopupItem.SWITCH_ACCOUNT);
        assertFalse(UserUtils.getLoginOkState());
        assertTrue(windows().isEmpty());
        start(AccountObtainActivity.class);
        // The logout request arrives asynchronously, so waitFor polls until it does. Its
        // Authorization header must equal the token issued to this account.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.lastRequest("/v1/logout") != null
                        && backend.tokenOf("i5_float").equals(backend.lastRequest("/v1/logout").header("Authorization"));
            }
        }));
    }

    @Test
    public void customerServiceOnlineOpensTheServicePageAndCloseFinishesItsHost() {
        backend.addAccount("i5_cs", "pass11", "13800050007").authenticated = true;
        login("i5_cs", "pass11");
        ClusterSdk.onResume(game);
        menu(FloatPopupItem.CUSTOMER);
        // The customer-service activity is built from the intent the game started, so it gets the
        // extras the menu set.
        CustomerServiceActivity host = Robolectric.buildActivity(CustomerServiceActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        DialogFragment dialog = dialog(host, "UserCenterDialog");
        dialog.getView().findViewById(id("fl_dialog_customer_service_online")).performClick();
        // The online option opens the topic page for the same gid.
        assertEquals("https://h5.gameportal.example/#/topic?gid=1001", url(start(PageActivity.class)));
        assertFalse(game.isFinishing());
        dialog.getView().findViewById(id("iv_dialog_payobtain_layout_close")).performClick();
        // Closing the dialog finishes only its host activity; the game underneath keeps running.
        assertTrue(host.isFinishing());
        assertFalse(game.isFinishing());
    }
}
