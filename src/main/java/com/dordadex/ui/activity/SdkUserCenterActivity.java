/*
 * Hosts the user center: takes the load mode from the launch intent and passes it in the arguments
 * of a new UserCenterDialog, shown right after the navigation bar is hidden.
 */
package com.dordadex.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.dordadex.engine.LogoutCallBack;
import com.dordadex.ui.usercenter.UserCenterDialog;
import com.dordadex.utils.CommonUtils;

/**
 * 用户中心显示界面
 */
public class SdkUserCenterActivity extends Activity implements LogoutCallBack {
    private AlertDialog alertDialog;

    /**
     * This default is always overwritten in onCreate. getStringExtra returns null when the extra
     * is absent, so null is what reaches the dialog then.
     */
    private String mLoader = UserCenterDialog.LOAD_USER_CENTER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.hideNav(getWindow());
        mLoader = getIntent().getStringExtra(UserCenterDialog.KEY_LOAD);
        startCenter();
    }

    /**
     * Logout results are accepted and deliberately ignored here.
     */
    @Override
    public void logoutCallback(boolean success) {
    }

    private void startCenter() {
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        Bundle args = new Bundle();
        args.putString(UserCenterDialog.KEY_LOAD, mLoader);
        userCenterDialog.setArguments(args);
        userCenterDialog.show(getFragmentManager(), this);
    }
}
