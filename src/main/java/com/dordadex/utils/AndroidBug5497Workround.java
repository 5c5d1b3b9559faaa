/*
 * assistActivity must run after setContentView, because the constructor takes the first child of
 * the content frame. The registered listener then matches that child's height to the visible frame
 * on each layout pass.
 */
package com.dordadex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏时软键盘弹出不会调整布局（adjustResize 无效）的处理：
 * 监听内容区域的可见高度，键盘弹出时把内容高度缩到可见区域
 */
public class AndroidBug5497Workround {

    private final View childOfContent;
    private final FrameLayout.LayoutParams layoutParams;
    /**
     * Last visible bottom seen; it starts at 0, so the first layout pass always sets a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The instance stays alive through the listener it registers; no reference is returned.
        new AndroidBug5497Workround(activity);
    }

    private AndroidBug5497Workround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast holds because the child's parent is the content FrameLayout, so its params are
        // FrameLayout params.
        layoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // Bottom edge of the visible area in window coordinates, taken as the usable height.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a root of 1920 and a visible bottom of 1100, the difference 820 exceeds 480, so
            // the height becomes 1100; a 100-pixel difference, such as a system bar, counts as no
            // keyboard.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                layoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                layoutParams.height = usableHeightSansKeyboard;
            }
            // Requested only when the visible bottom changed, so repeated layout passes do not
            // trigger layout again.
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
