/*
 * Checks that the account dialog's pager adds a page only when one of the dialog's own buttons
 * first opens it, reuses that page afterwards, and ignores swipes. shown reads the page view at
 * the pager's current item from CommonViewPagerAdapter. click finds a view by resource name on
 * that page, taps it and idles the main looper. swipe sends a synthetic left drag.
 */
package com.dordadex.ui.accountobtain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cybefen.clustersdk.SdkTestCase;
import com.dordadex.engine.UserLoginCallBack;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;
import com.dordadex.view.viewpager.NoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account dialog's pages on NoScrollViewPager/CommonViewPagerAdapter, switched by its own buttons. */
public class AccountDialogPagesTest extends SdkTestCase {

    /**
     * Set from the dialog's view in the test before any helper runs.
     */
    private NoScrollViewPager pager;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View shown() {
        return ((CommonViewPagerAdapter) pager.getAdapter()).getDatas().get(pager.getCurrentItem());
    }

    private void click(String id) {
        View v = shown().findViewById(CommonUtils.getWidgetRes(id));
        v.performClick();
        idle();
    }

    private void swipe() {
        // Down at x 400, eight moves from 350 to 0 in steps of 50, then up at 0 after 450 ms: a
        // full leftward drag that a normal ViewPager would turn into a page change.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        for (int x = 350; x >= 0; x -= 50) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 0, 100, 0));
        idle();
    }

    @Test
    public void buttonsSwitchPagesEachInflatedOnceAndSwipingDoesNot() {
        // A saved name makes the login page the first page; without one, the guest page opens
        // first.
        UserUtils.saveUser("i3_user1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountObtainDialog dialog = new AccountObtainDialog();
        // The cast picks the show overload that takes a login callback; none is given here.
        dialog.show(activity.getFragmentManager(), (UserLoginCallBack) null);
        activity.getFragmentManager().executePendingTransactions();
        idle();
        pager = dialog.getView().findViewById(CommonUtils.getWidgetRes("vp_dialog_account_obtain_content"));
        View login = shown();
        // At first only the login page is in the adapter.
        assertEquals(1, pager.getAdapter().getCount());

        click("tv_dialog_loginlayout_forgetpwd");
        View forget = shown();
        assertEquals(1, pager.getCurrentItem());
        // The forget-password page was inflated into this pager as its second item.
        assertSame(pager, forget.getParent());
        swipe();
        assertSame(forget, shown());

        click("tv_dialog_forget_pwd_history_account");
        assertEquals(2, pager.getCurrentItem());
        click("tv_dialog_history_account_back");
        assertSame(forget, shown());
        click("tv_dialog_forget_pwd_back_to_login");
        assertSame(login, shown());
        swipe();
        assertSame(login, shown());
        click("tv_dialog_loginlayout_forgetpwd");
        assertSame(forget, shown());
        // Going back and opening the forget page again reused the same view, so the count stays at
        // three.
        assertEquals(3, pager.getAdapter().getCount());
    }
}
