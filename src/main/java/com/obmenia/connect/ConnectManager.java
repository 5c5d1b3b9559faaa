/*
 * Sits between the game-facing API and the loaded plugins. initSDK starts the core SDK, the
 * log-report plugin, the analytics plugins and then the channel user plugin. Later calls send
 * login, logout, exit, role data and payment to that user plugin. Most lifecycle events go first
 * to the game's callback held by BeSdk and then to ErrorReporter. The userPlugin field is the
 * shared state: until initSDK assigns it, account calls are ignored or only logged, and the
 * channel counts as official.
 */
package com.obmenia.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dordadex.engine.DordaDexEngine;
import com.obmenia.BeSdk;
import com.obmenia.MainActivityCallback;
import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.ServiceLocator;
import com.obmenia.UserAdapter;
import com.obmenia.UserExtraData;
import com.obmenia.analytics.AnalyticsManager;
import com.obmenia.analytics.ReportAnalytics;
import com.obmenia.analyticsproxy.AnalyticsProxy;
import com.obmenia.logreport.ErrorReporter;
import com.obmenia.sdk.SdkControlCenter;
import com.obmenia.sdk.floatView.FloatViewManager;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.third.Tsdk;

/**
 * 在 BeApi 和插件之间转发：用户插件（third.UserAdapter/Tsdk）、日志上报插件、统计插件和生命周期回调。
 */
public class ConnectManager {
    private static ConnectManager instance;
    /**
     * Assigned only in initSDK and null before that.
     */
    private UserAdapter userPlugin;

    public static ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    /**
     * 没有加载渠道插件时为官方渠道
     */
    public static boolean isOfficialChannel() {
        // initSDK always assigns the user plugin, so this is true only until initSDK has finished.
        return getInstance().userPlugin == null;
    }

    public void initSDK(Activity activity, Bundle bundle, SDKCallBack callBack) {
        // BeSdk is initialised first because the reporters started below reach the application
        // through BeSdk.getInstance().getApplication().
        BeSdk.getInstance().init(activity, bundle, callBack);
        SdkControlCenter.getInstance().loadAppInfo(activity);
        // 日志上报插件先于渠道插件：ClusterSdk.init 要在 Tsdk.init 之前
        ErrorReporter.getInstance().initLogReport(activity.getApplication());
        // 5 为统计插件的类型
        ServiceLocator.getInstance().registerService(5, new ReportAnalytics());
        // The analytics managers start only after the type-5 plugin has been registered above.
        AnalyticsManager.getInstance().initAnalytics();
        AnalyticsProxy.getInstance().initAnalytics();
        // Created last. This assignment turns isOfficialChannel false and enables the account and
        // payment calls below.
        userPlugin = new com.obmenia.third.UserAdapter(activity);
    }

    public void login(Activity activity) {
        // Before initSDK the request is only logged as an error.
        if (userPlugin != null) {
            userPlugin.login();
        } else {
            Log.e("login: sdk not init");
        }
    }

    public void logout(Activity activity) {
        // Logout, exit and role-data calls are silently ignored before initSDK, while login and
        // pay log an error.
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void exit(Activity activity) {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void submitExtendData(UserExtraData userExtraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(userExtraData);
        }
    }

    public void pay(Activity activity, PayParams payParams) {
        if (userPlugin != null) {
            // The null check only tests whether initSDK has run; the payment itself goes through
            // the Tsdk singleton, not through userPlugin.
            Tsdk.getInstance().paySDK(payParams);
        } else {
            Log.e("pay: sdk not init");
        }
    }

    public void startGameCenter() {
        // This call has no initialisation check and goes straight to the engine.
        DordaDexEngine.getEngineInstance().activeCenter();
    }

    private MainActivityCallback callback() {
        // Read fresh on every lifecycle call, so a callback set on BeSdk later is picked up
        // without running init again.
        return BeSdk.getInstance().getActivityCallback();
    }

    public void onStart(Activity activity) {
        // onStart is passed only to the game's callback; ErrorReporter is not notified.
        if (callback() != null) callback().onStart(activity);
    }

    public void onPause(Activity activity) {
        // In this and the following forwarders the game's callback runs first and ErrorReporter
        // second; a null callback skips only the game step.
        if (callback() != null) callback().onPause(activity);
        ErrorReporter.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        if (callback() != null) callback().onResume(activity);
        ErrorReporter.getInstance().onResume(activity);
        // 插件恢复时会显示悬浮球，游戏设为不可见时再隐藏
        if (!BaseInfo.isShowFloatView) {
            FloatViewManager.getInstance().hide();
        }
    }

    public void onNewIntent(Intent intent) {
        if (callback() != null) callback().onNewIntent(intent);
        ErrorReporter.getInstance().onNewIntent(intent);
    }

    public void onStop(Activity activity) {
        if (callback() != null) callback().onStop(activity);
        ErrorReporter.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (callback() != null) callback().onDestroy(activity);
        ErrorReporter.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        if (callback() != null) callback().onRestart(activity);
        ErrorReporter.getInstance().onRestart(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (callback() != null) callback().onConfigurationChanged(newConfig);
        ErrorReporter.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (callback() != null) callback().onSaveInstanceState(outState);
        ErrorReporter.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback() != null) callback().onActivityResult(requestCode, resultCode, data);
        ErrorReporter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback() != null) callback().onRequestPermissionsResult(requestCode, permissions, grantResults);
        ErrorReporter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Window focus changes reach only the game's callback, not ErrorReporter.
        if (callback() != null) callback().onWindowFocusChanged(hasFocus);
    }
}
