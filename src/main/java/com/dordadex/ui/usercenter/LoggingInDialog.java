/*
 * Shows a non-cancelable, frameless dialog that reads the user name followed by "正在登录中......",
 * with the name given its own span style, plus a button that forwards to a SwitchAccountListener.
 * show adds the fragment in a transaction that tolerates state loss and stores the name and
 * listener. The name also goes through onSaveInstanceState, so a dialog recreated by the system
 * can rebuild its text. onResume sizes the window and hides the navigation bar.
 */
package com.dordadex.ui.usercenter;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dordadex.utils.CommonUtils;
import com.dordadex.view.ClickableTextView;

public class LoggingInDialog extends DialogFragment {

    /**
     * show and the restore path both turn a missing name into an empty string, which onCreateView
     * relies on when it calls length().
     */
    private String username;
    /**
     * Not saved in the instance state, so after recreation it is null and the switch button does
     * nothing.
     */
    private SwitchAccountListener switchAccountListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // A non-cancelable DialogFragment ignores both the back key and touches outside the
        // window.
        setCancelable(false);
        // Recreated by the system without show: the username comes back from the saved state.
        if (savedInstanceState != null) {
            // getString returns "" when the key is missing or holds null.
            username = savedInstanceState.getString("username", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("username", username);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow().setLayout(
                    CommonUtils.getDimenResPixelSize("dp_dialog_logging_in_width"),
                    CommonUtils.getDimenResPixelSize("dp_dialog_logging_in_height"));

            // As in the customer-service dialog, the system UI flags are set while the window
            // cannot take focus, and focus is allowed again afterwards.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            hideNav(getDialog());
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void show(FragmentManager fragmentManager, String username, SwitchAccountListener switchAccountListener){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, "LoggingInDialog");
        // commitAllowingStateLoss only schedules the add, so the fields set just below are in
        // place before onCreate and onCreateView run on a later main-thread pass.
        fragmentTransaction.commitAllowingStateLoss();

        // A null name becomes "", which gives an empty styled range and the text " 正在登录中......".
        this.username = username == null ? "" : username;
        this.switchAccountListener = switchAccountListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getLayoutRes("layout_dialog_logging_in"), container);
        ClickableTextView tvAccountLoggingIn = (ClickableTextView) view.findViewById(CommonUtils.getWidgetRes("tv_dialog_logging_in_account"));
        // The range 0 to username.length() matches the name at the start of the text; for "abc" it
        // is 0 to 3 of "abc 正在登录中......".
        tvAccountLoggingIn.setTextStyleAndClickableSpan(0, username.length(), null, username+" 正在登录中......");

        view.findViewById(CommonUtils.getWidgetRes("btn_dialog_logging_in_switch_account"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (switchAccountListener != null) {
                            switchAccountListener.switchAccount();
                        }
                    }
                });

        return view;
    }

    private void hideNav(final Dialog dialog) {
        if (dialog != null) {
            // int UI_FLAG_HIDE_NAVIGATION:
            // 隐藏虚拟按键(导航栏)。有些手机会用虚拟按键来代替物理按键。
            // 这个Flag在4.0以下的版本没有。
            //需要注意的是，此Flag不能单独使用，如果用户单独使用，点击后就直接退出了全屏模式。
            //必须要带上另外一个flag，SYSTEM_UI_FLAG_IMMERSIVE
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            /**
             * 当用户点击屏幕的时候，会导致off-screen bars 不能永久显示，所以不能用单独的Flag来实现全面屏。
             * SYSTEM_UI_FLAG_IMMERSIVE_STICKY Flag, 会使用户点屏幕后，off-screen bars仍能显示，
             * 同时， Activity还能获取屏幕交互。所以建议使用这个flag。
             */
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

                            // IMMERSIVE_STICKY needs KITKAT; earlier versions only get
                            // LOW_PROFILE.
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

    /**
     * Supplied to show and called on the main thread when the switch-account button is tapped.
     */
    public interface SwitchAccountListener{
        void switchAccount();
    }
}
