/*
 * Declares abstract hooks for reporting activity lifecycle, registration, login, order, payment,
 * extended role data and free-form events. It holds no state, so each implementation decides what
 * a report does. Subclasses implement every hook, or extend LogReportAdapter and implement only
 * the few it leaves abstract.
 */
package com.obmenia.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.PayParams;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.model.LoginReturn;

import java.util.Map;

/**
 * 日志上报的抽象接口，不同渠道按需实现各个上报方法。
 */
public abstract class LogReporter {


    public abstract void onResumeReport(Activity mActivity);

    /**
     * Takes a Context; LogReportSDK casts it to Application, so callers of that implementation
     * must pass the application context.
     */
    public abstract void initLogReport(Context application);

    public abstract void onPauseReport(Activity context);

    public abstract void onCreateReport(Context context);

    /**
     * 注册上报
     */
    public abstract void onRegisterReport(Activity context, String username);

    /**
     * 注册失败上报
     */
    public abstract void onRegisterErrorReport(int ret, String msg);

    /**
     * 登录上报
     */
    public abstract void onLoginReport(LoginReturn mLoginReturn);

    public abstract void onGetOrderReport(PayParams payParams);

    /**
     * This and the other protected hooks can be called only from subclasses or code in this
     * package.
     */
    protected abstract void onDestroyReport(Activity mActivity);

    protected abstract void onRestartReport(Activity mActivity);

    public abstract void onSaveInstanceStateReport(Bundle outState);

    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    protected abstract void onNewIntentReport(Intent intent);

    public abstract void onConfigurationChangedReport(Configuration newConfig);

    protected abstract void onStopReport(Activity mActivity);

    public abstract void onRetainReport(Context context);

    public abstract void onEventReport(Object event);

    /**
     * 注销登录上报
     */
    public abstract void onLogoutReport();

    /**
     *
     * 请求权限结果回调
     *
     * @param requestCode
     *
     * @param permissions
     *
     * @param grantResults
     */

    protected abstract void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onExitResult();

    /**
     * 上报游戏角色等扩展数据
     */
    public abstract void submitExtendData(Activity context, UserExtraData userExtraData);

    /**
     * 支付结果上报
     */
    public abstract void onPayReport(PayParams payParams, String pattern, boolean isSuccess);

    public abstract void setDataObeject(Object obeject);

    public abstract void setData(Map<String, Object> data);

    /**
     * Both take a step name followed by varargs; a call with no extras passes an empty array.
     */
    public abstract void onReportInterval(String step, Object... object);

    public abstract void onReportRightNow(String step, Object... object);

    public abstract void retSetUrl();

}
