/*
 * Shows a draggable ball as an application window over the activity reported by SdkHelper, and on
 * a tap opens a FloatPopupItem menu beside it. getInstance keeps one instance per activity and
 * releases the old one when the activity changes. show adds the ball at the position stored in
 * DordaDexEngine, and release removes both the menu and the ball. BallTouchListener tells a tap
 * from a drag by touch slop, moves the window while dragging, snaps it to the nearer edge when
 * released, and writes the side and position back to the engine. Menu choices call engine methods
 * or start CustomerServiceActivity.
 */
package com.dordadex.view.floatview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cybefen.clustersdk.SdkHelper;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.activity.CustomerServiceActivity;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;

/**
 * 悬浮球: 登录后显示在游戏页面上, 点击弹出 FloatPopupItem 菜单, 可拖动, 松手后贴靠左边或右边.
 * 位置保存在 DordaDexEngine 的 floatpopShowX/Y 和 showLeft 中.
 */
public class FloatPopup {

    /**
     * The one instance, tied to a single activity; getInstance replaces it when SdkHelper reports
     * a different activity.
     */
    private static FloatPopup floatPopup;

    private final Activity activity;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private ImageView floatBall;
    private FloatPopupItem floatPopupItem;
    private boolean isShowing;

    /**
     * 悬浮球挂在当前游戏页面(SdkHelper 记录的 Activity)上, 没有页面时返回 null.
     */
    public static FloatPopup getInstance() {
        Activity activity = SdkHelper.getInstance().getActivity();
        // When SdkHelper has no activity, the existing instance is returned unchanged, or null if
        // none has been made yet.
        if (activity != null && (floatPopup == null || floatPopup.activity != activity)) {
            if (floatPopup != null) {
                // Releasing first takes the ball off the old activity's window before a new
                // instance replaces it.
                floatPopup.release();
            }
            floatPopup = new FloatPopup(activity);
        }
        return floatPopup;
    }

    private FloatPopup(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and any touch outside the ball go on to
        // the game window.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        // With TOP|LEFT gravity, params.x and params.y are offsets from the top-left corner, which
        // the drag and snap arithmetic relies on.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void show() {
        // isShowing stops the same view from being added twice, which WindowManager rejects with
        // an exception. Nothing is added to a finishing activity.
        if (isShowing || activity.isFinishing()) {
            return;
        }
        // The ImageView and its touch listener are created once and reused across show and release
        // cycles.
        if (floatBall == null) {
            floatBall = new ImageView(activity);
            floatBall.setImageDrawable(CommonUtils.getMipmapRes("ic_floatball"));
            floatBall.setOnTouchListener(new BallTouchListener());
        }
        // Restores the position that was saved in the engine when the last drag ended.
        params.x = DordaDexEngine.getEngineInstance().getFloatpopShowX();
        params.y = DordaDexEngine.getEngineInstance().getFloatpopShowY();
        windowManager.addView(floatBall, params);
        isShowing = true;
    }

    public void release() {
        // The menu is closed first so it does not stay on screen without the ball it is anchored
        // to.
        if (floatPopupItem != null && floatPopupItem.isShowing()) {
            floatPopupItem.dismiss();
        }
        if (isShowing) {
            // Removes the view synchronously, before this method returns.
            windowManager.removeViewImmediate(floatBall);
            isShowing = false;
        }
    }

    private void showMenu() {
        // The menu and its listener are built on first use; the listener closes the menu before
        // handling the chosen item.
        if (floatPopupItem == null) {
            floatPopupItem = new FloatPopupItem(activity);
            floatPopupItem.setOnItemClickListener(new FloatPopupItem.OnItemClickListener() {
                @Override
                public void onItemClick(String tag) {
                    floatPopupItem.dismiss();
                    onMenuItemClick(tag);
                }
            });
        }
        // A tap while the menu is open closes it, so repeated taps toggle the menu.
        if (floatPopupItem.isShowing()) {
            floatPopupItem.dismiss();
            return;
        }
        floatPopupItem.setNickname(UserUtils.getAccount());
        floatPopupItem.setMenuIcon(activity);
        // 菜单显示在悬浮球靠屏幕内的一侧
        int x = DordaDexEngine.getEngineInstance().isShowLeft() ? params.x + floatBall.getWidth()
                : params.x - floatPopupItem.getMeasuredWidth();
        // Example: with the ball on the left at x 0 and 120 px wide, the menu opens at x 120; on
        // the right, the menu's measured width is subtracted from the ball's x so the menu opens
        // toward the left.
        floatPopupItem.showAtLocation(floatBall, Gravity.TOP | Gravity.LEFT, x, params.y);
    }

    private void onMenuItemClick(String tag) {
        DordaDexEngine engine = DordaDexEngine.getEngineInstance();
        // Tags are compared as strings against the FloatPopupItem constants; an unknown tag does
        // nothing.
        switch (tag) {
            case FloatPopupItem.SWITCH_ACCOUNT:
                // Logs out before starting the login flow, so switching accounts begins from a
                // signed-out state.
                engine.sdklogout();
                engine.startLoginStep();
                break;
            case FloatPopupItem.ACCOUNT:
                engine.startUserCenter();
                break;
            case FloatPopupItem.GIFT_PACKAGE:
                engine.startGiftPackageList();
                break;
            case FloatPopupItem.ANNOUNCEMENT:
                engine.startAnnouncement();
                break;
            case FloatPopupItem.CUSTOMER:
                activity.startActivity(new Intent(activity, CustomerServiceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 拖动悬浮球, 松手后贴边并保存位置; 没有拖动则视为点击, 打开菜单.
     */
    private class BallTouchListener implements View.OnTouchListener {
        /**
         * Movement in pixels below which a gesture still counts as a tap.
         */
        private final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        private float downX, downY;
        private int startX, startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are relative to the screen, so they do not shift when the
                    // ball's own window moves during the drag.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once moved is set, it stays set until the next ACTION_DOWN, so later small
                    // movements keep dragging. For example, with a slop of 16, a 10 px move does
                    // nothing and a 20 px move starts the drag.
                    if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true;
                        if (floatPopupItem != null && floatPopupItem.isShowing()) {
                            // Starting a drag closes an open menu, because the menu's position was
                            // worked out from where the ball used to be.
                            floatPopupItem.dismiss();
                        }
                        // The new position is the start position plus the total finger travel, not
                        // the sum of small steps, so int truncation does not build up.
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(floatBall, params);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // An up without any drag counts as a tap and opens or closes the menu.
                    if (!moved) {
                        showMenu();
                        break;
                    }
                    int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                    // Compares the ball's centre with the screen's centre. For example, on a 1080
                    // px screen with a 120 px ball at x 400, the centre is 460, which is less than
                    // 540, so the ball snaps to x 0. At x 600 the centre is 660, so it snaps to
                    // 1080 - 120 = 960.
                    boolean showLeft = params.x + floatBall.getWidth() / 2 < screenWidth / 2;
                    params.x = showLeft ? 0 : screenWidth - floatBall.getWidth();
                    windowManager.updateViewLayout(floatBall, params);
                    // Saved so that the next show and the next menu placement use the snapped side
                    // and position.
                    DordaDexEngine.getEngineInstance().setShowLeft(showLeft);
                    DordaDexEngine.getEngineInstance().setFloatpopShowX(params.x);
                    DordaDexEngine.getEngineInstance().setFloatpopShowY(params.y);
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the MOVE and UP events of the gesture coming to the
            // ball.
            return true;
        }
    }
}
