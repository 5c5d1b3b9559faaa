/*
 * Success hands over the uid and token; failure carries no reason.
 */
package com.dordadex.engine;

/**
 * 登录结果回调
 */
public interface UserLoginCallBack {
    void loginSuccess(String uid, String token);

    void loginFail();
}
