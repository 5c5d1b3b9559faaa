/*
 * Shows a frameless dialog with two login buttons, one for ePlatform.WX and one for ePlatform.QQ.
 * Tapping either button passes that platform to the registered LoginListener and swaps the content
 * view for the loading view. Callers register the listener with setLoginListener and open the
 * dialog through the three-argument show, whose flag decides whether the dialog opens already in
 * the loading state. onCreateView inflates the layout and wires the buttons, onViewCreated then
 * applies the loading flag, and onResume sizes the window every time the dialog resumes.
 */
package com.cybefen.clustersdk.yyb;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybefen.clustersdk.R;
import com.tencent.ysdk.framework.common.ePlatform;
import com.dordadex.utils.CommonUtils;

/**
 * @Description:ysdk登陆dialog
 */
public class LoginDialog extends DialogFragment {
    public static final String TAG = LoginDialog.class.getSimpleName();
    /**
     * Null until setLoginListener is called; a click made while it is null starts no login but
     * still switches to the loading view.
     */
    private LoginListener loginListener;
    private View rootView;
    /**
     * Read in onViewCreated, so it must be set before the fragment's view is built.
     */
    private boolean isShowLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.com_jiuzhou_wx_login_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initView runs, since both button lookups go through it.
        rootView = inflater.inflate(R.layout.dialog_ysdk_login, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the flag is false, the layout stays as inflated, with the content visible.
        if (isShowLoadingView) {
            rootView.findViewById(R.id.login_dialog_content).setVisibility(View.GONE);
            rootView.findViewById(R.id.login_dialog_loading).setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        TextView tvLoginWx = rootView.findViewById(R.id.tv_dialog_ysdk_login_wx);
        tvLoginWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.startLogin(ePlatform.WX);
                }
                // The view switch happens whether or not a listener exists.
                rootView.findViewById(R.id.login_dialog_content).setVisibility(View.GONE);
                rootView.findViewById(R.id.login_dialog_loading).setVisibility(View.VISIBLE);
            }
        });
        TextView tvLoginQQ = rootView.findViewById(R.id.tv_dialog_ysdk_login_qq);
        tvLoginQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.startLogin(ePlatform.QQ);
                }
                rootView.findViewById(R.id.login_dialog_content).setVisibility(View.GONE);
                rootView.findViewById(R.id.login_dialog_loading).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing and the flag changes are skipped when the window or host activity is missing.
        if (getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_ysdk_login_width"), CommonUtils.getDimenResPixelSize("dp_dialog_ysdk_login_height"));
            // FLAG_NOT_FOCUSABLE is set just before hideNav and cleared right after, so it is in force
            // only while hideNav runs on the window.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            CommonUtils.hideNav(getDialog().getWindow());
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * The flag is stored before show because show only commits a fragment transaction, and the
     * view that reads the flag is created later.
     */
    public void show(FragmentManager fm, String tag, boolean isShowLoadingView) {
        this.isShowLoadingView = isShowLoadingView;
        show(fm, tag);
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * startLogin is called inside the click handler, before the dialog switches to its loading
     * view.
     */
    public interface LoginListener {
        void startLogin(ePlatform platform);
    }
}
