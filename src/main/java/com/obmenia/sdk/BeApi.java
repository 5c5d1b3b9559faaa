/*
 * Public entry point a game calls for setup, login, payment, extended data, the account center,
 * the float view and lifecycle forwarding. Most methods pass straight to ConnectManager. A few add
 * checks first: a network test before login, a data type range before submitting extended data,
 * and a login test before the account center or float view. Shared state lives in BaseInfo static
 * fields, which getChannel fills lazily and the float view methods update.
 */
package com.obmenia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.UserExtraData;
import com.obmenia.analytics.ExtraDataRecorder;
import com.obmenia.connect.ConnectManager;
import com.obmenia.logreport.ErrorReporter;
import com.obmenia.sdk.dialog.AuthenticationDialog;
import com.obmenia.sdk.dialog.BindingPhoneDialog;
import com.dordadex.engine.DordaDexEngine;
import com.obmenia.sdk.floatView.FloatViewManager;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.permission.ProtocolGuideline;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.ToastUtils;

/**
 * SDK对外接口类
 */
public class BeApi {
    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static BeApi instance = null;

    private BeApi() {

    }

    /**
     * Values for setScreenOrientation. SdkControlCenter maps 0 to sensor portrait and 1 to sensor
     * landscape, and maps any other value, including 2, to free sensor rotation.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    public static BeApi getInstance() {
        if (instance == null) {
            instance = new BeApi();
        }
        return instance;
    }

    /**
     * Below API 23 the ConnectManager init is wrapped in a Runnable handed to
     * ProtocolGuideline.showOnlyBySdk, so it runs only if and when that helper runs it; from API
     * 23 up it starts at once.
     */
    public void initSDK(final Activity activity, final Bundle mBundle, final SDKCallBack listener){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ProtocolGuideline.showOnlyBySdk(activity, new Runnable() {
                @Override
                public void run() {
                    ConnectManager.getInstance().initSDK(activity,mBundle,listener);
                }
            });
        } else {
            ConnectManager.getInstance().initSDK(activity,mBundle,listener);
        }
    }

    public void setScreenOrientation(int orientation) {
        SdkControlCenter.getInstance().setScreenOrientation(orientation);
    }

    /**
     * Does nothing, with no callback or message, when the activity is null or no network is
     * available.
     */
    public void login(Activity context) {
        if (context != null && CommonUtils.isNetWorkAvailable(context)) {
            ConnectManager.getInstance().login(context);
        }
    }

    //退出登录
    public void logout(Activity activity) {
        ConnectManager.getInstance().logout(activity);
    }

    public void exit(Activity activity) {
        ConnectManager.getInstance().exit(activity);
    }

    /**
     * Non-official channels record the data before the type check, so out-of-range types are still
     * recorded there. Types 1 to 6 inclusive go to ConnectManager and then ErrorReporter; any
     * other, e.g. 0 or 7, only shows a toast.
     */
    public void submitExtendData(Activity context, UserExtraData userExtraData) {
        if (!ConnectManager.isOfficialChannel()) {
            ExtraDataRecorder.getInstance().record(userExtraData);
        }
        if (userExtraData.getDataType() >= 1 && userExtraData.getDataType() <= 6) {
            sendExtraData(userExtraData);
            ErrorReporter.getInstance().submitExtendData(context, userExtraData);
        } else {
            ToastUtils.toastShow(context, "error datatype:" + userExtraData.getDataType() + "!上报数据datatype不能大于5也不能小于0");
        }
    }

    private void sendExtraData(UserExtraData userExtraData) {
        ConnectManager.getInstance().submitExtendData(userExtraData);
    }

    public void pay(Activity context, PayParams payParams) {
        ConnectManager.getInstance().pay(context, payParams);
    }

    // 个人中心
    public void accountCenter(Activity context) {
        // Starts login when there is no user or the user id or session id is empty; only a user
        // with both goes to the user center.
        Log.i("unity accountCenter");
        if (BeSdk.getInstance().getUser() == null) {
            getInstance().login(context);
        } else {
            if (TextUtils.isEmpty(BeSdk.getInstance().getUser().getUserID()) || TextUtils.isEmpty(BeSdk.getInstance().getUser().getSessionId())) {
                getInstance().login(context);
            } else {
                DordaDexEngine.getEngineInstance().startUserCenter();
            }
        }
    }

    public String getUid() {
        return SdkControlCenter.getInstance().getUid();
    }

    public void onLauncherCreate(Activity activity) {
        Log.e("onLauncherCreate");
        BeSdk.getInstance().onLauncherCreate(activity);
    }

    public void onLauncherNewIntent(Intent intent) {
        Log.e("onLauncherNewIntent");
        BeSdk.getInstance().onLauncherNewIntent(intent);
    }

    public void onLauncherResume(Activity activity) {
        BeSdk.getInstance().onLauncherResume(activity);
    }

    public void onStart(Activity activity) {
        ConnectManager.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        // The float view is paused before ConnectManager is told of the pause.
        FloatViewManager.getInstance().onActivityPause();
        ConnectManager.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        // 登录后才显示浮动
        if (BeSdk.getInstance().getUser() != null) {
            FloatViewManager.getInstance().onActivityResume();
        }
        // ConnectManager is notified on every resume, whether or not the float view was resumed.
        ConnectManager.getInstance().onResume(activity);
    }

    public void onNewIntent(Intent intent) {
        ConnectManager.getInstance().onNewIntent(intent);
    }

    public void onStop(Activity activity) {
        ConnectManager.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ConnectManager.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        ConnectManager.getInstance().onRestart(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ConnectManager.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        ConnectManager.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!TextUtils.isEmpty(BaseInfo.gQQAppId) && !TextUtils.isEmpty(BaseInfo.gWXAppId)) {
            if (CommonUtils.getBooleanFromMateData(BaseInfo.gContext, "buer_ISTENCENT")) {
                // 腾讯渠道下不做额外处理
            }
        }
        // Whatever the checks above find, the result is always forwarded to ConnectManager.
        ConnectManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        ConnectManager.getInstance().onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ConnectManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 获取渠道号
     *
     * @return 渠道号字符串
     */
    public static String getChannel() {
        // Computed once and cached in BaseInfo.gChannelId: a stored value of 0 becomes "1", and
        // any other, e.g. 25, becomes "25". loadAppInfo writes the same field, and once it is set
        // this method does not read the value again.
        if (BaseInfo.gChannelId == null) {
            int channelId = CommonUtils.getIntFromMateData(BeSdk.getInstance().getApplication(), "BUER_CHANNELID");
            BaseInfo.gChannelId = String.valueOf(channelId == 0 ? 1 : channelId);
        }
        return BaseInfo.gChannelId;
    }

    /**
     * 设置浮动是否可见
     *
     * @param visible
     */
    public void setFloatViewVisible(boolean visible) {
        // Only sets the flag; unlike showFloatView and hideFloatView, it does not show or hide the
        // view itself.
        BaseInfo.isShowFloatView = visible;
    }

    /**
     * 显示浮动icon,
     */
    public void showFloatView() {
        BaseInfo.isShowFloatView = true;
        FloatViewManager.getInstance().show();
    }

    /**
     * 隐藏浮动icon
     */
    public void hideFloatView() {
        BaseInfo.isShowFloatView = false;
        FloatViewManager.getInstance().hide();
    }

    /**
     * 游戏中心
     */
    public void startGameCenter() {
        ConnectManager.getInstance().startGameCenter();
    }

    public void bindPhone(Activity activity, BindingPhoneDialog.BindingPhoneListener listener) {
        // Each call creates and shows a new dialog through SdkControlCenter.
        SdkControlCenter.getInstance().showBindPhone(activity, listener);
    }

    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        SdkControlCenter.getInstance().showAuthentication(activity, listener);
    }

}
