/*
 * Template base for a channel integration. The public *SDK entry points forward to overridable
 * hooks, which do nothing by default. Subclasses report outcomes through the *Succ helpers, which
 * call BeSdk's singleton. initSDK stores the activity before getParams and init run, so those
 * hooks can already use the activity field.
 */
package com.obmenia.third;

import android.app.Activity;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.SDKParams;
import com.obmenia.UserExtraData;

/**
 * 渠道 SDK 的模板基类：子类重写 getParams/init/login/logout/pay/exit/submitExtraData，
 * 结果通过 initSucc/loginSucc/logoutSucc/paySucc 经 BeSdk 告诉游戏。
 */
public abstract class SDKAdapter {
    protected Activity activity;

    /**
     * The order matters: the activity is set first, then the parameters are read, then init runs.
     */
    public void initSDK(Activity activity, SDKParams sdkParams) {
        this.activity = activity;
        getParams(sdkParams);
        init();
    }

    public void loginSDK() {
        login();
    }

    public void logoutSDK() {
        logout();
    }

    public void paySDK(PayParams payParams) {
        pay(payParams);
    }

    public void getParams(SDKParams sdkParams) {
    }

    public void init() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void pay(PayParams payParams) {
    }

    public void exit() {
    }

    protected void submitExtraData(UserExtraData userExtraData) {
    }

    public void initSucc() {
        // Each success helper sends a fixed SDKCallBack code with a fixed message.
        BeSdk.getInstance().onResult(SDKCallBack.INIT_SUCCESS, "init success");
    }

    public void loginSucc() {
        BeSdk.getInstance().onResult(SDKCallBack.LOGIN_SUCCESS, "login success");
    }

    public void logoutSucc() {
        // Logout is reported through onLogout rather than onResult, unlike the other outcomes.
        BeSdk.getInstance().onLogout();
    }

    public void paySucc() {
        BeSdk.getInstance().onResult(SDKCallBack.PAY_SUCCESS, "pay success");
    }
}
