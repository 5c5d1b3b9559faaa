/*
 * Concrete reporter whose only working hook is initLogReport, which starts ClusterSdk with the
 * game id from the SDK parameters. Its other hooks, and all hooks inherited from LogReportAdapter,
 * do nothing.
 */
package com.obmenia.logreport.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKParams;
import com.obmenia.logreport.LogReportAdapter;
import com.obmenia.sdk.model.LoginReturn;
import com.cybefen.clustersdk.ClusterSdk;

public class LogReportSDK extends LogReportAdapter {

    @Override
    public void initLogReport(Context application) {
        SDKParams params = BeSdk.getInstance().getSDKParams();
        // The cast requires the passed Context to be an Application; an Activity here throws
        // ClassCastException.
        ClusterSdk.init((Application) application, params.getString("gameId"));
    }

    @Override
    public void onResumeReport(Activity mActivity) {

    }

    @Override
    public void onRegisterReport(Activity context, String username) {

    }

    @Override
    public void onRegisterErrorReport(int ret, String msg) {

    }

    @Override
    public void onLoginReport(LoginReturn mLoginReturn) {

    }

    @Override
    public void onGetOrderReport(PayParams mPayParams) {

    }

    @Override
    public void onPayReport(PayParams payParams, String pattern, boolean isSuccess) {

    }

}
