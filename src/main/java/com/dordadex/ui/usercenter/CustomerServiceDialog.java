/*
 * Shows a fixed-size, non-cancelable customer-service dialog with a close button, an
 * online-service entry and a styled platform text line. onCreate picks the frameless style, and
 * onCreateView wires the clicks. Each time the dialog comes to the foreground, onResume sizes the
 * window and puts it into full-screen immersive mode through hideNav. Closing dismisses the dialog
 * and finishes the host activity too.
 */
package com.dordadex.ui.usercenter;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dordadex.engine.DordaDexEngine;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.ClickableTextView;

public class CustomerServiceDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame; the theme id comes from CommonUtils for
        // the named style.
        setStyle(DialogFragment.STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // 点击空白位置不可被关闭
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() already exists by onResume, so only its window and the activity are checked
        // before the window is changed.
        if (getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow().setLayout(
                    CommonUtils.getDimenResPixelSize("dp_dialog_user_center_width"),
                    CommonUtils.getDimenResPixelSize("dp_dialog_user_center_height"));
            // The window is made non-focusable while hideNav applies the system UI flags and
            // focusable again right after. This way the flags are in place before the window can
            // take focus, and clearing the flag lets the dialog receive touches and keys again.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            hideNav(getDialog());
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_customer_service"), container);
        view.findViewById(CommonUtils.getWidgetRes("iv_dialog_payobtain_layout_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // State loss is allowed so the close still works after the activity has
                        // saved its state; the host activity is then finished as well.
                        dismissAllowingStateLoss();
                        getActivity().finish();
                    }
                });

        // 在线客服
        view.findViewById(CommonUtils.getWidgetRes("fl_dialog_customer_service_online"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The engine singleton handles the online service; this dialog stays open
                        // behind it.
                        DordaDexEngine.getEngineInstance().startCustomService();
                    }
                });

        // 二维码
        ImageView qrCode = (ImageView) view.findViewById(CommonUtils.getWidgetRes("iv_dialog_customer_service_qr_code"));
        // 平台文字
        ClickableTextView clickableTextView = (ClickableTextView) view.findViewById(CommonUtils.getWidgetRes("tv_dialog_customer_service_jz_platform"));
        clickableTextView.setTextStyleAndClickableSpan(0, 11, null);
        return view;
    }

    public void show(FragmentManager fragmentManager){
        // Uses the same tag as UserCenterDialog, so a tag lookup for "UserCenterDialog" can return
        // either dialog.
        show(fragmentManager, "UserCenterDialog");
    }

    /**
     * Only HIDE_NAVIGATION is applied at first. The listener below reapplies the full immersive
     * set whenever the system UI visibility changes, for example when a touch brings the
     * navigation bar back.
     */
    private void hideNav(final Dialog dialog) {
        if (dialog != null) {
            // int UI_FLAG_HIDE_NAVIGATION:
            // 隐藏虚拟按键(导航栏)。有些手机会用虚拟按键来代替物理按键。
            // 这个Flag在4.0以下的版本没有。
            //需要注意的是，此Flag不能单独使用，如果用户单独使用，点击后就直接退出了全屏模式。
            //必须要带上另外一个flag，SYSTEM_UI_FLAG_IMMERSIVE
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            int uiOptions;
                            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

                            // IMMERSIVE_STICKY exists from KITKAT (API 19) on; older versions fall
                            // back to LOW_PROFILE, which dims the bars rather than keeping them
                            // hidden.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                            } else {
                                uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                            }
                            dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                        }
                    }
            );
        }
    }
}
