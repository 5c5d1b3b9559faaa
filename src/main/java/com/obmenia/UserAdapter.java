/*
 * login, logout, submitExtraData and exit do nothing by default; only isSupportMethod must be
 * implemented.
 */
package com.obmenia;

/**
 * 用户插件基类，子类只重写自己需要的方法。
 */
public abstract class UserAdapter {

    public void login() {
    }

    public void logout() {
    }

    public void submitExtraData(UserExtraData userExtraData) {
    }

    public void exit() {
    }

    public abstract boolean isSupportMethod(String method);
}
