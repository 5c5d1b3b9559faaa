/*
 * The callback the game implements: onResult receives one of the codes below with a message, and
 * onLoginResult receives the raw login data.
 */
package com.obmenia;

/**
 * 游戏实现的回调。onResult 的结果码都在这里。
 */
public interface SDKCallBack {
    int INIT_SUCCESS = 1;
    int LOGIN_SUCCESS = 4;
    int LOGIN_FAIL = 5;
    /**
     * BeSdk.onLogout reports this code after clearing the user.
     */
    int LOGOUT_SUCCESS = 8;
    int PAY_SUCCESS = 10;
    int PAY_FAIL = 11;
    int PAY_CANCEL = 33;

    void onResult(int code, String msg);

    /**
     * 登录数据，URL 编码的 JSON（authorization、slug、agent_id、site_id）
     */
    void onLoginResult(String data);
}
