/*
 * One method reports the logout, and its flag tells whether it succeeded.
 */
package com.dordadex.engine;

/**
 * 注销回调
 */
public interface LogoutCallBack {
    void logoutCallback(boolean isSuccess);
}
