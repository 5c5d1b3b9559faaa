/*
 * Supplies empty bodies for most of LogReporter's hooks and leaves seven abstract: onResumeReport,
 * initLogReport, onRegisterReport, onRegisterErrorReport, onLoginReport, onGetOrderReport and
 * onPayReport. A reporter that extends it must still implement those seven. Every hook given a
 * body here ignores its call unless a subclass overrides it.
 */
package com.obmenia.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.PayParams;
import com.obmenia.UserExtraData;

import java.util.Map;

//用于日志上报的扩展，子类只需重写自己需要的方法，而不去实现所有接口里面的方法。
public abstract class LogReportAdapter extends LogReporter {

        @Override
        public void onPauseReport(Activity context) {

        }

        @Override
        public void onCreateReport(Context context) {

        }

        @Override
        public void onRetainReport(Context context) {

        }

        @Override
        public void onEventReport(Object event) {

        }

        @Override
        public void onLogoutReport() {

        }

        @Override
        protected void onNewIntentReport(Intent intent) {

        }

        @Override
        protected void onStopReport(Activity mActivity) {

        }

        @Override
        protected void onDestroyReport(Activity mActivity) {

        }

        @Override
        protected void onRestartReport(Activity mActivity) {

        }

        /**
         * Widens the inherited protected hook to public, so any subclass overriding it must keep
         * it public.
         */
        @Override
        public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void onConfigurationChangedReport(Configuration newConfig) {

        }

        @Override
        public void onSaveInstanceStateReport(Bundle outState) {

        }

        @Override
        public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onExitResult() {

        }

        @Override
        public void submitExtendData(Activity context, UserExtraData userExtraData) {

        }

        /**
         * Declared here, not in LogReporter, and carries no Override, so it does not satisfy
         * onPayReport, and code holding only a LogReporter reference cannot call it.
         */
        public void onPayEmulatedReport(PayParams payParams, String pattern, boolean isSuccess) {

        }

        @Override
        public void setDataObeject(Object obeject) {

        }

        @Override
        public void setData(Map<String, Object> data) {

        }

        @Override
        public void onReportInterval(String step, Object... extension) {

        }

        @Override
        public void onReportRightNow(String step, Object... extension) {

        }

    /**
     * Empty like the others, so calling it on a subclass that does not override it has no effect.
     */
    @Override
    public void retSetUrl() {

    }
}
