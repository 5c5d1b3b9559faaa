/*
 * Owns one log-report plugin instance and passes Activity lifecycle events and role data on to it.
 * Each of these relays does nothing until initLogReport has created the plugin. Errors take a
 * separate path: reportError formats them into one note and uploads it through ActionLogReporter,
 * which works even before initLogReport.
 */
package com.obmenia.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.BeSdk;
import com.obmenia.UserExtraData;
import com.obmenia.logreport.sdk.LogReportSDK;
import com.obmenia.sdk.ActionLogReporter;

/**
 * 持有日志上报插件 LogReportSDK，把生命周期和扩展数据转给它；错误交给 ActionLogReporter 上报。
 */
public class ErrorReporter {
    private static ErrorReporter instance;
    /**
     * Null until initLogReport runs; every forwarder checks it, so events that arrive earlier are
     * dropped, not queued.
     */
    private LogReporter reporter;

    public static ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /**
     * application 必须是 Application（LogReportSDK 会强转）
     */
    public void initLogReport(Context application) {
        // Calling this again replaces the plugin with a new one and initialises that one; the old
        // instance is no longer referenced here.
        reporter = new LogReportSDK();
        reporter.initLogReport(application);
    }

    public void reportError(int type, String msg, String url, String params) {
        // Upload is on and pay_id and ref are null. Type 3 with msg timeout gives a note starting
        // type=3, msg=timeout, and string concatenation prints any null part as the text null.
        ActionLogReporter.getInstance().logEvent(BeSdk.getInstance().getApplication(), "error",
                "type=" + type + ", msg=" + msg + ", url=" + url + ", params=" + params, true, null, null);
    }

    public void submitExtendData(Activity context, UserExtraData userExtraData) {
        // Role data goes to the plugin with the activity as its context.
        if (reporter != null) reporter.submitExtendData(context, userExtraData);
    }

    public void onResume(Activity activity) {
        if (reporter != null) reporter.onResumeReport(activity);
    }

    public void onPause(Activity activity) {
        if (reporter != null) reporter.onPauseReport(activity);
    }

    public void onNewIntent(Intent intent) {
        if (reporter != null) reporter.onNewIntentReport(intent);
    }

    public void onStop(Activity activity) {
        if (reporter != null) reporter.onStopReport(activity);
    }

    public void onDestroy(Activity activity) {
        if (reporter != null) reporter.onDestroyReport(activity);
    }

    public void onRestart(Activity activity) {
        if (reporter != null) reporter.onRestartReport(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (reporter != null) reporter.onConfigurationChangedReport(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (reporter != null) reporter.onSaveInstanceStateReport(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (reporter != null) reporter.onActivityResultReport(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (reporter != null) reporter.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
    }
}
