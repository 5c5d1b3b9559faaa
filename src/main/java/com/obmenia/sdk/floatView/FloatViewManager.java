/*
 * Thin wrapper that shows or releases the channel float popup and does nothing when no popup
 * instance exists; its resume hook follows the BaseInfo visibility flag.
 */
package com.obmenia.sdk.floatView;

import com.dordadex.view.floatview.FloatPopup;
import com.obmenia.sdk.net.status.BaseInfo;

/**
 * 悬浮球，由渠道的 FloatPopup 显示。
 */
public class FloatViewManager {
    private static FloatViewManager instance;

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void show() {
        if (FloatPopup.getInstance() != null) {
            FloatPopup.getInstance().show();
        }
    }

    public void hide() {
        if (FloatPopup.getInstance() != null) {
            // Hiding calls release on the popup.
            FloatPopup.getInstance().release();
        }
    }

    public void onActivityPause() {
        // Pause always hides the popup, whatever the visibility flag says.
        hide();
    }

    /**
     * 只有设为可见时才在 onResume 显示
     */
    public void onActivityResume() {
        if (BaseInfo.isShowFloatView) {
            show();
        }
    }
}
